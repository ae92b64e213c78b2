/*
 * Shows the photos of one album (bucket) in a resizable grid and runs batch actions on a
 * multi-selection. onCreate copies the entries of the global superConstants.PHOTO_ARRAY_LIST whose
 * bucket id matches the intent's id into superConstants.PHOTO_LIST, and the adapter and grid
 * positions follow that list's order. Selection lives in the adapter's dItemChecked array; the
 * AsyncTask inner classes read PHOTO_LIST at the same index, do file work in the background and
 * change the list only in onPostExecute. dChanges marks that files changed, so leaving the screen
 * or emptying the album runs FetchAlbumData, which reloads the global lists and finishes.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superadapter.AdapterAlbumItem;
import com.fendedor.playit.videoplayer.superadapter.superFolderAdapter;
import com.fendedor.playit.videoplayer.superfragment.superAlbumFragment;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.ResizableGridView;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superGlobal;
import com.fendedor.playit.videoplayer.superutils.superRandomStringGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the grid's pinch listener; its pinch callbacks are empty here, and column changes are
 * saved through the separate count listener set in onCreate.
 */
public class superAlbumItemActivity extends AppCompatActivity implements ResizableGridView.ResizableGridViewListener{

    /**
     * Kept as a field so the anonymous listeners and inner tasks can use the activity as Context
     * without writing superAlbumItemActivity.this.
     */
    public Activity dActivity = this;
    public ResizableGridView dGvAlbumItem;
    /**
     * Non-null only while the multi-select action mode is open: set in onCreateActionMode and
     * cleared in onDestroyActionMode. Tasks finish it when done, and onResume skips its empty-list
     * check while it is set.
     */
    public static ActionMode dActionMode;
    /**
     * Bucket id from the launching intent; it is both the filter key for PHOTO_LIST and the
     * "bucket_id" extra passed to the image viewer.
     */
    public static String dBucketId;
    private String dAlbumName;
    /**
     * Select-all toggle state: true means the next menu_select press checks every item, false
     * means it clears them. Reset to true each time action mode starts.
     */
    public boolean dCanAddItem;
    private Toolbar dToolbar;
    /**
     * Rebuilt whenever PHOTO_LIST is reloaded. Its dItemChecked indexes are read as PHOTO_LIST
     * indexes by every batch task.
     */
    public static AdapterAlbumItem dAdapterAlbumItem;
    int dCurrentPosition;
    /**
     * Destination directory for MoveMultiple and CopyMultiple; the dialogs set it just before
     * starting the task, whose doInBackground reads it.
     */
    public String dParentName;
    /**
     * Set once a move or copy changed files on disk. When true, back navigation and an emptied
     * album run FetchAlbumData instead of simply closing.
     */
    public boolean dChanges = false;
    DotProgressBar progress;

