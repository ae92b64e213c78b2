/*
 * A scanned photo: its path, date taken and size from the media store, plus a mutable check flag.
 */
package com.fendedor.playit.videoplayer.similarimage;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra, as superDuplicatePreviewActivity reads it.
 */
public class superImageItem implements Serializable {
    private final String image;
    /**
     * Taken from the media store's datetaken column, in milliseconds.
     */
    private final long dateAndTime;
    private final long sizeOfTheFile;
    private boolean imageCheckBox;

    public superImageItem(String image, long dateAndTime, long sizeOfTheFile) {
        this.image = image;
        this.dateAndTime = dateAndTime;
        this.sizeOfTheFile = sizeOfTheFile;
    }

    public String getImage() {
        return image;
    }

    public long getDateAndTime() {
        return dateAndTime;
    }

    public long getSizeOfTheFile() {
        return sizeOfTheFile;
    }

    public boolean isImageCheckBox() {
        return imageCheckBox;
    }

    public void setImageCheckBox(boolean imageCheckBox) {
        this.imageCheckBox = imageCheckBox;
    }
}
