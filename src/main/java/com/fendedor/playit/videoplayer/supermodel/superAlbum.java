/*
 * Describes one media bucket: its id, display name, a media path, an item count and a media type,
 * stored as given and read back through getters and setters.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class superAlbum {
    private String dMediaBucketId;
    private String dMediaBucketName;
    private String dMediaPath;
    private int dCount;
    private int dMediaType;

    /**
     * The bucket id and name are both strings, so passing them in swapped order compiles; count
     * and type are both ints, so the same holds for them.
     */
    public superAlbum(String dMediaBucketId, String dMediaBucketName, String dMediaPath, int dCount, int dMediaType) {
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaBucketName = dMediaBucketName;
        this.dMediaPath = dMediaPath;
        this.dCount = dCount;
        this.dMediaType = dMediaType;
    }

    public String getMediaBucketId() {
        return dMediaBucketId;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public String getMediaBucketName() {
        return dMediaBucketName;
    }

    public void setMediaBucketName(String dMediaBucketName) {
        this.dMediaBucketName = dMediaBucketName;
    }

    public String getMediaPath() {
        return dMediaPath;
    }

    public void setMediaPath(String dMediaPath) {
        this.dMediaPath = dMediaPath;
    }

    public int getCount() {
        return dCount;
    }

    public void setCount(int dCount) {
        this.dCount = dCount;
    }

    public int getMediaType() {
        return dMediaType;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    /**
     * Joins all five fields with spaces, id first, inside "Album{ }"; a null field prints as null.
     */
    @Override
    public String toString() {
        return "Album{ " + dMediaBucketId + " " + dMediaBucketName + " " + dMediaPath + " " + dCount + " " + dMediaType + " }";
    }
}
