/*
 * Holder for a folder name, folder id and an existed flag, filled only through setters; this class
 * defines no getters.
 */
package com.fendedor.playit.videoplayer.supermodel;

public class ChangedDirectory {
    private String folder;
    private String folderId;
    private boolean existed;

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setExisted(boolean existed) {
        this.existed = existed;
    }
}
