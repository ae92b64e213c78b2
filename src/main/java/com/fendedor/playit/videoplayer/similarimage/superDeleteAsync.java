/*
 * Deletes the marked photos on a background thread behind a progress dialog the user cannot
 * dismiss. Back on the main thread it prunes the groups and reports back. The file work is
 * superDeleteSingle.deleteFiles. superDeleteSingle.removeDeleted then edits files and groups in
 * place, and the listener receives the pruned groups and the count of photos that went.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;

import java.util.List;

public class superDeleteAsync extends AsyncTask<Void, Void, Void> {
    Context context;
    Activity activity;
    String message;
    List<superImageItem> files;
    List<superGrpData> groups;
    superDeleteListenr deleteListener;
    Dialog dialog;

    public superDeleteAsync(Context con, Activity act, String msg, List<superImageItem> files, List<superGrpData> groups, superDeleteListenr listener) {
        this.context = con;
        this.activity = act;
        this.message = msg;
        this.files = files;
        this.groups = groups;
        this.deleteListener = listener;
    }

    @Override
    protected void onPreExecute() {
        dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_progress);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        superDeleteSingle.deleteFiles(context, files);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        superDialogDismiss.dismissWithCheck(dialog);
        // Read before removeDeleted, which empties files; e.g. 5 marked and 4 deleted gives count
        // 4, so no toast.
        int marked = files.size();
        int count = superDeleteSingle.removeDeleted(files, groups);
        if (count == marked) Toast.makeText(context, message, Toast.LENGTH_SHORT).show(); // only when every marked photo went
        deleteListener.deletionResponseLister(groups, true, message, count);
    }
}
