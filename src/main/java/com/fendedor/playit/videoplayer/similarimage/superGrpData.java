/*
 * One group of alike photos from the scan, with the state of the group's check box.
 */
package com.fendedor.playit.videoplayer.similarimage;

import java.util.List;

public class superGrpData {
    /**
     * Returned by reference, so superDeleteSingle.removeDeleted edits it in place and every holder
     * of the list sees the change.
     */
    private List<superImageItem> individualGrpOfDupes;
    private boolean groupSetCheckBox;

    public superGrpData(List<superImageItem> individualGrpOfDupes) {
        this.individualGrpOfDupes = individualGrpOfDupes;
    }

    public List<superImageItem> getIndividualGrpOfDupes() {
        return individualGrpOfDupes;
    }

    public void setIndividualGrpOfDupes(List<superImageItem> individualGrpOfDupes) {
        this.individualGrpOfDupes = individualGrpOfDupes;
    }

    public boolean isGroupSetCheckBox() {
        return groupSetCheckBox;
    }

    public void setGroupSetCheckBox(boolean groupSetCheckBox) {
        this.groupSetCheckBox = groupSetCheckBox;
    }
}
