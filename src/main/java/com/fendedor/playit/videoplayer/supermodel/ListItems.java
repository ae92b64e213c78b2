/*
 * Mutable base record for list entries: an id, a title, size and modified time as text, an image
 * path, a media bucket id and parent, and a checked flag. AdItem, ContentItem and Header extend
 * it. superAppUtils.deleteFileList reads the image path twice, once to pick image or video
 * deletion by extension and once as the file to delete.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class ListItems {
    private int id;
    private String title;
    private String size;
    private String last_modified;
    /**
     * Lowercased in superAppUtils.getType, so it has to be non-null before deleteFileList is
     * called.
     */
    private String al_imagepath;
    private String mediaBucketId;
    private String mediaParent;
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

    public String getAl_imagepath() {
        return al_imagepath;
    }

    public void setAl_imagepath(String al_imagepath) {
        this.al_imagepath = al_imagepath;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public void setMediaBucketId(String mediaBucketId) {
        this.mediaBucketId = mediaBucketId;
    }

    public String getMediaParent() {
        return mediaParent;
    }

    public void setMediaParent(String mediaParent) {
        this.mediaParent = mediaParent;
    }

    /**
     * Stays false until setChecked is called.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
