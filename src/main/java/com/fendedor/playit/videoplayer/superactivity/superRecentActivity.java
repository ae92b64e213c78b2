/*
 * Shows the shared recent-media list superConstants.RECENT_IMAGES as a three-column grid and lets
 * the user open, share, hide (make private) or delete items from it. Each onResume runs
 * FetchImageDAta, whose onPostExecute builds a fresh PhotosAdapter and attaches the click and
 * multi-choice listeners. While an action mode is open, the adapter's itemChecked array records
 * which positions are selected. The share, private and delete AsyncTasks read that array by
 * position, and the private and delete tasks then shrink the shared list. Leaving the screen
 * stores the current time, to the second, in shared preferences.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superfragment.superAlbumFragment;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superRandomStringGenerator;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class superRecentActivity extends AppCompatActivity {


    SwipeRefreshLayout swipeRecent;
    LinearLayout llAdview;
    public Context Dactivity;
    private Toolbar dToolbar;
    LinearLayout tvNodata;
    GridView dIgvImage;
    /**
     * Recreated on every onResume, so any selection is lost when the screen is resumed, for
     * example after returning from superShowImageActivity.
     */
    public superRecentActivity.PhotosAdapter photosAdapter;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; getView uses it to decide
     * whether selection overlays may show.
     */
    public ActionMode dActionMode;
    /**
     * True means the next tap on the select menu item checks every item; false means it clears
     * them all.
     */
    public boolean dCanAddItem;
    DotProgressBar progress;
    LinearLayout llMain;

    /**
     * Formatting and then parsing with this pattern drops the milliseconds, e.g. 10:15:30.742
     * becomes 10:15:30.000. Both uses run on the main thread through one shared static instance.
     */
    static SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_album_item);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Dactivity = this;
        dToolbar = findViewById(R.id.toolbar);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification this app's NotificationManager holds under id 115.
        notificationManager.cancel(115);
        tvNodata = findViewById(R.id.tvNodata);
        tvNodata.setVisibility(View.GONE);
        llMain = findViewById(R.id.llMain);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvTitle=dToolbar.findViewById(R.id.tvTooltitle);
        tvTitle.setText("Recent Photos");
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        dIgvImage = findViewById(R.id.gvAlbumItem);
        // Only prepares the grid; the adapter and listeners come later from FetchImageDAta.
        bindControl();
        findViewById(R.id.tvBack).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        llAdview = findViewById(R.id.llAdview);
    }

    private void bindControl() {
        dIgvImage.setNumColumns(3);
        dIgvImage.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        // The real multi-choice listener needs photosAdapter, so it is attached only after the
        // adapter exists in onPostExecute.
        dIgvImage.setMultiChoiceModeListener(null);
        dIgvImage.setTextFilterEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, rebuilding the adapter from the current contents of RECENT_IMAGES.
        new FetchImageDAta().execute();
    }

    /**
     * Closes the screen once the shared list is empty; AddPrivateMultiple calls it after hiding
     * items.
     */
    public void checkDataEmpty() {
        if (superConstants.RECENT_IMAGES.size() <= 0) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it also saves the time and opens
            // MainActivity.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the time here as well, so a screen closed without the back button still records when
     * it was last viewed; after onBackPressed the value is written twice, seconds apart at most.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            superSharedPref.setRecentTime(getApplicationContext(),sdf.parse(sdf.format(Calendar.getInstance().getTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Does not call super: it saves the time, finishes this screen and explicitly starts
     * MainActivity.
     */
    public void onBackPressed() {
        try {
            superSharedPref.setRecentTime(getApplicationContext(),sdf.parse(sdf.format(Calendar.getInstance().getTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        finish();
        Intent i=new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Grid adapter over RECENT_IMAGES; getItem and getItemId return the position itself, so
     * callers look items up in the shared list by index.
     */
    public class PhotosAdapter extends BaseAdapter {
        Context context;
        /**
         * Holds only positions that are currently checked; unchecked ones are deleted instead of
         * being stored as false.
         */
        public SparseBooleanArray mSelectedItemsIds;
        /**
         * Sized by resetData to the list length at that moment; share, private and delete tasks
         * read it to find selected positions.
         */
        public boolean itemChecked[];

        public PhotosAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            if (superConstants.RECENT_IMAGES != null) {
                return superConstants.RECENT_IMAGES.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Needs resetData to have run first so both arrays exist, which onCreateActionMode ensures
         * before any check event arrives.
         */
        public void toggleSelection(int position, boolean checkedState) {
            itemChecked[position] = checkedState;
            if (checkedState) {
                mSelectedItemsIds.put(position, checkedState);
            } else {
                mSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears only the sparse map; onDestroyActionMode clears itemChecked itself before calling
         * this.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            // For a list of 30 items this gives indices 0 to 29, all false.
            itemChecked = new boolean[superConstants.RECENT_IMAGES.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            final PhotosAdapter.ViewHolder holder;
            // Inflates a new cell only when the grid has none to recycle; recycled cells reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.superadapter_album_item, null);
                holder = new PhotosAdapter.ViewHolder();
                holder.ivVideothumb = convertView.findViewById(R.id.imgView);
                holder.ivVideoicon = convertView.findViewById(R.id.imgVideo);
                holder.llSelected = convertView.findViewById(R.id.llSelected);
                convertView.setTag(holder);
            } else {
                holder = (PhotosAdapter.ViewHolder) convertView.getTag();
            }

            if (superConstants.RECENT_IMAGES.size() > 0) {
                // Outside an action mode every overlay is hidden, so recycled cells never keep a
                // stale check mark.
                if (dActionMode == null) {
                    holder.llSelected.setVisibility(View.GONE);
                } else {
                    if (itemChecked != null) {
                        if (itemChecked[position]) {
                            holder.llSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.llSelected.setVisibility(View.GONE);
                        }
                    }
                }

                try {
                    // Both branches load the same path with a 250x250 override; videos differ only
                    // in showing the play icon.
                    if (superConstants.RECENT_IMAGES.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        holder.ivVideoicon.setVisibility(View.VISIBLE);

                        Glide.with(context)
                                .load(superConstants.RECENT_IMAGES.get(position).getMediaPath())
                                .placeholder(R.drawable.placeholder)
                                .override(250, 250)
                                .into(holder.ivVideothumb);

                    } else {
                        holder.ivVideoicon.setVisibility(View.GONE);

                        Glide.with(context)
                                .load(superConstants.RECENT_IMAGES.get(position).getMediaPath())
                                .placeholder(R.drawable.placeholder)
                                .override(250, 250)
                                .into(holder.ivVideothumb);

                    }
                } catch (Exception e) {
                }
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivVideothumb;
            ImageView ivVideoicon;
            RelativeLayout llSelected;
        }
    }

    /**
     * The background step does no work; onPostExecute runs on the main thread and reads
     * RECENT_IMAGES as it stands.
     */
    private class FetchImageDAta extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progress.getVisibility() == View.GONE) {
                progress.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty list hides the grid and shows the no-data view instead of building an
            // adapter.
            if (superConstants.RECENT_IMAGES.size() > 0) {
                llMain.setVisibility(View.VISIBLE);
                photosAdapter = new superRecentActivity.PhotosAdapter(Dactivity);
                dIgvImage.setAdapter(photosAdapter);
                tvNodata.setVisibility(View.GONE);

                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.GONE);
                }

                dIgvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(superRecentActivity.this, superShowImageActivity.class);
                        // Passes the grid position together with the "recent" type, so the viewer
                        // indexes into the same shared list.
                        intent.putExtra(superConstants.INT_position, position);
                        intent.putExtra("image_type", "recent");
                        startActivity(intent);
                    }
                });

                dIgvImage.setMultiChoiceModeListener(new GridView.MultiChoiceModeListener() {

                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                        // The title shows checked count over total, e.g. two of 30 checked gives
                        // "2 / 30".
                        final int checkedCount = dIgvImage.getCheckedItemCount();
                        mode.setTitle(checkedCount + " / " + dIgvImage.getCount());
                        photosAdapter.toggleSelection(position, checked);
                    }

                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        dActionMode = mode;
                        dCanAddItem = true;
                        // Sizes a fresh selection array to the current list before the first check
                        // event reaches toggleSelection.
                        photosAdapter.resetData();
                        MenuInflater inflater = mode.getMenuInflater();
                        inflater.inflate(R.menu.menu_select, menu);
                        // Copy and move are hidden, leaving share, private, delete and select on
                        // this screen.
                        menu.findItem(R.id.menu_copy).setVisible(false);
                        menu.findItem(R.id.menu_move).setVisible(false);
                        return true;
                    }

                    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

                        // Every case returns false; the tasks finish the action mode themselves
                        // once their work is done.
                        switch (item.getItemId()) {

                            case R.id.menu_share:
                                new ShareMultiple().execute();
                                break;

                            case R.id.menu_private:
                                new AddPrivateMultiple().execute();
                                break;

                            case R.id.menu_delete:
                                // Deletion only starts after the confirm button; cancel just
                                // closes the dialog and keeps the selection.
                                final Dialog dialog = new Dialog(superRecentActivity.this, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);
                                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                txtWarning.setText("Are you sure to delete " + dIgvImage.getCheckedItemCount() + " files?");
                                TextView txtCancel = dialog.findViewById(R.id.tvCopyCancel);
                                txtCancel.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                    }
                                });
                                TextView txtConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                                txtConfirm.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                        new DeleteMultiple().execute();
                                    }
                                });
                                dialog.show();
                                break;

                            case R.id.menu_select:
                                if (dCanAddItem) {
                                    item.setIcon(R.drawable.menu_cancel);
                                    dCanAddItem = false;
                                    // setItemChecked also fires onItemCheckedStateChanged, which
                                    // calls toggleSelection, so the grid state and the adapter
                                    // arrays stay in step.
                                    for (int i = 0; i < photosAdapter.itemChecked.length; i++) {
                                        photosAdapter.itemChecked[i] = true;
                                        dIgvImage.setItemChecked(i, true);
                                    }
                                    mode.setTitle("" + dIgvImage.getCheckedItemCount() + " Selected");
                                } else {
                                    item.setIcon(R.drawable.menu_checked);
                                    dCanAddItem = true;
                                    for (int i = 0; i < photosAdapter.itemChecked.length; i++) {
                                        photosAdapter.itemChecked[i] = false;
                                        dIgvImage.setItemChecked(i, false);
                                    }
                                    // Uses a different title form than onItemCheckedStateChanged,
                                    // which sets "count / total" again on the next single toggle.
                                    mode.setTitle("0 Selected");
                                }
                                break;
                        }
                        return false;
                    }


                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    public void onDestroyActionMode(ActionMode mode) {
                        // Clearing itemChecked and nulling dActionMode makes the next getView pass
                        // hide every overlay.
                        for (int i = 0; i < photosAdapter.itemChecked.length; i++) {
                            photosAdapter.itemChecked[i] = false;
                        }
                        photosAdapter.removeSelection();
                        dActionMode = null;
                    }
                });
            } else {
                llMain.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a list of content URIs for the checked items, then hands it to
     * superAppUtils.shareMultipleFile.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        ArrayList shareList = new ArrayList();

        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(superRecentActivity.this, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        public Void doInBackground(Void... params) {
            // A failure on one item is caught inside the loop, so the remaining selected items are
            // still added.
            for (int i = 0; i < photosAdapter.itemChecked.length; i++) {
                try {
                    if (photosAdapter.itemChecked[i]) {

                        File file = new File(superConstants.RECENT_IMAGES.get(i).getMediaPath());

                        Uri uri;
                        try {
                            // Uses the FileProvider authority packageName + ".provider"; if that
                            // throws, a plain file Uri is added instead.
                            uri = FileProvider.getUriForFile(superRecentActivity.this, getPackageName() + ".provider", file);
                            shareList.add(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uri = Uri.fromFile(file);
                            shareList.add(uri);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDialogDismiss.dismissWithCheck(dialog);

            // Ending the action mode clears itemChecked, but shareList is already complete at this
            // point, so sharing is unaffected.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            superAppUtils.shareMultipleFile(superRecentActivity.this, shareList);
        }
    }

    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        superDBHelper dSuperDbHelper;
        Dialog dDialog;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected file stayed

        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(superRecentActivity.this);
            dDialog = new Dialog(superRecentActivity.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.super_dialog_delete);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        /**
         * The list is not changed during the loop, so each index i still refers to the item the
         * user selected; removal waits for onPostExecute.
         */
        public Void doInBackground(Void... params) {
            try {
                for (int i = photosAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (photosAdapter.itemChecked[i]) {
                        // The favorite entry is dropped and the item recorded only when the file
                        // deletion reports success.
                        if (superAppUtils.deleteFile(superRecentActivity.this, superConstants.RECENT_IMAGES.get(i))) {
                            dSuperDbHelper.removeFromFavorite(superConstants.RECENT_IMAGES.get(i).getMediaId());
                            removed.add(superConstants.RECENT_IMAGES.get(i));
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dSuperDbHelper.close();
            // Shrinks the shared list before the action mode ends and before both adapters are
            // notified of the change.
            superConstants.RECENT_IMAGES.removeAll(removed);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            // Reloads photo and album data so that other screens, including the album fragment's
            // static adapter, reflect the deletion.
            superAppUtils.fetchPhotoData(superRecentActivity.this);
            superAppUtils.fetchAlbum(superRecentActivity.this);
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            photosAdapter.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dDialog);
            // The success toast appears only when no selected file failed; partial failures show
            // no message.
            if (!failed) {
                Toast.makeText(superRecentActivity.this, "Delete successful", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides each checked item by copying it under a random 30-character name in the same folder,
     * deleting the original and recording the copy as private.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        superDBHelper dSuperDbHelper;
        Dialog dDialog;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected photo stayed public

        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(superRecentActivity.this);
            dDialog = new Dialog(superRecentActivity.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        public Void doInBackground(Void... params) {
            try {
                for (int i = photosAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (photosAdapter.itemChecked[i]) {
                        File oldFile = new File(superConstants.RECENT_IMAGES.get(i).getMediaPath());
                        File newFile = new File(oldFile.getParent() + File.separator + new superRandomStringGenerator(30).nextString());
                        // The original is deleted only after the copy succeeds and the new file
                        // exists, so a failed copy leaves the photo untouched.
                        if (superAppUtils.copyFileToOther(oldFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            if (newFile.exists()) {
                                if (!superAppUtils.deleteFile(superRecentActivity.this, superConstants.RECENT_IMAGES.get(i))) {
                                    newFile.delete(); // the original stays public: so does the photo
                                    failed = true;
                                    continue;
                                }
                                // The private record stores the new path alongside the original
                                // media entry, and the favorite is dropped by media id.
                                dSuperDbHelper.addToPrivate(superConstants.RECENT_IMAGES.get(i), newFile.getAbsolutePath());
                                dSuperDbHelper.removeFromFavorite(superConstants.RECENT_IMAGES.get(i).getMediaId());
                                removed.add(superConstants.RECENT_IMAGES.get(i));
                            }
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dSuperDbHelper.close();
            // Same refresh order as DeleteMultiple: shrink the list, end the action mode, reload
            // the data, then notify both adapters.
            superConstants.RECENT_IMAGES.removeAll(removed);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            superAppUtils.fetchPhotoData(superRecentActivity.this);
            superAppUtils.fetchAlbum(superRecentActivity.this);
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            photosAdapter.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dDialog);
            if (!failed) {
                Toast.makeText(superRecentActivity.this, "Added to private", Toast.LENGTH_SHORT).show();
            }
            // Unlike deletion, this step closes the screen if hiding emptied the list.
            checkDataEmpty();
        }
    }
}
