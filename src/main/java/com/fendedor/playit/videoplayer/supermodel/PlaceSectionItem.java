/*
 * Holds a location string, a timestamp string and an item count. The location can only be set
 * through the constructor, while the timestamp and the count also have setters.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class PlaceSectionItem {
    private String dLocation, dTimestamp;
    private int dItemCount;

    /**
     * The argument order is location first, then timestamp.
     */
    public PlaceSectionItem(String dLocation, String dTimestamp, int dItemCount) {
        this.dLocation = dLocation;
        this.dTimestamp = dTimestamp;
        this.dItemCount = dItemCount;
    }

    public String getTimestamp() {
        return dTimestamp;
    }

    public String getLocation() {
        return dLocation;
    }

    public void setTimestamp(String dTimestamp) {
        this.dTimestamp = dTimestamp;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }
}
