/*
 * Mutable media record holding an id, a type, the taken time as milliseconds and as text, a bucket
 * id, a parent and a path, plus a duration string and a selection flag. The full constructor sets
 * the seven media fields but not the duration or the flag; those start as null and false and are
 * set through their setters. PlaceModel carries the same seven media fields with place data added.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class superCustomMedia {
    /**
     * Public as well as reachable through getDuration and setDuration; it is kept as text, not as
     * a number.
     */
    public String duration;
    /**
     * Package-private selection state, false by default.
     */
    boolean isChecked;
    private int dMediaId;
    private int dMediaType;
    private long dMediaTakenMilli;
    private String dMediaTakenTime;
    private String dMediaBucketId;
    private String dMediaParent;
    private String dMediaPath;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Leaves every field at its default (zero, null or false) so it can be filled through setters.
     */
    public superCustomMedia(){

    }

    public superCustomMedia(int dMediaId, int dMediaType, long dMediaTakenMilli, String dMediaTakenTime, String dMediaBucketId, String dMediaParent, String dMediaPath) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;
    }

    public int getMediaId() {
        return dMediaId;
    }

    public void setMediaId(int dMediaId) {
        this.dMediaId = dMediaId;
    }

    public int getMediaType() {
        return dMediaType;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    public long getMediaTakenMilli() {
        return dMediaTakenMilli;
    }

    public void setMediaTakenMilli(long dMediaTakenMilli) {
        this.dMediaTakenMilli = dMediaTakenMilli;
    }

    public String getMediaTakenTime() {
        return dMediaTakenTime;
    }

    public void setMediaTakenTime(String dMediaTakenTime) {
        this.dMediaTakenTime = dMediaTakenTime;
    }

    public String getMediaBucketId() {
        return dMediaBucketId;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public String getMediaParent() {
        return dMediaParent;
    }

    public void setMediaParent(String dMediaParent) {
        this.dMediaParent = dMediaParent;
    }

    public String getMediaPath() {
        return dMediaPath;
    }

    public void setMediaPath(String dMediaPath) {
        this.dMediaPath = dMediaPath;
    }

    /**
     * Lists only the id, parent and path, leaving out the other fields.
     */
    @Override
    public String toString() {
        return "superCustomMedia{" +
                "dMediaId=" + dMediaId +
                ", dMediaParent='" + dMediaParent + '\'' +
                ", dMediaPath='" + dMediaPath + '\'' +
                '}';
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
