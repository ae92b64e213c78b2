/*
 * Shows the videos of one folder in a grid and runs bulk actions on them: play, share, copy, move,
 * delete, and moving into a private store. onCreate fills the shared superConstants.VIDEO_LIST
 * with the VIDEO_ALBUM_LIST entries whose bucket id matches the intent extra. AdapterAlbumItem
 * then rewrites that same list in place to hold "ad" placeholder rows, so every index used here
 * counts those rows. A long press opens a modal action mode whose checks are mirrored in the
 * adapter's dItemChecked array, and each AsyncTask reads that array by index on a background
 * thread but changes VIDEO_LIST only in onPostExecute. When files have changed, the shared album
 * lists are refetched before the screen closes, and a native banner ad is loaded separately and
 * inflated once it arrives.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superadapter.superFolderAdapter;
import com.fendedor.playit.videoplayer.superfragment.superVideoFolderFragment;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superRandomStringGenerator;
import com.fendedor.playit.videoplayer.vplayer.ActivityPlayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Holds screen state that the inner AsyncTasks and the adapter read directly through the outer
 * instance, some of it from background threads.
 */
public class superVideoItemActivity extends AppCompatActivity {


    /**
     * Same object as this, so inner classes and lambdas can pass the activity as a Context without
     * qualifying this.
     */
    public Activity dActivity = this;
    /**
     * Non-null only while the grid's multi-select action mode is open. getView shows selection
     * overlays only when it is set, onResume skips its refresh while it is set, and every task
     * finishes it when done.
     */
    public ActionMode dActionMode;
    /**
     * dChanges becomes true once a copy or move task has touched files, and then back press and
     * checkDataEmpty run FetchAlbumData instead of closing directly. dFlagCopy picks CopyMultiple
     * when true and MoveMultiple when false once a destination is chosen, and it keeps its last
     * value for the row menu's copy/move button.
     */
    public boolean dChanges = false, dFlagCopy = true;
    /**
     * dParentName is the destination directory path, set by openCopyMoveDialog just before a copy
     * or move task starts. dBucketId is the folder id taken from the intent and used to filter
     * VIDEO_ALBUM_LIST.
     */
    public String dParentName, dBucketId;
    /**
     * Tells what the select menu item does next: true checks every real video and false clears all
     * checks. onCreateActionMode sets it to true, so the first press selects all.
     */
    public boolean dCanAddItem;
    public GridView dGvAlbumItem;
    /**
     * Stays null for a folder with no items, which onResume relies on to do nothing.
     */
    public AdapterAlbumItem dAdapterAlbumItem;
    /**
     * Last clicked grid position, written by the item click listener; it counts placeholder rows
     * like every VIDEO_LIST index.
     */
    int dCurrentPosition;
    RelativeLayout lout_back;
    DotProgressBar progress;
    private LinearLayout adView;
    private String dAlbumName;
    private Toolbar dToolbar;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    private int dRandomAdsDisplay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dRandomAdsDisplay = new Random().nextInt(3);
        Log.d("RANDOM", "Number : " + dRandomAdsDisplay);

        setContentView(R.layout.superactivity_album_item);

        // getExtras() is used without a null check, so the launching intent must carry both the
        // album name and the bucket id extras.
        dAlbumName = getIntent().getExtras().getString(superConstants.INT_albumName);
        dBucketId = getIntent().getExtras().getString(superConstants.INT_bucketId);

