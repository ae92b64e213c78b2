/*
 * Subtype of PlacesAlbums that adds no fields or behaviour.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class AdLocation extends PlacesAlbums {
}
