/*
 * Concrete places album: sets the inherited city and image list directly, and adds a cover path, a
 * count and a checked flag. The count is stored separately and is not worked out from the image
 * list's size.
 */
package com.fendedor.playit.videoplayer.supermodel;

import java.util.ArrayList;

public class PlacesAlbum extends PlacesAlbums {
    public boolean isChecked;
    private String dCover;
    private int count;

    public void setdCity(String dCity) {
        this.dCity = dCity;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setPlacesImages(ArrayList<PlacesImages> placesImages) {
        this.placesImages = placesImages;
    }

    public String getdCover() {
        return dCover;
    }

    public void setdCover(String dCover) {
        this.dCover = dCover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
