/*
 * Lists the images and videos that the MediaStore reports on external storage, newest-modified
 * first, in a three-column grid. Tapping an item plays a video or shows an image in a zoomable
 * dialog. A long press starts a multi-select action mode that records checked positions in the
 * adapter's boolean array. The done action then runs CopyMultiple in the background, which copies
 * each checked file into the folder named by the "folderName" extra, reloads the shared media
 * lists and opens MainActivity. The list is loaded once in onCreate and only when the storage
 * permissions are held. A granted permission recreates the activity so the load runs again, and a
 * native banner ad is inflated into its container once it loads.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superfragment.superVideoFolderFragment;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhotoSelectActivity extends AppCompatActivity {

    /**
     * Rows in query order. Grid positions and the indices of the adapter's dItemChecked both point
     * into this list, so it must not change while a selection is active.
     */
    public ArrayList<superCustomMedia> SELECTION_LIST = new ArrayList<>();
    DotProgressBar progress;
    /**
     * Order matters: fetchPhotoVideoData reads indices 0 and 1 as the two storage permissions, and
     * checkForPermission requests the first missing entry.
     */
    static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; getView shows selection
     * overlays only while it is set.
     */
    public ActionMode dActionMode;
    public boolean dCanAddItem;
    public PhotoSelectAdapter photoselectAdapter;
    public GridView dGvAlbumItem;
    /**
     * Folder that CopyMultiple creates and copies the checked files into.
     */
    public String dParentName;
    private Toolbar dToolbar;
    /**
     * Position of the last tapped grid cell, used to pick the row to play or show.
     */
    int dCurrentPosition;

    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private NativeBannerAd nativeBannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_album_item);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String folderName = getIntent().getStringExtra("folderName");
        // With a folderName of "Clips" this becomes the external storage root plus "/Clips";
        // getPath drops the trailing separator.
        dParentName = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/").getPath();
        bindToolbar();
        // Must run before the adapter setup below because it looks up dGvAlbumItem and hides the
        // no-data view.
        bindControl();

        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        if (progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }

        try {
            SELECTION_LIST.clear();
        } catch (Exception e) {

        }

        // The load runs synchronously on this thread, so the progress bar is hidden again as soon
        // as it returns.
        fetchPhotoVideoData(this);

        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }

        // The list stays empty when a storage permission is missing, the query fails or no listed
        // file exists; no adapter or listeners are attached in that case.
        if (SELECTION_LIST == null || SELECTION_LIST.isEmpty()) {
            findViewById(R.id.tvNodata).setVisibility(View.VISIBLE);
        } else if (SELECTION_LIST.size() > 0) {
            photoselectAdapter = null;
            photoselectAdapter = new PhotoSelectAdapter(this);
            dGvAlbumItem.setAdapter(this.photoselectAdapter);

            // Video rows go to superAppUtils.videoIntent with their file path; all other rows open
            // in a dialog.
            dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                    dCurrentPosition = position;
                    if (SELECTION_LIST.get(dCurrentPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        superAppUtils.videoIntent(PhotoSelectActivity.this, SELECTION_LIST.get(dCurrentPosition).getMediaPath());
                    } else {

                        final Dialog dialog = new Dialog(PhotoSelectActivity.this);
                        dialog.setContentView(R.layout.dialog_photoselect);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.show();
                        PhotoView ivPhoto = dialog.findViewById(R.id.ivPhoto);
                        Glide.with(PhotoSelectActivity.this).load(SELECTION_LIST.get(dCurrentPosition)
                                .getMediaPath()).into(ivPhoto);

                        dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            // Replaces the null listener set in bindControl, so multi-select only works once data
            // has loaded.
            dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
                    // Uses the grid's own checked count, so three checked cells give the title "3
                    // Selected".
                    actionMode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                    photoselectAdapter.toggleSelection(position, checked);
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    PhotoSelectActivity.this.dActionMode = mode;
                    PhotoSelectActivity.this.dCanAddItem = true;
                    // Must run before any toggleSelection, because it allocates dItemChecked to
                    // the current list size.
                    photoselectAdapter.resetData();
                    PhotoSelectActivity.this.dActionMode.getMenuInflater().inflate(R.menu.menu_done, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {

                    if (item.getItemId() == R.id.menu_done) {
                        // The action mode is finished later in CopyMultiple.onPostExecute, not
                        // here.
                        new CopyMultiple().execute();
                    }

                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Clears every flag and the sparse map; nulling dActionMode then makes getView
                    // hide all overlays.
                    for (int i = 0; i < PhotoSelectActivity.this.photoselectAdapter.dItemChecked.length; i++) {
                        PhotoSelectActivity.this.photoselectAdapter.dItemChecked[i] = false;
                    }
                    PhotoSelectActivity.this.photoselectAdapter.removeSelection();
                    PhotoSelectActivity.this.dActionMode = null;
                }
            });
        }


        // The placement id comes from a string resource; loading is asynchronous and inflateAd
        // runs from onAdLoaded.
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
                // Ignores callbacks for any ad object other than the one this activity holds.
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

    /**
     * Unregisters earlier views first, then inflates the banner layout into the container, adds
     * the ad-choices view, fills the text fields and registers the title and call-to-action as the
     * clickable views.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }


    /**
     * Multiple-modal choice mode makes a long press start an action mode; no listener is set until
     * onCreate installs one after data loads.
     */
    private void bindControl() {
        dGvAlbumItem = findViewById(R.id.gvAlbumItem);
        findViewById(R.id.tvNodata).setVisibility(View.GONE);
        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);
        dGvAlbumItem.setNumColumns(3);
    }


    @Override
    public void onBackPressed() {
        // The superclass finishes this activity, and MainActivity is then started as a new screen.
        super.onBackPressed();


        Intent intent = new Intent(PhotoSelectActivity.this, MainActivity.class);
        startActivity(intent);
    }

    private void bindToolbar() {
        this.dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) this.dToolbar.findViewById(R.id.tvTooltitle)).setText("Select Media");
    }

    /**
     * dItemChecked holds one flag per position and is allocated by resetData. dSelectedItemsIds
     * holds only the checked positions.
     */
    private class PhotoSelectAdapter extends BaseAdapter {
        Context dContext;
        public boolean[] dItemChecked;
        private SparseBooleanArray dSelectedItemsIds;


        public PhotoSelectAdapter(Context mContext) {

            dContext = mContext;
        }


        @Override
        public int getCount() {
            return PhotoSelectActivity.this.SELECTION_LIST.size();
        }

        /**
         * Returns the position itself; rows are read from SELECTION_LIST directly.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }



        /**
         * Requires resetData to have run, and position must be below the list size it saw. The
         * rebind via notifyDataSetChanged updates the overlays.
         */
        public void toggleSelection(int position, boolean value) {
            this.dItemChecked[position] = value;
            if (value) {
                this.dSelectedItemsIds.put(position, value);
            } else {
                this.dSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }

        public void removeSelection() {
            this.dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            // Sized from the list at the moment action mode starts.
            this.dItemChecked = new boolean[SELECTION_LIST.size()];
            this.dSelectedItemsIds = new SparseBooleanArray();
        }

        /**
         * Reuses cells through the ViewHolder tag. The overlay shows only while action mode is
         * active and the position is checked, video rows get a badge, and Glide loads a 300 by 300
         * thumbnail with a placeholder.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            final superCustomMedia photoselect = SELECTION_LIST.get(i);
            if (view == null) {
                // Inflated with no parent, so the grid sizes the cell itself.
                view = LayoutInflater.from(PhotoSelectActivity.this).inflate(R.layout.superadapter_photoselect_item, null);
                viewHolder = new ViewHolder();
                viewHolder.dImgView = view.findViewById(R.id.imgView);
                viewHolder.dImgVideo = view.findViewById(R.id.imgVideo);
                viewHolder.dLlSelected = view.findViewById(R.id.llSelected);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (SELECTION_LIST.size() > 0) {
                if (PhotoSelectActivity.this.dActionMode == null) {
                    viewHolder.dLlSelected.setVisibility(View.GONE);
                } else if (this.dItemChecked[i]) {
                    viewHolder.dLlSelected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.dLlSelected.setVisibility(View.GONE);
                }

                if (photoselect.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    viewHolder.dImgVideo.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.dImgVideo.setVisibility(View.GONE);
                }


                Glide.with(dContext)
                        .load(SELECTION_LIST.get(i).getMediaPath())
                        .placeholder(R.drawable.placeholder).override(300, 300).into(viewHolder.dImgView);

            }
            return view;
        }


        public class ViewHolder {
            ImageView dImgVideo;
            ImageView dImgView;
            RelativeLayout dLlSelected;


        }
    }

    /**
     * Queries the MediaStore Files table for image or video rows sorted by DATE_MODIFIED
     * descending. Each row whose file exists becomes a superCustomMedia holding its id, type,
     * DATE_TAKEN in milliseconds, that time formatted as "dd MMM yyyy", bucket id, bucket name and
     * path.
     */
    public void fetchPhotoVideoData(Activity context) {
        // the media need only the storage permissions: a refused location stops no load
        if (!checkForPermission(context) && (ActivityCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, permissions[1]) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(context, "Grant Permission", Toast.LENGTH_SHORT).show();
        } else {
            Cursor mediaCursor = null;
            try {
                mediaCursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
                // An empty result leaves the list as it was. A null cursor or a column error ends
                // in the catch, and any rows already added are kept.
                if (mediaCursor.moveToFirst()) {
                    SELECTION_LIST.clear();
                    Calendar calendar = Calendar.getInstance();
                    while (!mediaCursor.isAfterLast()) {
                        String mediaPath = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        // Rows whose file no longer exists are skipped, so every entry has a real
                        // path.
                        if (new File(mediaPath).exists()) {
                            long timestamp = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
                            calendar.setTimeInMillis(timestamp);
                            SELECTION_LIST.add(new superCustomMedia(mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Files.FileColumns._ID)), mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)), timestamp, DateFormat.format("dd MMM yyyy", calendar).toString(), mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)), mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)), mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))));
                        }
                        mediaCursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (mediaCursor != null) {
                    try {
                        mediaCursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog, doInBackground copies the checked
     * files, and onPostExecute refreshes the shared lists on the UI thread.
     */
    class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        boolean failed; // a selected file was not copied

        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(PhotoSelectActivity.this,
                    R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        public Void doInBackground(Void... voidArr) {
            try {
                // Creates only the last path segment; an existing folder is fine because the
                // result is not checked.
                new File(dParentName).mkdir();
                // Walks the checked flags from the last position to the first; unchecked positions
                // are skipped.
                for (int i = photoselectAdapter.dItemChecked.length - 1; i >= 0; i--) {
                    if (photoselectAdapter.dItemChecked[i]) {
                        File source = new File(SELECTION_LIST.get(i).getMediaPath());
                        // The copy keeps the source file's name inside the target folder.
                        File target = new File(dParentName, source.getName());
                        // A copy counts only if the helper reports success and the target exists;
                        // the media store is then refreshed so later queries list the new file.
                        if (superAppUtils.copyFileToOther(source.getAbsolutePath(), target.getAbsolutePath()) && target.exists()) {
                            superAppUtils.refreshMediaStore(PhotoSelectActivity.this, target);
                        } else {
                            failed = true;
                        }
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                return null;
            }
        }

        /**
         * Finishes the action mode, clears and refetches the shared photo, album and video lists,
         * rebinds both adapters and dismisses the dialog before opening MainActivity. A failed run
         * shows no toast.
         */
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            superConstants.PHOTO_ARRAY_LIST.clear();
            superConstants.superAlbumListNew.clear();
            superAppUtils.fetchPhotoData(PhotoSelectActivity.this);
            superAppUtils.fetchAlbum(PhotoSelectActivity.this);
            superConstants.VIDEO_ALBUM_LIST.clear();
            superConstants.VideoList.clear();
            superAppUtils.fetchVideoData(PhotoSelectActivity.this);
            superAppUtils.fetchVideoAlbum(PhotoSelectActivity.this);
            // Relies on the folder fragment's static adapter having been set.
            superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            photoselectAdapter.notifyDataSetChanged();
            if (!failed) {
                Toast.makeText(PhotoSelectActivity.this, "Copy successful", Toast.LENGTH_SHORT).show();
            }
            superDialogDismiss.dismissWithCheck(dialog);


            Intent intent = new Intent(PhotoSelectActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }


    /**
     * checkForPermission asks for one permission at a time, so each grant recreates the activity
     * and the new onCreate requests the next missing one; a refusal does not recreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, asked, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    /**
     * Checks read storage, write storage, fine location and coarse location in that order. It
     * requests the first missing one alone with request code 0 and returns false; it returns true
     * only when all four are granted.
     */
    public static boolean checkForPermission(Activity activity) {
        for (String str : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{str}, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * The home arrow starts MainActivity without finishing this activity; every other item returns
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                Intent intent = new Intent(PhotoSelectActivity.this, MainActivity.class);
                startActivity(intent);
                return true;

        }

        return false;
    }
}
