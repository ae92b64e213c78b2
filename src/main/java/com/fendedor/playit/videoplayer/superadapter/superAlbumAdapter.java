/*
 * Shows the albums in the shared superConstants.superAlbumListNew in a layout chosen once by the
 * constructor's viewType. Each row can open the album, show its details, move it to the private
 * area, or delete it. The two background tasks scan the shared PHOTO_ARRAY_LIST for media carrying
 * the album's bucket id and act on each file. Only in onPostExecute, on the main thread, do they
 * drop the handled media from that list, and drop the album itself when every file was handled,
 * before calling notifyDataSetChanged. Each task holds a non-cancellable progress dialog and a DB
 * helper from onPreExecute until onPostExecute closes them.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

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

public class superAlbumAdapter extends RecyclerView.Adapter<superAlbumAdapter.ViewHolder> {

    /**
     * Fixed at construction and used for both inflation and binding; RecyclerView's own viewType
     * argument is ignored.
     */
    int viewTypee;
    public Context context;

    public superAlbumAdapter(Context context, int viewType) {
        this.context = context;
        this.viewTypee = viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Values other than 0 and 1 fall back to the layout used for 0. Binding treats every value
        // other than 0 like 1.
        if (viewTypee == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.superadapter_album, parent, false);
        } else if (viewTypee == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.superadapter_album_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.superadapter_album, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        try {
            // The bucket name is wrapped in a File only to take its last path segment, so a plain
            // name comes back unchanged.
            File file = new File(superConstants.superAlbumListNew.get(i).getMediaBucketName());
            if (viewTypee == 0) {
                viewHolder.txtAlbum.setText(file.getName());
                Glide.with(context)
                        .load(superConstants.superAlbumListNew.get(i).getMediaPath())
                        .placeholder(R.drawable.placeholder)
                        .override(200, 200)
                        .into(viewHolder.imgAlbum);
                // Grid cells show a 200 by 200 thumbnail with the count on its own line, e.g. a
                // count of 12 gives "12 images".
                viewHolder.txtCount.setText(superConstants.superAlbumListNew.get(i).getCount() + " images");
            } else {
                Glide.with(context)
                        .load(superConstants.superAlbumListNew.get(i).getMediaPath())
                        .placeholder(R.drawable.placeholder).into(viewHolder.imgAlbum);
                // List rows fold the count into the title, e.g. Camera with 12 gives "Camera (12
                // images)", and show the cover media's path on the second line.
                viewHolder.txtAlbum.setText("" + file.getName() + " (" + superConstants.superAlbumListNew.get(i).getCount() + " images)");
                viewHolder.txtCount.setText("" + superConstants.superAlbumListNew.get(i).getMediaPath());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listeners read superAlbumListNew.get(i) when clicked, not when bound.
        viewHolder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, superAlbumItemActivity.class);

                    // folderName is the name of the directory holding the album's cover media,
                    // e.g. a path ending in Camera/p.jpg gives Camera. Any failure here is
                    // swallowed, so nothing opens.
                    File file = new File(superConstants.superAlbumListNew.get(i).getMediaPath());
                    String name = file.getParentFile().getName();

                    intent.putExtra(superConstants.INT_albumName, superConstants.superAlbumListNew.get(i).getMediaBucketName());
                    intent.putExtra(superConstants.INT_bucketId, superConstants.superAlbumListNew.get(i).getMediaBucketId());
                    intent.putExtra("folderName", name);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        viewHolder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, viewHolder.imgMore);
                popupMenu.getMenuInflater().inflate(R.menu.menu_album_adapter, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.detail:
                                // Details are built from the album together with the whole
                                // PHOTO_ARRAY_LIST.
                                superAppUtils.getAlbumDetail(context, superConstants.superAlbumListNew.get(i), superConstants.PHOTO_ARRAY_LIST);
                                break;

                            case R.id.add_to_private:
                                AddToPrivateAlbum addToPrivateAlbum = new AddToPrivateAlbum();
                                addToPrivateAlbum.execute(superConstants.superAlbumListNew.get(i));
                                break;

                            case R.id.delete:
                                // Deletion waits for confirmation. Cancel only dismisses the
                                // dialog; confirm dismisses it and then starts DeleteAlbum for the
                                // same album.
                                Dialog dialog = new Dialog(context, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);

                                ((TextView) dialog.findViewById(R.id.txtWarning)).setText("This will delete your " + superConstants.superAlbumListNew.get(i).getCount() + " file from storage. You won't be able to recover this file. Are you sure?");
                                dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                    }
                                });

                                dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);

                                        DeleteAlbum deleteAlbum = new DeleteAlbum();
                                        deleteAlbum.execute(superConstants.superAlbumListNew.get(i));
                                    }
                                });

                                dialog.show();
                                break;
                        }
                        // Every menu click is reported as handled, including ids the switch does
                        // not list.
                        return true;
                    }
                });

                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return superConstants.superAlbumListNew.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        TextView txtAlbum, txtCount;
        ImageView imgAlbum, imgVideo, imgMore;

        public ViewHolder(View itemView) {
            super(itemView);

            imgAlbum = itemView.findViewById(R.id.imgAlbum);
            txtAlbum = itemView.findViewById(R.id.txtAlbum);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            // The video badge is hidden once per holder and never shown by this adapter.
            imgVideo.setVisibility(View.GONE);

            txtCount = itemView.findViewById(R.id.txtCount);
            imgMore = itemView.findViewById(R.id.imgMore);
            llMain = itemView.findViewById(R.id.llMain);
        }
    }

    /**
     * Moves an album's media out of public storage. Each matching file is copied to a sibling with
     * a random 30-character name, the original is deleted, and the database records the copy as
     * private and drops its favorite mark. A failed copy skips the file, and a failed delete also
     * removes the copy, so each file ends up in only one place.
     */
    private class AddToPrivateAlbum extends AsyncTask<superAlbum, Void, String> {

        Dialog dDialog;
        superDBHelper superDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the shared lists with the notify in onPostExecute
        superAlbum album;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the scan. The dialog can't be cancelled, so the user
            // waits until onPostExecute dismisses it.
            superDbHelper = new superDBHelper(context);

            dDialog = new Dialog(context, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... param) {
            try {
                int files = 0;
                // Walks the shared list from the end; every media item whose bucket id equals the
                // album's is counted in files, whether or not it moves.
                for (int i = superConstants.PHOTO_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    if (superConstants.PHOTO_ARRAY_LIST.get(i).getMediaBucketId().equals(param[0].getMediaBucketId())) {
                        files++;
                        File file = new File(superConstants.PHOTO_ARRAY_LIST.get(i).getMediaPath());
                        File newFile = new File(file.getParent() + File.separator + new superRandomStringGenerator(30).nextString());

                        if (superAppUtils.copyFileToOther(file.getAbsolutePath(), newFile.getAbsolutePath())) {
                            // A copy that reports success but leaves no file counts in files but
                            // not in removed.
                            if (newFile.exists()) {
                                if (!superAppUtils.deleteFile(context, superConstants.PHOTO_ARRAY_LIST.get(i))) {
                                    newFile.delete(); // the original stays public: no private copy of it
                                    continue;
                                }

                                superDbHelper.addToPrivate(superConstants.PHOTO_ARRAY_LIST.get(i), newFile.getAbsolutePath());
                                superDbHelper.removeFromFavorite(superConstants.PHOTO_ARRAY_LIST.get(i).getMediaId());

                                removed.add(superConstants.PHOTO_ARRAY_LIST.get(i));
                            }
                        }
                    }
                }

                // For example, 5 matching files with 4 moved gives null, so the album stays listed
                // while its 4 moved media still leave PHOTO_ARRAY_LIST. With no matching files
                // both counts are 0, and the task reports success.
                album = param[0];
                return removed.size() == files ? "success" : null; // the album leaves only when all its files went
            } catch (Exception e) {
                // An exception ends the scan with null, but removed keeps the files handled so
                // far, and onPostExecute still strips them from the shared list.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog closes before the guarded cleanup, so it is dismissed even if that
            // cleanup throws. The helper opened in onPreExecute is closed here.
            superDialogDismiss.dismissWithCheck(dDialog);

            try {
                superDbHelper.close();
                superConstants.PHOTO_ARRAY_LIST.removeAll(removed);

                if (result != null && result.equals("success")) {
                    // remove(Object) finds the album through its equals, and notifyDataSetChanged
                    // follows only this full-success branch.
                    superConstants.superAlbumListNew.remove(album);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Added to private", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every file of the album from storage through superAppUtils.deleteFile and clears
     * each deleted item's favorite mark. It follows the same counting, dialog and cleanup rules as
     * AddToPrivateAlbum.
     */
    private class DeleteAlbum extends AsyncTask<superAlbum, Void, String> {

        Dialog dDialog;
        superDBHelper superDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the shared lists with the notify in onPostExecute
        superAlbum album;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            superDbHelper = new superDBHelper(context);

            dDialog = new Dialog(context, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... param) {
            try {
                int files = 0;
                for (int i = superConstants.PHOTO_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    if (superConstants.PHOTO_ARRAY_LIST.get(i).getMediaBucketId().equals(param[0].getMediaBucketId())) {
                        files++;
                        // A failed delete keeps that media in PHOTO_ARRAY_LIST and makes the task
                        // return null, so the album stays listed.
                        boolean deleteFile = superAppUtils.deleteFile(context, superConstants.PHOTO_ARRAY_LIST.get(i));

                        if (deleteFile) {
                            superDbHelper.removeFromFavorite(superConstants.PHOTO_ARRAY_LIST.get(i).getMediaId());
                            removed.add(superConstants.PHOTO_ARRAY_LIST.get(i));
                        }
                    }
                }

                album = param[0];
                return removed.size() == files ? "success" : null; // the album leaves only when all its files went
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            superDialogDismiss.dismissWithCheck(dDialog);

            try {
                superDbHelper.close();
                // Deleted media leave the shared list even on partial failure, because removed
                // holds only the files that really went.
                superConstants.PHOTO_ARRAY_LIST.removeAll(removed);

                if (result != null && result.equals("success")) {
                    superConstants.superAlbumListNew.remove(album);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