        // bindToolbar needs dAlbumName read above. bindControl must run before the adapter and
        // listeners are attached, because it looks up dGvAlbumItem.
        bindToolbar();
        bindControl();

        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
            }
        });

        if (progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }

        try {
            // VIDEO_LIST is shared static state; clearing it drops the previous folder's items
            // before the loop below refills it for this bucket.
            superConstants.VIDEO_LIST.clear();
        } catch (Exception ignored) {
        }

        lout_back = findViewById(R.id.lout_back);
        lout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dAdapterAlbumItem = null;
        superDBHelper superDbHelper = new superDBHelper(dActivity);

        // getMediaBucketId() is called on every album entry, so each entry must carry a non-null
        // bucket id or this throws.
        for (superCustomMedia videoList : superConstants.VIDEO_ALBUM_LIST) {
            if (videoList.getMediaBucketId().equals(dBucketId)) {
                superConstants.VIDEO_LIST.add(videoList);
            }
        }


        superAppUtils.sortVideoAlbumList(this);

        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }

        superDbHelper.close();

        if (superConstants.VIDEO_LIST == null) {
            finish();
        } else if (superConstants.VIDEO_LIST.size() > 0) {
            // The adapter constructor rewrites VIDEO_LIST with placeholder rows, so it is built
            // only after the list is filled. An empty folder skips this branch and leaves
            // dAdapterAlbumItem null.
            dAdapterAlbumItem = null;
            dAdapterAlbumItem = new AdapterAlbumItem(this, dActivity);
            dGvAlbumItem.setAdapter(dAdapterAlbumItem);

            // The lambda parameter shadows the field, so the field is written through this.
            // Placeholder rows have the path "ad" and are ignored. Other rows open ActivityPlayer
            // with the media path and the VIDEO_LIST index, which counts placeholders, with FROM
            // set to "VIDEO_LIST".
            dGvAlbumItem.setOnItemClickListener((parent, view, dCurrentPosition, id) -> {
                this.dCurrentPosition = dCurrentPosition;
                if (superConstants.VIDEO_LIST.get(dCurrentPosition).getMediaPath().equals("ad")) return;
                Intent intent = new Intent(dActivity, ActivityPlayer.class);
                intent.putExtra("medium", superConstants.VIDEO_LIST.get(dCurrentPosition).getMediaPath());
                intent.putExtra("video_position", dCurrentPosition);
                intent.putExtra("FROM", "VIDEO_LIST");
                startActivity(intent);
            });

            dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // Runs for every check change, including those made by setItemChecked in the
                    // select loops below, so the adapter's dItemChecked stays in step with the
                    // grid's own checked state.
                    mode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                    dAdapterAlbumItem.toggleSelection(position, checked);
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_select:
                            // Clear branch: unchecks every index in both the adapter array and the
                            // grid, and each setItemChecked call feeds back through
                            // onItemCheckedStateChanged.
                            if (!dCanAddItem) {
                                item.setIcon(R.drawable.menu_checked);
                                dCanAddItem = true;
                                for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                    dAdapterAlbumItem.dItemChecked[i] = false;
                                    dGvAlbumItem.setItemChecked(i, false);
                                }
                                mode.setTitle("0 Selected");
                            } else {
                                // Select-all branch: dItemChecked is sized to all of VIDEO_LIST,
                                // so it includes placeholder rows, and those are skipped. With 3
                                // videos the list is [v, v, v, ad] and the array has length 4, so
                                // indices 0 to 2 are checked and index 3 is left alone.
                                item.setIcon(R.drawable.menu_cancel);
                                dCanAddItem = false;
                                for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                    if (superConstants.VIDEO_LIST.get(i).getMediaPath().equals("ad")) continue;
                                    dAdapterAlbumItem.dItemChecked[i] = true;
                                    dGvAlbumItem.setItemChecked(i, true);
                                }
                                mode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                            }
                            break;

                        // The confirmation text shows the grid's checked count, and DeleteMultiple
                        // starts only from the confirm button, after the dialog is dismissed.
                        case R.id.menu_delete:
                            final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                            dialog.setContentView(R.layout.superdialog_delete);
                            TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                            txtWarning.setText("Are you sure to delete " + dGvAlbumItem.getCheckedItemCount() + " files?");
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
                                    new DeleteMultiple().execute();
                                }
                            });
                            dialog.show();

                            break;
                        // dFlagCopy has to be set before the dialog opens, because its folder
                        // click and create-new confirm read it to choose the task.
                        case R.id.menu_move:
                            dFlagCopy = false;
                            openCopyMoveDialog();
                            break;
                        case R.id.menu_copy:
                            dFlagCopy = true;
                            openCopyMoveDialog();
                            break;

                        // Share and private both act on the current dItemChecked selection, and
                        // each task ends the action mode in its own onPostExecute.
                        case R.id.menu_share:
                            new ShareMultiple().execute();
                            break;

                        case R.id.menu_private:
                            new AddPrivateMultiple().execute();
                            break;
                    }
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // resetData allocates dItemChecked sized to VIDEO_LIST as it is now, so every
                    // later check indexes that same list.
                    dActionMode = mode;
                    dCanAddItem = true;
                    dAdapterAlbumItem.resetData();
                    mode.getMenuInflater().inflate(R.menu.menu_select, menu);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Clears every flag so a task started later from the row menu does not pick up
                    // old checks. It then empties the sparse selection, which rebinds the grid,
                    // and marks the mode closed so getView hides overlays.
                    for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++)
                        dAdapterAlbumItem.dItemChecked[i] = false;
                    dAdapterAlbumItem.removeSelection();
                    dActionMode = null;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });
        } else {
            // An empty folder gets a message and no adapter or listeners, and the screen stays
            // open.
            Toast.makeText(dActivity, "No Image", Toast.LENGTH_SHORT).show();

        }


        // The banner ad loads independently of the grid, and only onAdLoaded acts; the other
        // callbacks do nothing.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_bannet));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a load callback for any ad object other than the one currently held in
                // the field.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Drops view registrations from any earlier display before new views are registered at the
        // end of this method.
        nativeBannerAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated with attachToRoot false and then added explicitly to the NativeAdLayout
        // container.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

        // The ad-options view replaces whatever the choices container held and is placed at index
        // 0.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);

        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);

        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // With no call to action the button becomes INVISIBLE rather than GONE, so it keeps its
        // space in the banner layout.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdBody.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are clickable; the icon view is passed
        // separately as the ad's icon media view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Needs dAlbumName, so onCreate reads the extras before calling this.
     */
    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        TextView txtTitle = dToolbar.findViewById(R.id.tvTooltitle);
        txtTitle.setText(dAlbumName);
    }


    /**
     * Sets modal multiple choice so a long press starts an action mode. The real mode listener is
     * attached in onCreate only when the folder has items, and the no-data view is hidden here
     * whatever the content.
     */
    private void bindControl() {

        dGvAlbumItem = findViewById(R.id.gvAlbumItem);

        findViewById(R.id.tvNodata).setVisibility(View.GONE);

        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (dActionMode == null) {
            if (dAdapterAlbumItem != null) {
                if (superConstants.VIDEO_LIST.size() > 0) {
                    dAdapterAlbumItem.notifyDataSetChanged();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a collection after the activity is destroyed; the runtime may
        // ignore the request.
        System.gc();
    }

    @Override
    public void onBackPressed() {

        if (dChanges) {
            new FetchAlbumData().execute();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds Uris for the checked items in the background and hands them to
     * superAppUtils.shareMultipleFile on the main thread.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * Raw list that holds only Uri values.
         */
        ArrayList shareList = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        @Override
        public Void doInBackground(Void... params) {
            int i = 0;
            // Reads VIDEO_LIST at the same positions as dItemChecked, so the array must have been
            // sized from the current list.
            while (i < dAdapterAlbumItem.dItemChecked.length) {
                try {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File file = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        try {
                            Uri uri;
                            // FileProvider needs an authority made of the package name plus
                            // ".provider". If it throws, for example for a path outside its
                            // configured roots, a plain file Uri is added instead.
                            uri = FileProvider.getUriForFile(dActivity, getPackageName() + ".provider", file);
                            shareList.add(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Uri uri = Uri.fromFile(file);
                            shareList.add(uri);
                        }
                    }
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDialogDismiss.dismissWithCheck(dialog);
            // The action mode ends before the share sheet opens, and onDestroyActionMode then
            // clears dItemChecked.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            superAppUtils.shareMultipleFile(dActivity, shareList);
        }
    }

    /**
     * Moves each checked file into dParentName by copying it and then deleting the original.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        superDBHelper superDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected file was not moved

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(dActivity);
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Walks indices from the end. Items leave VIDEO_LIST only in onPostExecute, so
                // each index still points at its own item for the whole loop.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File file = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        File desFile = new File(dParentName, file.getName());
                        // A destination equal to the source, which happens when moving into the
                        // same folder, is skipped and does not count as a failure.
                        if (!(desFile.getAbsolutePath().equals(file.getAbsolutePath()))) {
                            // The copy counts only when it reports success and the destination
                            // exists. The new file is registered with the media store before the
                            // original is deleted, so the copy is kept even when the delete fails
                            // and failed is set.
                            if (superAppUtils.copyFileToOther(file.getAbsolutePath(), desFile.getAbsolutePath()) && desFile.exists()) {
                                superAppUtils.refreshMediaStore(dActivity, desFile);
                                if (superAppUtils.deleteFile(dActivity, superConstants.VIDEO_LIST.get(i))) {
                                    superDbHelper.removeFromFavorite(superConstants.VIDEO_LIST.get(i).getMediaId());
                                    removed.add(superConstants.VIDEO_LIST.get(i));
                                } else {
                                    failed = true;
                                }
                            } else {
                                failed = true;
                            }
                        }
                    }
                    // Set on every loop pass, checked or not, so any run over a non-empty array
                    // marks the data as changed.
                    dChanges = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread: the helper is closed and the list trimmed before the mode
            // ends, and onDestroyActionMode then rebinds the grid. checkDataEmpty may close the
            // screen when only placeholders remain.
            superDbHelper.close();
            superConstants.VIDEO_LIST.removeAll(removed);
            superDialogDismiss.dismissWithCheck(dialog);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            if (!failed) {
                Toast.makeText(dActivity, "Move successful", Toast.LENGTH_SHORT).show();
            }
            checkDataEmpty();
        }
    }

    /**
     * Refetches the shared video and album lists in the background, notifies the folder fragment's
     * adapter, and finishes this screen whether or not the fetch threw.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(superVideoItemActivity.this);
            dialog.setMessage("Update Changes....");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Both shared lists are emptied first. Videos are then fetched before albums, and
                // an exception leaves the lists as far as they had been filled.
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();

                superAppUtils.fetchVideoData(superVideoItemActivity.this);
                superAppUtils.fetchVideoAlbum(superVideoItemActivity.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // superVideoFolderFragment.dAdapterNew is static. Notifying it belongs on the main
            // thread, which onPostExecute provides.
            superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            try {
                // Any error while dismissing is swallowed so that finish() still runs.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ignored) {
            }

            finish();
        }
    }

    /**
     * Lets the user pick a destination, either an existing folder listed from
     * superConstants.VideoList or a newly named directory. It then starts CopyMultiple or
     * MoveMultiple according to dFlagCopy, and the task uses whatever is checked in dItemChecked
     * at that moment.
     */
    public void openCopyMoveDialog() {
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);
        if (dFlagCopy) {
            ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Copy To");
        } else {
            ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Move To");
        }

        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

        GridView lvFile = dialog.findViewById(R.id.lvFolder);
        // Each VideoList entry stands for a folder. A click takes the parent directory of that
        // entry's media path as the destination, so /storage/Movies/a.mp4 makes dParentName
        // /storage/Movies.
        lvFile.setAdapter(new superFolderAdapter(dActivity, superConstants.VideoList));
        lvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                superDialogDismiss.dismissWithCheck(dialog);
                File file = new File(superConstants.VideoList.get(position).getMediaPath());
                dParentName = file.getParent();
                if (dFlagCopy) {
                    new CopyMultiple().execute();
                } else {
                    new MoveMultiple().execute();
                }
            }
        });

        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superDialogDismiss.dismissWithCheck(dialog);
                final Dialog dialogAdd = new Dialog(dActivity, R.style.CustomDialog);
                dialogAdd.setContentView(R.layout.superdialog_create_new);
                final EditText txtAlbum = dialogAdd.findViewById(R.id.txtNewAlbum);

                dialogAdd.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        superDialogDismiss.dismissWithCheck(dialogAdd);
                    }
                });
                dialogAdd.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name keeps the dialog open and shows an error. Any other name
                        // becomes a subdirectory of the gallery directory, created if it does not
                        // already exist.
                        String str_album = txtAlbum.getText().toString();
                        if (!str_album.isEmpty()) {
                            File file = new File(superAppUtils.createGalleryDirectory(), str_album);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // dParentName must be set before the task starts, since the task reads
                            // it on its background thread.
                            dParentName = file.getAbsolutePath();
                            superDialogDismiss.dismissWithCheck(dialogAdd);
                            if (dFlagCopy) {
                                new CopyMultiple().execute();
                            } else {
                                new MoveMultiple().execute();
                            }

                        } else {
                            txtAlbum.requestFocus();
                            txtAlbum.setError("Album name can not be empty!");
                        }
                    }
                });
                dialogAdd.show();
            }
        });
        dialog.show();
    }


    /**
     * allMatch is true for an empty stream, so both [] and a list holding only "ad" placeholders,
     * such as [ad], count as empty. That case refetches when dChanges is set and otherwise just
     * finishes.
     */
    public void checkDataEmpty() {
        if (superConstants.VIDEO_LIST.stream().allMatch(media -> media.getMediaPath().equals("ad"))) {
            if (dChanges) {
                new FetchAlbumData().execute();
            } else {
                finish();
            }
        }
    }

    /**
     * Copies each checked file into dParentName; the originals and VIDEO_LIST stay as they are, so
     * the grid is only rebound.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        boolean failed; // a selected file was not copied

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File file = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        // Keeps the source file name, so clip.mp4 lands in the chosen folder as
                        // clip.mp4.
                        File desFile = new File(dParentName, file.getName());
                        if (superAppUtils.copyFileToOther(file.getAbsolutePath(), desFile.getAbsolutePath()) && desFile.exists()) {
                            superAppUtils.refreshMediaStore(dActivity, desFile);
                            // Set only for copies that succeeded, whereas MoveMultiple sets it on
                            // every pass.
                            dChanges = true;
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

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Ending the mode clears dItemChecked through onDestroyActionMode before the grid is
            // rebound.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            dAdapterAlbumItem.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dialog);
            if (!failed) {
                Toast.makeText(dActivity, "Copy successful", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads one video's duration off the main thread, formats it, caches it on the media item, and
     * shows it in the row's TextView.
     */
    private final class getvideoduration extends AsyncTask<Void, Void, String> {

        TextView v_duration;
        int position;
        superCustomMedia media; // the row's own item, wherever the list has moved it when the task ends

        public getvideoduration(TextView v_duration, int position) {
            this.v_duration = v_duration;
            this.position = position;
            // The item is fetched here on the calling thread, so position must be a valid
            // VIDEO_LIST index at construction.
            media = superConstants.VIDEO_LIST.get(position);
        }

        @Override
        public String doInBackground(Void... strArr) {
            String duration = null;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(media.getMediaPath());
                // extractMetadata returns the duration in milliseconds as text. A null or
                // non-numeric value makes parseLong throw, which the catch turns into a null
                // result.
                duration = String.valueOf(Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                if (duration != null) {
                    long millSeconds = Integer.parseInt(duration);
                    // An hour or more uses hh:mm:ss: 3,725,000 ms gives 1 hour, 62 total minutes
                    // minus 60 gives 2, and 3,725 total seconds minus 3,720 gives 5, so
                    // "01:02:05". Shorter durations use mm:ss, so 125,000 ms gives "02:05".
                    if (TimeUnit.MILLISECONDS.toHours(millSeconds) > 0) {
                        mediaMetadataRetriever.release();
                        return String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millSeconds), TimeUnit.MILLISECONDS.toMinutes(millSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSeconds)), TimeUnit.MILLISECONDS.toSeconds(millSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSeconds)));
                    }
                    mediaMetadataRetriever.release();
                    return String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millSeconds), TimeUnit.MILLISECONDS.toSeconds(millSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSeconds)));
                }
                mediaMetadataRetriever.release();
                return "00:00";
            } catch (Exception e) {
                // The retriever is released on the failure path too; a failure during release is
                // ignored.
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                }
                return null;
            }
        }

        @Override
        public void onPreExecute() {
            v_duration.setText("");
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String s) {
            // Caching lets getView show the duration without another task next time. A null result
            // is cached as well, so that row starts a new task on its next bind.
            media.setDuration(s);
            v_duration.setVisibility(View.VISIBLE);
            v_duration.setText(s);
        }
    }

    /**
     * Binds VIDEO_LIST to grid rows and keeps the selection state that the tasks read.
     */
    private class AdapterAlbumItem extends BaseAdapter {

        /**
         * One flag per VIDEO_LIST index, placeholders included. It is null until resetData runs,
         * which onCreateActionMode and the row menu both do before any task reads it.
         */
        public boolean[] dItemChecked;
        /**
         * True once a placeholder has been inserted between videos. While it is false, the only
         * placeholder sits at the end and getCount hides it.
         */
        boolean adAdded = false;
        final superVideoItemActivity owner;
        Context dContext;
        /**
         * Tracks checked positions alongside dItemChecked; removeSelection clears it.
         */
        private SparseBooleanArray dSelectedItemsIds;

        public AdapterAlbumItem(superVideoItemActivity activity, Context context) {
            owner = activity;
            // Insert an ad placeholder after every six videos, or one at the end if none was inserted
            ArrayList<superCustomMedia> temp = new ArrayList();
            // j counts videos since the last placeholder. With 7 videos, i = 0 to 5 add six
            // videos, then at i = 6 j is 6, so a placeholder goes in first and the list has 8
            // entries. With 3 videos nothing is inserted between them and one placeholder follows
            // the last.
            int j = 0;
            for (int i = 0; i < superConstants.VIDEO_LIST.size(); i++) {
                if (j == 6) {
                    temp.add(new superCustomMedia(0, 0, 0L, "", "", "", "ad"));
                    adAdded = true;
                    j = 0;
                }

                j++;
                temp.add(superConstants.VIDEO_LIST.get(i));
                // This trailing placeholder leaves adAdded false, which is how getCount knows to
                // leave it out.
                if (i + 1 == superConstants.VIDEO_LIST.size() && !adAdded)
                    temp.add(new superCustomMedia(0, 0, 0L, "", "", "", "ad"));

            }

            // The shared list is replaced in place, so indices in the click handler, select-all
            // and the tasks all count placeholders. Building the adapter again over the same list
            // would insert placeholders again.
            superConstants.VIDEO_LIST.clear();
            superConstants.VIDEO_LIST.addAll(temp);


            dContext = context;
        }

        @Override
        public int getCount() {
            // With 3 videos the list holds 4 entries and adAdded is false, so the count is 3 and
            // the trailing placeholder is never shown. With 7 videos all 8 entries count. The
            // adapter is built only for a non-empty list, so the count is never negative.
            return superConstants.VIDEO_LIST.size() - (adAdded ? 0 : 1);
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the media item; callers read VIDEO_LIST directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * If dItemChecked is still null or too short for i, the catch reallocates it from the
         * current list, which drops all earlier checks, and then sets the flag again.
         */
        public void toggleSelection(int i, boolean flag) {
            try {
                dItemChecked[i] = flag;
            } catch (Exception ex) {
                resetData();
                dItemChecked[i] = flag;
            }

            if (flag) {
                dSelectedItemsIds.put(i, flag);
            } else {
                dSelectedItemsIds.delete(i);
            }
            // Rebinding makes getView redraw the selection overlays.
            notifyDataSetChanged();
        }

        public void removeSelection() {
            dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Drops every selection by allocating a new all-false array sized to VIDEO_LIST now,
         * placeholders included, plus an empty sparse set.
         */
        public void resetData() {
            dItemChecked = new boolean[superConstants.VIDEO_LIST.size()];
            dSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            ViewHolder viewholder;
            // A new row is inflated on every call and the passed-in view is not reused, so no
            // listener from an earlier bind stays on the row.
            view = LayoutInflater.from(owner.dActivity).inflate(R.layout.superadapter_album_item, null);
            viewholder = new ViewHolder();
            viewholder.dImgView = view.findViewById(R.id.imgView);
            viewholder.dLlSelected = view.findViewById(R.id.llSelected);
            viewholder.vsize = view.findViewById(R.id.vsize);
            viewholder.vname = view.findViewById(R.id.vname);
            viewholder.v_duration = view.findViewById(R.id.v_duration);
            viewholder.more = view.findViewById(R.id.lout_more);
            view.setTag(viewholder);


            if (superConstants.VIDEO_LIST.size() > 0) {

                // The overlay shows only during action mode and only for checked positions, and
                // dItemChecked is indexed directly, so it must cover position once the mode is on.
                if (dActionMode == null) {
                    viewholder.dLlSelected.setVisibility(View.GONE);
                } else if (dItemChecked[position]) {
                    viewholder.dLlSelected.setVisibility(View.VISIBLE);
                } else {
                    viewholder.dLlSelected.setVisibility(View.GONE);
                }

                viewholder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // resetData clears any earlier selection. Each action below then checks
                        // only this position, so the same bulk task handles this one item.
                        resetData();
                        final Dialog dialog = new Dialog(superVideoItemActivity.this);
                        dialog.setCancelable(true);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.bottomsheet);

                        TextView name = dialog.findViewById(R.id.videoname);
                        try {
                            // Shows the text after the last '/', so /sdcard/Movies/clip.mp4 is
                            // shown as clip.mp4.
                            name.setText(superConstants.VIDEO_LIST.get(position).getMediaPath().substring(superConstants.VIDEO_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));
                        } catch (Exception e) {
                        }

                        LinearLayout btnPrivate = dialog.findViewById(R.id.bb1),
                                btnShare = dialog.findViewById(R.id.bb2),
                                btnCopyMove = dialog.findViewById(R.id.bb3),
                                btnDelete = dialog.findViewById(R.id.bb4);

                        btnPrivate.setOnClickListener(v1 -> {

                            toggleSelection(position, true);
                            new AddPrivateMultiple().execute();
                            dialog.dismiss();

                        });
                        btnShare.setOnClickListener(view -> {
                            toggleSelection(position, true);
                            new ShareMultiple().execute();
                            dialog.dismiss();
                        });

                        // The copy/move dialog follows dFlagCopy as last set, which is true unless
                        // the action-mode move item was used.
                        btnCopyMove.setOnClickListener(view -> {
                            toggleSelection(position, true);
                            openCopyMoveDialog();
                            dialog.dismiss();
                        });
                        btnDelete.setOnClickListener(view -> {
                            toggleSelection(position, true);
                            new DeleteMultiple().execute();
                            dialog.dismiss();
                        });

                        dialog.show();
                    }
                });

                // Kilobytes come from integer division, and MB and GB are derived from those whole
                // kilobytes. 500 bytes shows "500 B". 1,572,864 bytes gives 1536 KB and 1.5 MB,
                // shown as "1.50 MB". 2,097,152 bytes gives exactly 2.0 and shows "2 MB".
                long fileSize = new File(superConstants.VIDEO_LIST.get(position).getMediaPath()).length();
                long fileSizeInKB = fileSize / 1024;
                double fileSizeInMB = ((fileSizeInKB / 1024d));
                double fileSizeInGB = ((fileSizeInMB / 1024));
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                DecimalFormat wholeFormat = new DecimalFormat("#");
                // A zero-length file matches none of the first three branches and reaches the last
                // one, where the size text is left as the layout set it because 0 MB is below
                // 1024.
                if (fileSizeInKB < 1 && fileSize != 0) {

                    viewholder.vsize.setText(fileSize + " B");
                    viewholder.vname.setText(superConstants.VIDEO_LIST.get(position).getMediaPath().substring(superConstants.VIDEO_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));

                    Glide.with(dContext).load(superConstants.VIDEO_LIST.get(position).getMediaPath()).into(viewholder.dImgView);
                } else if (fileSizeInKB >= 1 && fileSizeInKB < 1024) {

                    viewholder.vsize.setText(fileSizeInKB + " KB");
                    viewholder.vname.setText(superConstants.VIDEO_LIST.get(position).getMediaPath().substring(superConstants.VIDEO_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));

                    Glide.with(dContext).load(superConstants.VIDEO_LIST.get(position).getMediaPath()).into(viewholder.dImgView);
                } else if (fileSizeInKB >= 1024 && fileSizeInMB < 1024) {
                    // % 1 == 0 detects a whole number so it prints without decimals; otherwise
                    // "#.00" prints exactly two decimals.
                    if (fileSizeInMB % 1 == 0) {
                        viewholder.vsize.setText((wholeFormat.format(fileSizeInMB)) + " MB");
                    } else {
                        viewholder.vsize.setText((decimalFormat.format(fileSizeInMB)) + " MB");
                    }

                    viewholder.vname.setText(superConstants.VIDEO_LIST.get(position).getMediaPath().substring(superConstants.VIDEO_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));

                    Glide.with(dContext).load(superConstants.VIDEO_LIST.get(position).getMediaPath()).into(viewholder.dImgView);
                } else {

                    if (fileSizeInMB >= 1024) {

                        if (fileSizeInGB % 1 == 0) {
                            viewholder.vsize.setText((wholeFormat.format(fileSizeInGB)) + " GB");
                        } else {
                            viewholder.vsize.setText((decimalFormat.format(fileSizeInGB)) + " GB");
                        }
                    }

                    try {
                        viewholder.vname.setText(superConstants.VIDEO_LIST.get(position).getMediaPath().substring(superConstants.VIDEO_LIST.get(position).getMediaPath().lastIndexOf("/") + 1));
                    } catch (Exception e) {
                    }
                    Glide.with(dContext).load(superConstants.VIDEO_LIST.get(position).getMediaPath()).into(viewholder.dImgView);
                }
                // A cached duration is shown directly. Otherwise the view is hidden, and
                // getvideoduration fills it in and makes it visible later.
                if (superConstants.VIDEO_LIST.get(position).getDuration() != null && !superConstants.VIDEO_LIST.get(position).getDuration().equalsIgnoreCase("")) {
                    viewholder.v_duration.setText(superConstants.VIDEO_LIST.get(position).getDuration());
                } else {
                    viewholder.v_duration.setVisibility(View.GONE);
                    new getvideoduration(viewholder.v_duration, position).execute();
                }
            }
            return view;
        }

        public class ViewHolder {
            ImageView dImgView;
            RelativeLayout dLlSelected, more;
            TextView vsize;
            TextView vname, v_duration;
        }
    }

    /**
     * Deletes each checked file through superAppUtils.deleteFile and clears its favorite entry,
     * then refetches the shared album data on the main thread.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected file stayed


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.super_dialog_delete);
            dDialog.setCancelable(false);
            dDialog.show();

        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        // Only items whose delete reports success are removed from favorites and
                        // queued for removal from VIDEO_LIST.
                        if (superAppUtils.deleteFile(dActivity, superConstants.VIDEO_LIST.get(i))) {
                            dSuperDbHelper.removeFromFavorite(superConstants.VIDEO_LIST.get(i).getMediaId());
                            removed.add(superConstants.VIDEO_LIST.get(i));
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

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dSuperDbHelper.close();
            superConstants.VIDEO_LIST.removeAll(removed);

            // The album refetch runs here on the main thread, and any exception from it is dropped
            // so the rest of this method still runs.
            try {
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(superVideoItemActivity.this);
                superAppUtils.fetchVideoAlbum(superVideoItemActivity.this);
                superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            } catch (Exception e) {
            }


            if (!failed) {
                Toast.makeText(dActivity, "Delete successful", Toast.LENGTH_SHORT).show();
            }
            // The grid is rebound before the mode ends. checkDataEmpty comes last, so a screen
            // with only placeholders left closes after the dialog is gone.
            dAdapterAlbumItem.notifyDataSetChanged();
            if (dActionMode != null) {
                dActionMode.finish();
            }
            superDialogDismiss.dismissWithCheck(dDialog);
            checkDataEmpty();
        }
    }

    /**
     * Makes each checked video private by copying it to a random 30-character name in the same
     * folder, deleting the original, and recording the new path with addToPrivate.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected video stayed public


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();


        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File source = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        // The generated name has no extension, so /dir/clip.mp4 becomes /dir/
                        // followed by 30 generated characters.
                        File target = new File(source.getParent() + File.separator + new superRandomStringGenerator(30).nextString());

                        if (superAppUtils.copyFileToOther(source.getAbsolutePath(), target.getAbsolutePath()) && target.exists()) {

                            if (!superAppUtils.deleteFile(dActivity, superConstants.VIDEO_LIST.get(i))) {
                                target.delete(); // the original stays public: so does the video
                                failed = true;
                                continue;
                            }
                            // The database records are written only after the original is deleted,
                            // so a failed delete leaves no private record for that item.
                            dSuperDbHelper.addToPrivate(superConstants.VIDEO_LIST.get(i), target.getAbsolutePath());
                            dSuperDbHelper.removeFromFavorite(superConstants.VIDEO_LIST.get(i).getMediaId());
                            Log.v("getlength", "" + i);
                            removed.add(superConstants.VIDEO_LIST.get(i));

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

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dSuperDbHelper.close();
            // Unlike DeleteMultiple, the action mode ends here before the album refetch and the
            // dialog dismissal.
            superConstants.VIDEO_LIST.removeAll(removed);
            if (dActionMode != null) {
                dActionMode.finish();
            }

            try {
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(superVideoItemActivity.this);
                superAppUtils.fetchVideoAlbum(superVideoItemActivity.this);
                superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            } catch (Exception e) {
            }
            superDialogDismiss.dismissWithCheck(dDialog);


            if (!failed) {
                Toast.makeText(dActivity, "Added to private", Toast.LENGTH_SHORT).show();
            }
            dAdapterAlbumItem.notifyDataSetChanged();
            checkDataEmpty();
        }
    }

}
