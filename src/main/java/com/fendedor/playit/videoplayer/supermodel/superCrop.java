/*
 * Holds a text label with two ints, dLeft and dRight, stored as passed; nothing checks that dLeft
 * is below dRight or that either value is non-negative.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class superCrop {
    String dText;
    int dLeft, dRight;

    public superCrop(String dText, int dLeft, int dRight) {
        this.dText = dText;
        this.dLeft = dLeft;
        this.dRight = dRight;
    }

    public String getText() {
        return dText;
    }

    public void setText(String dText) {
        this.dText = dText;
    }

    public int getLeft() {
        return dLeft;
    }

    public void setLeft(int dLeft) {
        this.dLeft = dLeft;
    }

    public int getRight() {
        return dRight;
    }

    public void setRight(int dRight) {
        this.dRight = dRight;
    }

}
