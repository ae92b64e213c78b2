/*
 * ListItems subtype adding a date and a location, both stored as plain text with no formatting or
 * checks.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class Header extends ListItems {
    private String date;
    private String location;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
