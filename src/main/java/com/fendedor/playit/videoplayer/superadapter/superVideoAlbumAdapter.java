/*
 * Lists video albums in a RecyclerView, copying the shared superConstants.VideoList at
 * construction and interleaving empty placeholder rows for ads. Tapping an album shows a progress
 * dialog and waits 1.5 seconds in OpenFolderTimer. It then opens superVideoItemActivity for that
 * bucket and tries to show a Facebook interstitial. Each row's menu can delete the album, move its
 * videos to the private album, or show details. Delete and move run as AsyncTasks that work over
 * superConstants.VIDEO_ALBUM_LIST in the background, then update both lists and the view on the
 * main thread.
 */
package com.fendedor.playit.videoplayer.superadapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superactivity.superVideoItemActivity;
import com.fendedor.playit.videoplayer.supermodel.superAlbum;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superRandomStringGenerator;

import java.io.File;
import java.util.ArrayList;

public class superVideoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity dContext;
    ArrayList<superAlbum> myvideofolderlist = new ArrayList<>();
    LinearLayout llNomedia;
    /**
     * Chooses between two count labels in onBindViewHolder: 0 writes "videos", any other value
     * "Videos".
     */
    int viewTypee;

    /**
     * Progress dialog shown from a row tap until OpenFolderTimer finishes; it is not cancelable,
     * so the user cannot close it during the wait.
     */
    ProgressDialog dialog;

    public superVideoAlbumAdapter(Activity dContext, int viewTypee, LinearLayout llNomedia) {

        this.dialog = new ProgressDialog(dContext);
        this.dialog.setCancelable(false);
        this.dialog.setMessage("Show Ads...");

        // initFBInterstitial must run first: it creates interstitialAd and starts a load, and
        // loadFBInterstitial does nothing while interstitialAd is null.
        initFBInterstitial(dContext);
        loadFBInterstitial();

        this.dContext = dContext;
        this.llNomedia = llNomedia;
        this.viewTypee = viewTypee;


        // insert an ad placeholder after every 5 albums
        int adCount = 0;
        // A placeholder goes in only when a sixth album follows a run of five, so none trails the
        // list. Example: 12 albums give A1–A5, ad, A6–A10, ad, A11, A12 (14 rows), while exactly 5
        // albums give no placeholder. Positions used elsewhere index this list, placeholders
        // included.
        for (int i = 0; i < superConstants.VideoList.size(); i++) {
            if (adCount == 5) {
                myvideofolderlist.add(new superAlbum("", "", "ad", 0, 0));
                adCount = 0;
            }
            adCount++;
            myvideofolderlist.add(superConstants.VideoList.get(i));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholders are recognized by getMediaPath() equal to "ad". View type 1 maps to an
        // empty View in onCreateViewHolder and is skipped in binding.
        return myvideofolderlist.get(position).getMediaPath().equals("ad") ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) return new RecyclerView.ViewHolder(new View(dContext)) {}; // the ad's place: no album row
        return new Viewholder(LayoutInflater.from(dContext).inflate(R.layout.superadapter_album_list2, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {


        // Only album rows are bound; placeholder holders get no text and no listeners.
        if (holder instanceof Viewholder) {
            Viewholder viewHolder = (Viewholder) holder;


            try {
                // The album name shown is the last segment of the bucket name read as a file path.
                // Exceptions while filling the text are printed and binding continues, so the menu
                // and click listeners are still set.
                File file = new File(myvideofolderlist.get(i).getMediaBucketName());
                if (viewTypee == 0) {
                    viewHolder.txtAlbum.setText(file.getName());
                    viewHolder.txtCount.setText(myvideofolderlist.get(i).getCount() + " videos");


                } else {
                    viewHolder.txtAlbum.setText(file.getName());
                    viewHolder.txtCount.setText(myvideofolderlist.get(i).getCount() + " Videos");


                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    return;
                }
            }

            // The lambdas capture i, the position at bind time, and index myvideofolderlist when
            // clicked. Each removal in the tasks below is followed by notifyDataSetChanged, which
            // rebinds rows with current positions.
            viewHolder.lout_more.setOnClickListener(view -> {
                PopupMenu popupMenu = new PopupMenu(dContext, viewHolder.lout_more);
                popupMenu.getMenuInflater().inflate(R.menu.menu_album_adapter, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.delete: {
                            Dialog dialog = new Dialog(dContext, R.style.CustomDialog);
                            dialog.setContentView(R.layout.superdialog_delete);
                            TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                            txtWarning.setText("Are you sure to delete " + myvideofolderlist.get(i).getCount() + " files?");
                            dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(v -> {
                                superDialogDismiss.dismissWithCheck(dialog);
                            });

                            // Confirming closes the dialog first, then starts DeleteAlbum for this
                            // row's album; cancel only closes the dialog.
                            dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(v -> {
                                superDialogDismiss.dismissWithCheck(dialog);
                                new DeleteAlbum().execute(myvideofolderlist.get(i));
                            });

                            dialog.show();
                        }
                        break;
                        case R.id.add_to_private:
                            new AddToPrivateAlbum().execute(myvideofolderlist.get(i));
                            break;
                        case R.id.detail:
                            superAppUtils.getAlbumDetail(dContext, myvideofolderlist.get(i), superConstants.VIDEO_ALBUM_LIST);
                            break;
                    }
                    // Returning true marks every menu click as handled.
                    return true;
                });


                popupMenu.show();
            });


            viewHolder.itemView.setOnClickListener(view -> {

                // The blocking dialog shows first, and the timer opens the album after 1500 ms.
                // With a 1000 ms interval onTick fires, but it does nothing.
                dialog.show();
                new OpenFolderTimer(this, 1500L, 1000L, i).start();
            });


        }

    }

    @Override
    public int getItemCount() {
        // Besides returning the size, this toggles the empty-state view each time RecyclerView
        // asks for the count, for example after a removal and notifyDataSetChanged. Placeholders
        // count as rows but appear only with six or more albums, so an empty list means no albums.
        if (myvideofolderlist.size() == 0) {
            llNomedia.setVisibility(View.VISIBLE);
        } else llNomedia.setVisibility(View.GONE);
        return myvideofolderlist.size();
    }


    static class Viewholder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtAlbum;
        TextView txtCount;
        RelativeLayout lout_more;

        public Viewholder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgAlbum);
            txtAlbum = itemView.findViewById(R.id.txtAlbum);
            txtCount = itemView.findViewById(R.id.txtCount);
            lout_more = itemView.findViewById(R.id.lout_more);
        }
    }

    static class OpenFolderTimer extends CountDownTimer {

        /**
         * The adapter is held explicitly because the class is static and onFinish needs its
         * dialog, context, list and ad methods.
         */
        final superVideoAlbumAdapter adapter;

        final int position;

        OpenFolderTimer (superVideoAlbumAdapter adapter, long millisInFuture, long countDownInterval, int position) {
            super (millisInFuture, countDownInterval);
            this.adapter = adapter;
            this.position = position;

        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            adapter.dialog.dismiss();
            try {
                Intent intent = new Intent(adapter.dContext, superVideoItemActivity.class);
                intent.putExtra(superConstants.INT_albumName, adapter.myvideofolderlist.get(position).getMediaBucketName());
                intent.putExtra(superConstants.INT_bucketId, adapter.myvideofolderlist.get(position).getMediaBucketId());
                adapter.dContext.startActivity(intent);
            } catch (Exception ignored) {
            }
            adapter.loadFBInterstitial();
            adapter.showFBInterstitial();
        }
    }


    private InterstitialAd interstitialAd;

    /**
     * The listener callbacks are all empty, so load results and errors change nothing; readiness
     * is checked only through isAdLoaded in showFBInterstitial.
     */
    private void initFBInterstitial(Context con) {
        interstitialAd = new InterstitialAd(con, con.getString(R.string.fb_inter));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Starts another load only when no ad is ready, so a loaded ad is not replaced before it is
     * shown.
     */
    final void loadFBInterstitial() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded())
            interstitialAd.loadAd();
    }

    final void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();
    }

    /**
     * Deletes every video of one album. onPreExecute opens a blocking progress dialog and a
     * database helper, doInBackground deletes files and their favorite records, and onPostExecute
     * closes both and updates the lists.
     */
    private class DeleteAlbum extends AsyncTask<superAlbum, Void, String> {
        superDBHelper superDbHelper;
        Dialog dDialog;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the lists with the notify in onPostExecute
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
        public String doInBackground(superAlbum... albums) {
            try {
                int files = 0;
                // Walks VIDEO_ALBUM_LIST backwards, matching by bucket id: files counts matches,
                // and removed collects those whose deletion succeeded. Example: 4 matches with 3
                // deleted gives 3 != 4 and null, so the album row stays while the 3 deleted videos
                // still leave VIDEO_ALBUM_LIST. An album with no matches gives 0 == 0 and is
                // removed.
                for (int i = superConstants.VIDEO_ALBUM_LIST.size() - 1; i >= 0; i--) {
                    if (superConstants.VIDEO_ALBUM_LIST.get(i).getMediaBucketId().equals(albums[0].getMediaBucketId())) {
                        files++;
                        if (superAppUtils.deleteFile(dContext, superConstants.VIDEO_ALBUM_LIST.get(i))) {
                            // Favorite records are removed only for files actually deleted.
                            superDbHelper.removeFromFavorite(superConstants.VIDEO_ALBUM_LIST.get(i).getMediaId());
                            removed.add(superConstants.VIDEO_ALBUM_LIST.get(i));
                        }
                    }
                }
                album = albums[0];
                return removed.size() == files ? "success" : null; // the album leaves only when all its files went
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            superDialogDismiss.dismissWithCheck(dDialog);
            try {

                // The helper opened in onPreExecute is closed here whatever the result.
                superDbHelper.close();
                superConstants.VIDEO_ALBUM_LIST.removeAll(removed);
                if (s != null) {
                    if (s.equals("success")) {
                        // The instance passed from the row is removed. notifyDataSetChanged then
                        // rebinds every row, so positions stored in click listeners match the
                        // shorter list.
                        myvideofolderlist.remove(album);
                        notifyDataSetChanged();
                        Toast.makeText(dContext, "Delete successful", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * AddToPrivateAlbum
     * <p>
     * used to add all the videos of particular album to private album
     **/
    private class AddToPrivateAlbum extends AsyncTask<superAlbum, Void, String> {
        superDBHelper superDbHelper;
        Dialog dDialog;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the lists with the notify in onPostExecute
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
        public String doInBackground(superAlbum... albums) {
            try {


                int files = 0;
                // Same walk as DeleteAlbum, but each match is first copied to a file with a random
                // 30-character name in the same folder. The original is deleted only after the
                // copy exists.
                for (int i = superConstants.VIDEO_ALBUM_LIST.size() - 1; i >= 0; i--) {
                    if (superConstants.VIDEO_ALBUM_LIST.get(i).getMediaBucketId().equals(albums[0].getMediaBucketId())) {
                        files++;
                        File file = new File(superConstants.VIDEO_ALBUM_LIST.get(i).getMediaPath());
                        File privateFile = new File(file.getParent() + File.separator + new superRandomStringGenerator(30).nextString());
                        if (superAppUtils.copyFileToOther(file.getAbsolutePath(), privateFile.getAbsolutePath())) {
                            if (privateFile.exists()) {
                                // When the original cannot be deleted, the copy is removed and the
                                // file is left out of removed, which makes the result null.
                                if (!superAppUtils.deleteFile(dContext, superConstants.VIDEO_ALBUM_LIST.get(i))) {
                                    privateFile.delete(); // the original stays public: no private copy of it
                                    continue;
                                }
                                // The private database entry records the path of the copy, and any
                                // favorite entry for the media id is removed.
                                superDbHelper.addToPrivate(superConstants.VIDEO_ALBUM_LIST.get(i), privateFile.getAbsolutePath());
                                superDbHelper.removeFromFavorite(superConstants.VIDEO_ALBUM_LIST.get(i).getMediaId());
                                removed.add(superConstants.VIDEO_ALBUM_LIST.get(i));
                            }
                        }
                    }
                }
                album = albums[0];
                return removed.size() == files ? "success" : null; // the album leaves only when all its files went
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            superDialogDismiss.dismissWithCheck(dDialog);
            try {

                superDbHelper.close();
                // Moved videos leave VIDEO_ALBUM_LIST even on partial success; the album row
                // leaves only on "success".
                superConstants.VIDEO_ALBUM_LIST.removeAll(removed);
                if (s != null) {
                    if (s.equals("success")) {
                        myvideofolderlist.remove(album);
                        notifyDataSetChanged();
                        Toast.makeText(dContext, "Added to private", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
