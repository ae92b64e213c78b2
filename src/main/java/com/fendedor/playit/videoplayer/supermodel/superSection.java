/*
 * Describes one group of items by a timestamp string and the number of items in it; neither value
 * is checked, so a negative count or a null timestamp is stored as given.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class superSection {


    /**
     * Read and written through getTimestamp and setTimestamp despite the field's spelling.
     */
    String dIimestamp;
    int dItemCount;

    public superSection(String dIimestamp, int dItemCount) {
        this.dIimestamp = dIimestamp;
        this.dItemCount = dItemCount;
    }

    public String getTimestamp() {
        return dIimestamp;
    }

    public void setTimestamp(String dIimestamp) {
        this.dIimestamp = dIimestamp;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }

    @Override
    public String toString() {
        return "Section{" +
                "dIimestamp='" + dIimestamp + '\'' +
                ", dItemCount=" + dItemCount +
                '}';
    }
}
