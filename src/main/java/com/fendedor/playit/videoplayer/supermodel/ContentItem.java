/*
 * ListItems subtype that also records a capture time in milliseconds.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class ContentItem extends ListItems {
    private long takenMilli;

    public void setTakenMilli(long takenMilli) {
        this.takenMilli = takenMilli;
    }
}
