/*
 * Holds one date string together with four lists of image paths, modified times, titles and sizes.
 * The lists are public fields, and the getters and setters hand over the same list objects, so a
 * change made through one route shows up through the other. Nothing here keeps the four lists the
 * same length or in matching order.
 */
package com.fendedor.playit.videoplayer.supermodel;

import java.util.ArrayList;

public class Model_dates {
    private String date;
    public ArrayList<String> al_imagepath;
    public ArrayList<String> last_modified;
    public ArrayList<String> title;
    public ArrayList<String> size;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getAl_imagepath() {
        return al_imagepath;
    }

    public void setAl_imagepath(ArrayList<String> al_imagepath) {
        this.al_imagepath = al_imagepath;
    }

    public ArrayList<String> getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(ArrayList<String> last_modified) {
        this.last_modified = last_modified;
    }

    public ArrayList<String> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<String> title) {
        this.title = title;
    }

    public ArrayList<String> getSize() {
        return size;
    }

    public void setSize(ArrayList<String> size) {
        this.size = size;
    }
}
