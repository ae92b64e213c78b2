/*
 * Feeds a list of photo albums straight from the shared static list
 * superConstants.superAlbumListNew, showing each album's folder name, a Glide thumbnail of its
 * media path and its item count. Tapping a row opens superAlbumItemActivity for that album's
 * bucket. The overflow menu offers three actions: move the album to private, delete it after a
 * confirmation dialog, or show its details. Both bulk actions run as AsyncTasks. Each one scans
 * superConstants.PHOTO_ARRAY_LIST for entries with the album's bucket id and works on those files
 * in the background. The shared lists are changed and notifyDataSetChanged is called only in
 * onPostExecute, on the UI thread. An album row is removed only when every matching file was
 * handled.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superactivity.superAlbumItemActivity;
import com.fendedor.playit.videoplayer.supermodel.superAlbum;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superRandomStringGenerator;

import java.io.File;
import java.util.ArrayList;

public class superAlbumAdapterNew extends BaseAdapter {

    /**
     * Activity used to inflate rows, drive Glide, build dialogs and popups, open the DB helper and
     * start the album activity.
     */
    public Activity dContext;

    public superAlbumAdapterNew(Activity dContext) {
        this.dContext = dContext;
    }

    @Override
    public int getCount() {
        // The count is read from the static list on every call, so changes made there show up
        // after notifyDataSetChanged.
        return superConstants.superAlbumListNew.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the album; callers must look the album up in
        // superAlbumListNew.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so every field
        // and listener is set again for each bind.
        final View itemView = LayoutInflater.from(dContext).inflate(R.layout.superadapter_album, viewGroup, false);
        try {

            ImageView imgAlbum = itemView.findViewById(R.id.imgAlbum);
            TextView txtAlbum = itemView.findViewById(R.id.txtAlbum);
            ImageView imgVideo = itemView.findViewById(R.id.imgVideo);
            // The video badge is hidden on every album row in this list.
            imgVideo.setVisibility(View.GONE);
            TextView txtCount = itemView.findViewById(R.id.txtCount);

            try {
                // The bucket name is treated as a path and only its last segment is shown; a name
                // with no separator is shown whole.
                File file = new File(superConstants.superAlbumListNew.get(position).getMediaBucketName());
                txtAlbum.setText(file.getName());
                // The thumbnail is decoded at 200x200 and shows the placeholder drawable until it
                // loads.
                Glide.with(dContext)
                        .load(superConstants.superAlbumListNew.get(position).getMediaPath())
                        .placeholder(R.drawable.placeholder)
                        .override(200, 200)
                        .into(imgAlbum);
                txtCount.setText("(" + superConstants.superAlbumListNew.get(position).getCount() + ")");

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemView.findViewById(R.id.imgMore).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The popup is anchored to the row's more icon.
                    PopupMenu popup = new PopupMenu(dContext, itemView.findViewById(R.id.imgMore));
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_album_adapter, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.add_to_private) {
                                // The album is looked up by the bound position when the menu item
                                // is clicked, not when the row was bound.
                                new AddToPrivateAlbum().execute(superConstants.superAlbumListNew.get(position));
                            } else if (id == R.id.delete) {

                                final Dialog dialog = new Dialog(dContext, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);
                                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                // The warning shows the album's stored count, not the number of
                                // files that will actually match in PHOTO_ARRAY_LIST.
                                txtWarning.setText("Are you sure to delete " + superConstants.superAlbumListNew.get(position).getCount() + " files?");
                                TextView cancle = dialog.findViewById(R.id.tvCopyCancel);
                                cancle.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                    }
                                });
                                TextView done = dialog.findViewById(R.id.txtDialogConfirm);
                                done.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // The confirm dialog is dismissed before DeleteAlbum
                                        // starts, so only its progress dialog stays on screen.
                                        superDialogDismiss.dismissWithCheck(dialog);
                                        new DeleteAlbum().execute(superConstants.superAlbumListNew.get(position));
                                    }
                                });
                                dialog.show();
                            } else if (id == R.id.detail) {
                                // Details are computed for this album against the full photo list.
                                superAppUtils.getAlbumDetail(dContext, superConstants.superAlbumListNew.get(position), superConstants.PHOTO_ARRAY_LIST);
                            }
                            // Returning true marks every menu click as handled, whichever item it
                            // was.
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(dContext, superAlbumItemActivity.class);
                        // The bucket name and bucket id go to the album activity under the shared
                        // intent keys.
                        intent.putExtra(superConstants.INT_albumName, superConstants.superAlbumListNew.get(position).getMediaBucketName());
                        intent.putExtra(superConstants.INT_bucketId, superConstants.superAlbumListNew.get(position).getMediaBucketId());
                        dContext.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {

        }
        return itemView;
    }

    /**
     * Deletes every file of one album. A blocking progress dialog is shown, each matching file is
     * deleted in the background, and the shared lists are updated afterwards on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteAlbum extends AsyncTask<superAlbum, Void, String> {

        Dialog dDialog;
        superDBHelper superDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the shared lists with the notify in onPostExecute
        superAlbum album;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The DB helper is created on the UI thread before the background work starts and is
            // closed in onPostExecute.
            superDbHelper = new superDBHelper(dContext);
            dDialog = new Dialog(dContext, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            // The progress dialog cannot be cancelled, so it blocks input until onPostExecute
            // dismisses it.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... superAlbums) {
            try {
                // files counts every entry that matches the album's bucket id, whether or not it
                // was deleted, so it can be compared with removed afterwards.
                int files = 0;
                for (int i = superConstants.PHOTO_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    if (superConstants.PHOTO_ARRAY_LIST.get(i).getMediaBucketId().equals(superAlbums[0].getMediaBucketId())) {
                        files++;
                        boolean isDeleted = superAppUtils.deleteFile(dContext, superConstants.PHOTO_ARRAY_LIST.get(i));
                        if (isDeleted) {
                            // The favorite is cleared only for a file that was actually deleted.
                            superDbHelper.removeFromFavorite(superConstants.PHOTO_ARRAY_LIST.get(i).getMediaId());
                            removed.add(superConstants.PHOTO_ARRAY_LIST.get(i));
                        }
                    }
                }
                // Example: 5 matching entries with 4 deleted gives null, so the album stays while
                // the 4 deleted entries still leave PHOTO_ARRAY_LIST. An album with no matching
                // entries gives 0 == 0, which is success.
                album = superAlbums[0];
                return removed.size() == files ? "success" : null; // the album leaves only when all its files went
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            superDialogDismiss.dismissWithCheck(dDialog);
            try {
                // The helper is closed before the lists change; any exception here or below is
                // only printed.
                superDbHelper.close();
                // Runs even on partial failure, so files that were deleted leave the photo list
                // even when the album row stays.
                superConstants.PHOTO_ARRAY_LIST.removeAll(removed);
                if (s != null && s.equals("success")) {
                    // The album is removed by object equality with the instance that was passed to
                    // execute.
                    superConstants.superAlbumListNew.remove(album);
                    notifyDataSetChanged();
                    Toast.makeText(dContext, "Delete successful", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Moves every file of one album into private storage. Each file is copied to a random name in
     * its own folder, the original is deleted, and the new path is recorded in the DB helper. The
     * shared lists are then updated on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class AddToPrivateAlbum extends AsyncTask<superAlbum, Void, String> {

        Dialog dDialog;
        superDBHelper superDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the shared lists with the notify in onPostExecute
        superAlbum album;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(dContext);
            dDialog = new Dialog(dContext, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... superAlbums) {
            try {
                int files = 0;
                for (int i = superConstants.PHOTO_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    if (superConstants.PHOTO_ARRAY_LIST.get(i).getMediaBucketId().equals(superAlbums[0].getMediaBucketId())) {
                        files++;
                        File file = new File(superConstants.PHOTO_ARRAY_LIST.get(i).getMediaPath());
                        // The new name is a 30-character random string placed in the same
                        // directory as the original.
                        superRandomStringGenerator rsg = new superRandomStringGenerator(30);
                        File newFile = new File(file.getParent() + File.separator + rsg.nextString());
                        // The original is deleted only after the copy reports success and the new
                        // file exists on disk.
                        boolean isCopied = superAppUtils.copyFileToOther(file.getAbsolutePath(), newFile.getAbsolutePath());
                        if (isCopied) {
                            // If the copy fails or the new file is missing, the entry still counts
                            // in files but not in removed, which makes the result null.
                            if (newFile.exists()) {
                                if (!superAppUtils.deleteFile(dContext, superConstants.PHOTO_ARRAY_LIST.get(i))) {
                                    newFile.delete(); // the original stays public: no private copy of it
                                    continue;
                                }
                                // The DB records the original media entry together with the
                                // absolute path of its hidden copy.
                                superDbHelper.addToPrivate(superConstants.PHOTO_ARRAY_LIST.get(i), newFile.getAbsolutePath());
                                superDbHelper.removeFromFavorite(superConstants.PHOTO_ARRAY_LIST.get(i).getMediaId());
                                removed.add(superConstants.PHOTO_ARRAY_LIST.get(i));
                            }
                        }
                    }
                }
                // The same rule as in deletion applies: 3 of 3 moved gives success and the album
                // row is removed; 2 of 3 keeps the row, but the 2 moved entries still leave
                // PHOTO_ARRAY_LIST.
                album = superAlbums[0];
                return removed.size() == files ? "success" : null; // the album leaves only when all its files went
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            superDialogDismiss.dismissWithCheck(dDialog);
            try {
                superDbHelper.close();
                // Moved entries leave the photo list even when some files of the album failed.
                superConstants.PHOTO_ARRAY_LIST.removeAll(removed);
                if (s != null && s.equals("success")) {
                    superConstants.superAlbumListNew.remove(album);
                    notifyDataSetChanged();
                    Toast.makeText(dContext, "Added to private", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
