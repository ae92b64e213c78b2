/*
 * Plain holder for an entry with an id, name, packege and icon. All four are set through the
 * constructor and can be changed through setters, with no checks or copying.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class ApiModel {
    String name, packege, icon;
    int id;

    /**
     * The id comes first here, unlike the order in which the fields are declared.
     */
    public ApiModel(int id, String name, String packege, String icon) {
        this.name = name;
        this.packege = packege;
        this.icon = icon;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackege() {
        return packege;
    }

    public void setPackege(String packege) {
        this.packege = packege;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