    //FaceBook Banner Ad
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    //FaceBook Banner Ad
    private NativeBannerAd nativeBannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_album_item);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both extras are required: getExtras() returns null when the intent has none, and these
        // lines would then throw before anything is shown.
        dAlbumName = getIntent().getExtras().getString(superConstants.INT_albumName);
        dBucketId = getIntent().getExtras().getString(superConstants.INT_bucketId);
        // Must run after dAlbumName is read, because it writes the album name into the toolbar
        // title.
        bindToolbar();
        // Assigns dGvAlbumItem, so it has to come before the adapter and listeners are attached to
        // the grid below.
        bindControl();

        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        if (progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }

        // Empties the shared list left over from an earlier album; any exception here is swallowed
        // so screen setup continues.
        try {
            superConstants.PHOTO_LIST.clear();
        } catch (Exception e) {
        }

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
            }
        });

        // Keeps global order while filtering, e.g. a global list of 10 photos with 4 in this
        // bucket yields a PHOTO_LIST of 4.
        for (superCustomMedia info : superConstants.PHOTO_ARRAY_LIST) {
            if (info.getMediaBucketId().equals(dBucketId)) {
                superConstants.PHOTO_LIST.add(info);
            }
        }


        // Runs before the adapter is created, so whatever order it leaves is the order that grid
        // positions and selection indexes refer to.
        superAppUtils.sortAlbumList(this);

        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }

        if (superConstants.PHOTO_LIST == null) {
            finish();
        } else {

            // With an empty album no adapter or selection listener is attached, and only a toast
            // is shown.
            if (superConstants.PHOTO_LIST.size() > 0) {
                dAdapterAlbumItem = null;
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                // Registers this activity for pinch callbacks and persists each new column count
                // under "colum_count"/"colum_count_image", the same key onResume reads back with a
                // default of 3.
                dGvAlbumItem.setListener(superAlbumItemActivity.this, new ResizableGridView.ChangeColumCountListner() {
                    @Override
                    public void oncloumCountChange(int ColumCount) {
                        getSharedPreferences("colum_count", Context.MODE_PRIVATE).edit().putInt("colum_count_image", ColumCount).apply();
                    }
                });
                dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped position is sent with the bucket id and the "album" type, so
                        // the viewer receives the grid index in this sorted list.
                        dCurrentPosition = i;
                        Intent dIntent = new Intent(dActivity, superShowImageActivity.class);
                        dIntent.putExtra("image_type", "album");
                        dIntent.putExtra("bucket_id", dBucketId);
                        dIntent.putExtra(superConstants.INT_position, dCurrentPosition);
                        startActivity(dIntent);
                    }
                });
                dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The title uses the grid's own checked count, while toggleSelection
                        // mirrors the single change into the adapter.
                        final int checkedCount = dGvAlbumItem.getCheckedItemCount();
                        mode.setTitle(checkedCount + " Selected");
                        dAdapterAlbumItem.toggleSelection(position, checked);
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // Stored statically so tasks and onResume can tell whether selection is
                        // active; dCanAddItem is reset so the first menu_select press selects all.
                        dActionMode = mode;
                        dCanAddItem = true;
                        dAdapterAlbumItem.resetData();
                        mode.getMenuInflater().inflate(R.menu.menu_select, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the framework the menu was not changed.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem menu) {
                        switch (menu.getItemId()) {
                            case R.id.menu_select:
                                // With dCanAddItem false everything was selected, so this branch
                                // clears every flag in both the adapter array and the grid. For
                                // example, 12 photos: the first press checks all 12 ("12
                                // Selected", cancel icon) and the second clears them ("0
                                // Selected", check icon).
                                if (!dCanAddItem) {
                                    menu.setIcon(R.drawable.menu_checked);
                                    dCanAddItem = true;
                                    for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                        dAdapterAlbumItem.dItemChecked[i] = false;
                                        dGvAlbumItem.setItemChecked(i, false);
                                    }
                                    mode.setTitle("0 Selected");
                                } else {
                                    menu.setIcon(R.drawable.menu_cancel);
                                    dCanAddItem = false;
                                    for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                        dAdapterAlbumItem.dItemChecked[i] = true;
                                        dGvAlbumItem.setItemChecked(i, true);
                                    }
                                    mode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                                }
                                break;
                            case R.id.menu_delete:
                                // Delete asks for confirmation first, showing the current checked
                                // count; only the confirm button starts DeleteMultiple, and it
                                // dismisses the dialog before doing so.
                                final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);
                                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                txtWarning.setText("Are you sure to delete " + dGvAlbumItem.getCheckedItemCount() + " files?");
                                dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                    }
                                });
                                dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                        new DeleteMultiple().execute();
                                    }
                                });
                                dialog.show();
                                break;
                            case R.id.menu_share:
                                new ShareMultiple().execute();
                                break;
                            case R.id.menu_move:
                                openMoveDialog();
                                break;
                            case R.id.menu_copy:
                                openCopyDialog();
                                break;
                            case R.id.menu_private:
                                new AddPrivateMultiple().execute();
                                break;
                        }
                        // Every case has already run its action; returning false only reports the
                        // click as not consumed.
                        return false;
                    }


                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Clears the adapter flags and selection, and nulls dActionMode so
                        // onResume treats selection as over. The tasks rely on this by finishing
                        // the mode in onPostExecute.
                        for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                            dAdapterAlbumItem.dItemChecked[i] = false;
                        }
                        dAdapterAlbumItem.removeSelection();
                        dActionMode = null;
                    }
                });
            } else {
                Toast.makeText(dActivity, "No Image", Toast.LENGTH_SHORT).show();
            }
        }

        //Facebook Native Banner ad Integration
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
                // Ignores callbacks for any ad object other than the current one, and callbacks
                // that arrive after nativeBannerAd was set to null.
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
        // Loading is asynchronous; the ad views are built only in onAdLoaded through inflateAd.
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        //Facebook Native Banner ad Integration

    }

    //Facebook Banner Ad
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Releases views registered by an earlier call before new ones are registered at the end
        // of this method.
        nativeBannerAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added explicitly, so each call appends one
        // more adView to the container.
        adView = (LinearLayout)inflater.inflate(R.layout.native_banner, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view is placed at index 0 of a container that is cleared first, so it never
        // stacks.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the title and the button respond to clicks; the icon view is passed separately as
        // the ad's icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }
    //Facebook Banner Ad

    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView dTxtTitle = dToolbar.findViewById(R.id.tvTooltitle);
        dTxtTitle.setText(dAlbumName);
    }

    private void bindControl() {
        dGvAlbumItem = findViewById(R.id.gvAlbumItem);
        findViewById(R.id.tvNodata).setVisibility(View.GONE);
        // Modal multi-choice lets a long press start action mode. The listener is null until
        // onCreate installs the real one for a non-empty album.
        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Required by ResizableGridViewListener; pinch gestures trigger nothing here.
     */
    public void onPinchIn() {

    }

    public void onPinchOut() {

    }

    /**
     * Picks a move destination in two ways: an existing album from superAlbumListNew or a new
     * folder under the gallery directory. The dialog is not cancelable, so only Cancel or a choice
     * closes it.
     */
    public void openMoveDialog() {
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Move To");
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

        final GridView dLvFolder = dialog.findViewById(R.id.lvFolder);
        dLvFolder.setAdapter(new superFolderAdapter(dActivity, superConstants.superAlbumListNew));
        dLvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                superDialogDismiss.dismissWithCheck(dialog);

                // The album entry's media path is a file inside that album, so its parent is the
                // target folder, e.g. ".../Trip/a.jpg" gives ".../Trip".
                File file = new File(superConstants.superAlbumListNew.get(i).getMediaPath());

                dParentName = file.getParent();
                new MoveMultiple().execute();
            }
        });
        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                superDialogDismiss.dismissWithCheck(dialog);

                final Dialog newAlbumDialog = new Dialog(dActivity, R.style.CustomDialog);
                newAlbumDialog.setContentView(R.layout.superdialog_create_new);
                final EditText txtNewAlbum = newAlbumDialog.findViewById(R.id.txtNewAlbum);
                newAlbumDialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        superDialogDismiss.dismissWithCheck(newAlbumDialog);
                    }
                });
                newAlbumDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str = txtNewAlbum.getText().toString();
                        // An empty name keeps the dialog open with a field error. Only isEmpty is
                        // tested, so a name made of spaces is accepted.
                        if (!(str.isEmpty())) {

                            File dir = new File(superAppUtils.createGalleryDirectory(), str);
                            // mkdir creates only the last directory level, and its result is not
                            // checked before the move starts.
                            if (!dir.exists()) {
                                dir.mkdir();
                            }

                            // Must be set before execute(), because doInBackground reads
                            // dParentName on the worker thread.
                            dParentName = dir.getAbsolutePath();
                            superDialogDismiss.dismissWithCheck(newAlbumDialog);
                            new MoveMultiple().execute();

                        } else {
                            txtNewAlbum.requestFocus();
                            txtNewAlbum.setError("Album name can not be empty!");
                        }

                    }
                });
                newAlbumDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as openMoveDialog, but it starts CopyMultiple, so the source files stay in this
     * album.
     */
    public void openCopyDialog() {
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Copy To");
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

        final GridView dLvFolder = dialog.findViewById(R.id.lvFolder);
        dLvFolder.setAdapter(new superFolderAdapter(dActivity, superConstants.superAlbumListNew));
        dLvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                superDialogDismiss.dismissWithCheck(dialog);

                File file = new File(superConstants.superAlbumListNew.get(i).getMediaPath());

                dParentName = file.getParent();
                new CopyMultiple().execute();
            }
        });
        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                superDialogDismiss.dismissWithCheck(dialog);

                final Dialog newAlbumDialog = new Dialog(dActivity, R.style.CustomDialog);
                newAlbumDialog.setContentView(R.layout.superdialog_create_new);
                final EditText txtNewAlbum = newAlbumDialog.findViewById(R.id.txtNewAlbum);

                newAlbumDialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        superDialogDismiss.dismissWithCheck(newAlbumDialog);
                    }
                });
                newAlbumDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str = txtNewAlbum.getText().toString();
                        if (!(str.isEmpty())) {


                            File dir = new File(superAppUtils.createGalleryDirectory(), str);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }

                            dParentName = dir.getAbsolutePath();
                            superDialogDismiss.dismissWithCheck(newAlbumDialog);
                            new CopyMultiple().execute();

                        } else {
                            txtNewAlbum.requestFocus();
                            txtNewAlbum.setError("Album name can not be empty!");
                        }

                    }
                });
                newAlbumDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Called after moves and privatizing. Does nothing while photos remain; for an empty album it
     * refreshes the global lists first when dChanges is set (FetchAlbumData then finishes) or
     * finishes directly.
     */
    public void checkDataEmpty() {
        if (superConstants.PHOTO_LIST.size() <= 0) {
            if (dChanges) {
                new FetchAlbumData().execute();
            } else {
                finish();
            }
        }
    }

    /**
     * Moves each selected photo by copying it to dParentName and then deleting the original. Items
     * are collected in removed and taken out of PHOTO_LIST only on the UI thread.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        superDBHelper superDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected file was not moved

        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(dActivity);
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {

                // Walks indexes from high to low. PHOTO_LIST is not changed until onPostExecute,
                // so index i stays aligned with dItemChecked[i] throughout.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {

                        File oldFile = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        File newFile = new File(dParentName, oldFile.getName());

                        // Moving into the folder the photo is already in does nothing for that
                        // item and does not count as a failure; the photo stays listed.
                        if (!(newFile.getAbsolutePath().equals(oldFile.getAbsolutePath()))) {
                            // The new file is scanned into the media store before the original is
                            // deleted. If the copy reports success but the file is missing, the
                            // item is skipped without setting failed.
                            if (superAppUtils.copyFileToOther(oldFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                                if (newFile.exists()) {
                                    superAppUtils.refreshMediaStore(dActivity, newFile);

                                    // Only after the original is deleted is its favorite entry
                                    // dropped by media id and the item queued for removal. A
                                    // failed delete leaves both copies and the list entry.
                                    if (superAppUtils.deleteFile(dActivity, superConstants.PHOTO_LIST.get(i)) ) {
                                        superDbHelper.removeFromFavorite(superConstants.PHOTO_LIST.get(i).getMediaId());
                                        removed.add(superConstants.PHOTO_LIST.get(i));
                                        dChanges = true;
                                    } else {
                                        failed = true;
                                    }
                                }
                            } else {
                                failed = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception stops the remaining items; those already moved stay in removed and
                // are still taken out of the list.
                ex.printStackTrace();
                failed = true;
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Closes the helper opened in onPreExecute, then updates the list on the UI thread
            // before notifying the adapter.
            superDbHelper.close();
            superConstants.PHOTO_LIST.removeAll(removed);

            // Finishing the mode triggers onDestroyActionMode, which clears the selection flags
            // before the grid is redrawn.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            dAdapterAlbumItem.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dialog);
            // The toast appears only when every item succeeded; partial failure just closes the
            // dialog silently.
            if (!failed) {
                Toast.makeText(dActivity, "Move successful", Toast.LENGTH_SHORT).show();
            }
            // Runs last, so an album emptied by the move refreshes the global lists and closes.
            checkDataEmpty();
        }
    }

    /**
     * Copies selected photos into dParentName. There is no same-folder check here, and PHOTO_LIST
     * is never changed because the originals stay.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        boolean failed; // a selected file was not copied

        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {

                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {

                        File oldFile = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        File newFile = new File(dParentName, oldFile.getName());

                        if (superAppUtils.copyFileToOther(oldFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            if (newFile.exists()) {
                                superAppUtils.refreshMediaStore(dActivity, newFile);
                                // Marks changes only when the copied file exists, so leaving the
                                // screen then refreshes the global lists.
                                dChanges = true;
                            }
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dActionMode != null) {
                dActionMode.finish();
            }
            dAdapterAlbumItem.notifyDataSetChanged();

            if (!failed) {
                Toast.makeText(dActivity, "Copy successful", Toast.LENGTH_SHORT).show();
            }
            superDialogDismiss.dismissWithCheck(dialog);
        }
    }

    /**
     * Deletes selected photos through superAppUtils.deleteFile and drops their favorite entries.
     * It refreshes the global lists itself instead of setting dChanges.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected file stayed

        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            // Uses its own delete-progress layout instead of the generic progress layout used by
            // the other tasks.
            dDialog.setContentView(R.layout.super_dialog_delete);
            dDialog.setCancelable(false);
            dDialog.show();
        }


        @Override
        public Void doInBackground(Void... voids) {
            try {
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        // The favorite entry is removed and the item queued only when the delete
                        // reports success; otherwise failed is set and the photo stays listed.
                        if (superAppUtils.deleteFile(dActivity, superConstants.PHOTO_LIST.get(i))) {
                            dSuperDbHelper.removeFromFavorite(superConstants.PHOTO_LIST.get(i).getMediaId());
                            removed.add(superConstants.PHOTO_LIST.get(i));
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dSuperDbHelper.close();
            // Removal happens before the refetch, so this grid and the global lists agree once
            // both adapters are notified.
            superConstants.PHOTO_LIST.removeAll(removed);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            // These fetches run on the UI thread here, unlike FetchAlbumData, which runs them in
            // the background.
            superAppUtils.fetchPhotoData(superAlbumItemActivity.this);
            superAppUtils.fetchAlbum(superAlbumItemActivity.this);
            // Depends on the album fragment's static adapter being non-null when this runs.
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            dAdapterAlbumItem.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dDialog);
            if (!failed) {
                Toast.makeText(dActivity, "Delete successful", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a list of content or file URIs for the selected photos and hands them to
     * superAppUtils.shareMultipleFile.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * Raw list of Uri objects; cleared in onPreExecute before being filled.
         */
        ArrayList shareList = new ArrayList();

        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        public Void doInBackground(Void... voids) {
            // Ascending order keeps the shared URIs in grid order. Each item has its own try, so
            // one failing item does not stop the others.
            for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                try {
                    if (dAdapterAlbumItem.dItemChecked[i]) {

                        File file = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());

                        try {
                            // Uses the FileProvider authority packageName + ".provider";
                            // getUriForFile throws when the file lies outside the provider's
                            // configured paths.
                            this.shareList.add(FileProvider.getUriForFile(dActivity, getPackageName() + ".provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.shareList.add(Uri.fromFile(file));
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            superDialogDismiss.dismissWithCheck(dialog);
            // Selection ends before the share chooser opens, regardless of how many URIs were
            // built.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            superAppUtils.shareMultipleFile(dActivity, shareList);
        }
    }

    /**
     * Makes selected photos private by copying each one to a randomly named file in the same
     * folder, deleting the original, and recording the new path in the database.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected photo stayed public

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

                        File oldFile = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());

                        // The new name is a 30-character string from superRandomStringGenerator,
                        // with no extension, placed in the original's directory.
                        File newFile = new File(oldFile.getParent() + File.separator + new superRandomStringGenerator(30).nextString());

                        if (superAppUtils.copyFileToOther(oldFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            if (newFile.exists()) {
                                if (!superAppUtils.deleteFile(dActivity, superConstants.PHOTO_LIST.get(i))) {
                                    newFile.delete(); // the original stays public: so does the photo
                                    failed = true;
                                    continue;
                                }

                                // Records the media with its new path before dropping its favorite
                                // entry. Both happen only after the original was deleted, so the
                                // database never points at a photo that is still public.
                                dSuperDbHelper.addToPrivate(superConstants.PHOTO_LIST.get(i), newFile.getAbsolutePath());

                                dSuperDbHelper.removeFromFavorite(superConstants.PHOTO_LIST.get(i).getMediaId());

                                removed.add(superConstants.PHOTO_LIST.get(i));
                            }
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dSuperDbHelper.close();
            // Successfully privatized photos leave the list; failed ones keep their index-free
            // entries and stay visible.
            superConstants.PHOTO_LIST.removeAll(removed);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            // Refreshes the global photo and album lists so the private photos disappear elsewhere
            // too.
            superAppUtils.fetchPhotoData(superAlbumItemActivity.this);
            superAppUtils.fetchAlbum(superAlbumItemActivity.this);
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            dAdapterAlbumItem.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dDialog);
            if (!failed) {
                Toast.makeText(dActivity, "Added to private", Toast.LENGTH_SHORT).show();
            }
            // An album emptied by privatizing closes, or refreshes first if dChanges was set by an
            // earlier move or copy.
            checkDataEmpty();
        }
    }

    /**
     * Restores the saved column count and reloads PHOTO_LIST when another screen has flagged the
     * album list as changed.
     */
    public void onResume() {
        super.onResume();
        // Falls back to 3 columns until the count listener has saved a value.
        this.dGvAlbumItem.setNumColumns(getSharedPreferences("colum_count" , Context.MODE_PRIVATE).getInt("colum_count_image", 3));
        try {
            if (dAdapterAlbumItem != null) {
                dAdapterAlbumItem.notifyDataSetChanged();
            }
        } catch (Exception ex) {
        }

        // Outside selection, an empty list triggers onBackPressed, which may run FetchAlbumData
        // when dChanges is set.
        if (dActionMode == null && dAdapterAlbumItem != null) {
            if (superConstants.PHOTO_LIST.size() > 0) {
                dAdapterAlbumItem.notifyDataSetChanged();
            } else {
                onBackPressed();
            }
        }
        // One-shot flag set elsewhere; it is cleared before the rebuild so the reload happens once
        // per set.
        if (superGlobal.isUpdateAlbumList) {
            superGlobal.isUpdateAlbumList = false;

            progress.setVisibility(View.VISIBLE);

            // Rebuilds PHOTO_LIST exactly as onCreate does, filtering the global list by dBucketId
            // and then sorting.
            superConstants.PHOTO_LIST.clear();

            for (superCustomMedia info : superConstants.PHOTO_ARRAY_LIST) {
                if (info.getMediaBucketId().equals(dBucketId)) {
                    superConstants.PHOTO_LIST.add(info);
                }
            }

            superAppUtils.sortAlbumList(this);

            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }

            if (superConstants.PHOTO_LIST == null) {
                finish();
            } else {
                // A new adapter is attached only for a non-empty list; an empty rebuild leaves the
                // old adapter in place.
                if (superConstants.PHOTO_LIST.size() > 0) {
                    dAdapterAlbumItem = null;
                    dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                    dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                }
            }
        }
    }

    /**
     * Reloads all global photo and album lists in the background, then finishes the activity so
     * the album screen shows fresh data.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(superAlbumItemActivity.this);
            dialog.setMessage("Update Changes....");
            dialog.setCancelable(false);
            dialog.show();
        }

        public Void doInBackground(Void... voids) {
            try {
                // All three shared lists are emptied before the fetches refill them, so the
                // fetched entries are not appended to stale ones.
                superConstants.PHOTO_ARRAY_LIST.clear();
                superConstants.PHOTO_LIST.clear();
                superConstants.superAlbumListNew.clear();
                superAppUtils.fetchPhotoData(superAlbumItemActivity.this);
                superAppUtils.fetchAlbum(superAlbumItemActivity.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Notifies the album fragment's adapter on the UI thread, after the lists were
            // refilled in the background.
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            // Always finishes; PHOTO_LIST was cleared above and is not rebuilt for this screen.
            finish();
        }
    }

    /**
     * The toolbar's home button goes through onBackPressed, so it gets the same dChanges handling;
     * the superclass result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When files changed, back does not close directly: FetchAlbumData refreshes the global lists
     * and then finishes the activity.
     */
    public void onBackPressed() {
        if (dChanges) {
            new FetchAlbumData().execute();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Plain pass-through lifecycle overrides with no added behavior.
     */
    public void onPause() {
        super.onPause();
    }

    public void onRestart() {
        super.onRestart();
    }

    public void onStart() {
        super.onStart();
    }
}
