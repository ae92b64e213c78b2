/*
 * Mutable holder for one image entry: its title, size, modification time, bucket name, bucket
 * path, file path, total image count and checked flag. Size, times and counts are kept as text, so
 * no parsing or unit handling happens here. superAppUtils.deleteFilePreview reads the path twice,
 * once to choose image or video deletion from its extension and once as the file to remove.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class AllImageAlbum {
    private int id;
    private String title;
    private String size;
    private String last_modified;
    private String bucket;
    private String pathOfBucket;
    private String path;
    private String totalImages;
    /**
     * Selection flag that this class only lets callers set.
     */
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPathOfBucket() {
        return pathOfBucket;
    }

    public void setPathOfBucket(String pathOfBucket) {
        this.pathOfBucket = pathOfBucket;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTotalImages(String totalImages) {
        this.totalImages = totalImages;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
