package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.content.Context;

import com.fendedor.playit.videoplayer.superutils.StorageUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class superDeleteSingle {
    Context context;
    Activity activity;

    public superDeleteSingle(Context con, Activity act) {
        this.context = con;
        this.activity = act;
    }

    /**
     * Does the same as superDeleteAsync, but on the calling thread.
     */
    public void deleteImage(List<superImageItem> files, List<superGrpData> groups, superDeleteListenr listener) {
        deleteFiles(context, files);
        int count = removeDeleted(files, groups);
        listener.deletionResponseLister(groups, true, superFunctions.DELETE_ALERT_MESSAGE_SIMILAR_SINGLE, count);
    }

    /** Deletes each file and its MediaStore row. */
    static void deleteFiles(Context context, List<superImageItem> files) {
        StorageUtils storageUtils = new StorageUtils(context);
        for (superImageItem item : files) {
            storageUtils.deleteData("img", item.getImage());
        }
    }

    /** Takes the deleted photos out of their groups, drops the groups left with one photo; returns how many went. */
    static int removeDeleted(List<superImageItem> files, List<superGrpData> groups) {
        files.removeIf(item -> new File(item.getImage()).exists()); // a photo the storage kept stays in its group
        int count = files.size();
        for (Iterator<superGrpData> iterator = groups.iterator(); iterator.hasNext(); ) {
            List<superImageItem> group = iterator.next().getIndividualGrpOfDupes();
            // superImageItem does not override equals, so only the very objects held by the groups
            // are removed.
            group.removeAll(files);
            // A photo left alone has nothing to be compared with.
            if (group.size() < 2) {
                iterator.remove();
            }
        }
        // Emptied so the next marking starts fresh; count was taken before this.
        files.clear();
        return count;
    }
}
