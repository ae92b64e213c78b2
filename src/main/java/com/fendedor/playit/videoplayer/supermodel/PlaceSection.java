/*
 * Header data for a group of places: a city, a dCover string and an item count, held as given.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class PlaceSection {
    private String city;
    private String dCover;
    private int dItemCount;

    /**
     * The item count is stored as given; nothing checks it against a real number of items.
     */
    public PlaceSection(String city, String dCover, int dItemCount) {
        this.city = city;
        this.dCover = dCover;
        this.dItemCount = dItemCount;
    }

    public String getSectionCity() {
        return city;
    }

    public void setSectionCity(String city) {
        this.city = city;
    }

    public String getCover() {
        return dCover;
    }

    public void setCover(String dCover) {
        this.dCover = dCover;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }

    /**
     * Prints the city under the key Timestamp, together with dCover and the item count.
     */
    @Override
    public String toString() {
        return "Section{" +
                "Timestamp='" + city + '\'' +
                ", dCover='" + dCover + '\'' +
                ", itemCount=" + dItemCount +
                '}';
    }
}
