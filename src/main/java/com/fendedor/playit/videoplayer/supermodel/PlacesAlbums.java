/*
 * Abstract base holding a city name and an image list; subclasses in this package assign them.
 */
package com.fendedor.playit.videoplayer.supermodel;

import java.util.List;

public abstract class PlacesAlbums {
    String dCity;
    List<PlacesImages> placesImages;

    public String getdCity() {
        return dCity;
    }

    public List<PlacesImages> getPlacesImages() {
        return placesImages;
    }
}
