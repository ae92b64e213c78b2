/*
 * Holds one media item's record as plain mutable fields: a numeric id and type, a capture time
 * kept both as milliseconds and as text, a bucket id, a parent, two paths and a duration string.
 * No method validates or derives anything. Each getter returns its field and each setter
 * overwrites it, so callers decide what the values mean and must keep them consistent.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class superCustomMediaPrivate {

    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    int dMediaId;
    int dMediaType;
    /**
     * The millisecond and text forms of the capture time are stored independently, and nothing
     * here keeps them in step.
     */
    long dMediaTakenMilli;
    String dMediaTakenTime;
    String dMediaBucketId;
    String dMediaParent;
    String dMediaPath;
    String dMediaNewPath;
    /**
     * The full constructor does not set this field, so it stays null until setDuration is called.
     */
    String Duration;

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    /**
     * Leaves both ints and the long at 0 and every string null until the setters fill them in.
     */
    public superCustomMediaPrivate() {
    }

    public superCustomMediaPrivate(int dMediaId, int dMediaType, long dMediaTakenMilli, String dMediaTakenTime, String dMediaBucketId, String dMediaParent, String dMediaPath, String dMediaNewPath) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;
        this.dMediaNewPath = dMediaNewPath;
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

    public String getMediaNewPath() {
        return dMediaNewPath;
    }

    public void setMediaNewPath(String dMediaNewPath) {
        this.dMediaNewPath = dMediaNewPath;
    }

    @Override
    public String toString() {
        // Duration is left out of this output, and the prefix does not match the class name.
        return "CustomMediaPrivate{" +
                "dMediaId=" + dMediaId +
                ", dMediaType=" + dMediaType +
                ", dMediaTakenMilli=" + dMediaTakenMilli +
                ", dMediaTakenTime='" + dMediaTakenTime + '\'' +
                ", dMediaBucketId='" + dMediaBucketId + '\'' +
                ", dMediaParent='" + dMediaParent + '\'' +
                ", dMediaPath='" + dMediaPath + '\'' +
                ", dMediaNewPath='" + dMediaNewPath + '\'' +
                '}';
    }
}
