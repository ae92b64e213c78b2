/*
 * Mutable record for one located media item. It holds an id, a title, a file path, its folder as
 * name, id and path, a date string, location parts from area up to country, a type string, a
 * checked flag and a capture time in milliseconds. PlacesAlbum collects lists of these under a
 * city name through setPlacesImages. Setters store whatever they receive with no validation, so
 * null or empty values pass through unchanged.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class PlacesImages {
    private int id;
    private String title;
    private String path;
    private String folder;
    private String folderId;
    private String folderPath;
    /**
     * Date as text, stored apart from takenMilli; this class does not keep the two in step.
     */
    private String date;
    /**
     * Location parts run from smallest (area) to largest (country); each is set on its own and may
     * be null.
     */
    private String area;
    private String city;
    private String state;
    private String country;
    private String type;
    private boolean isChecked;
    private long takenMilli;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public long getTakenMilli() {
        return takenMilli;
    }
}
