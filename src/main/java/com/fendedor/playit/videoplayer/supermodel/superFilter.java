/*
 * Pairs an integer filter id with a display name; the only constructor sets both, and setters can
 * change either one later.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class superFilter {


    int dImgFilterID;
    String dFilterName;

    public superFilter(int dImgFilterID, String dFilterName) {
        this.dImgFilterID = dImgFilterID;
        this.dFilterName = dFilterName;
    }

    public int getImgFilterID() {
        return dImgFilterID;
    }

    public void setImgFilterID(int dImgFilterID) {
        this.dImgFilterID = dImgFilterID;
    }

    public String getFilterName() {
        return dFilterName;
    }

    public void setFilterName(String dFilterName) {
        this.dFilterName = dFilterName;
    }
}
