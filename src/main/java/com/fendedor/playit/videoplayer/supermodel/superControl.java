/*
 * Pairs an int id with a name; both are set in the constructor and can be replaced through
 * setters.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class superControl {
    int dId;
    String dName;

    public superControl(int dId, String dName) {
        this.dId = dId;
        this.dName = dName;
    }

    public int getId() {
        return dId;
    }

    public void setId(int dId) {
        this.dId = dId;
    }

    public String getName() {
        return dName;
    }

    public void setName(String dName) {
        this.dName = dName;
    }
}
