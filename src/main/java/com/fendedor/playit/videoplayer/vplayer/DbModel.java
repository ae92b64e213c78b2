/*
 * Plain data holder for one stored video row: an id, a name holding the file path or URI, a
 * duration holding the saved playback position in milliseconds, and the percentage watched.
 */
package com.fendedor.playit.videoplayer.vplayer;

public class DbModel {
    private int id;
    private String name;
    private long duration;
    private int percentage;

    public DbModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
