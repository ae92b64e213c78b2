/*
 * Shows the user's favourite images and videos, read from superDBHelper, in a two-column grid, and
 * lets the user remove items from favourites through multi-select. Each onResume or
 * pull-to-refresh runs FetchAlbumItem, which reads favourites off the main thread, then on the
 * main thread puts them into the shared superGlobal.FAVOURITE_LIST, builds a fresh
 * FavouriteAdapter and attaches the click and multi-choice listeners. The adapter reads that
 * shared list by position, and its selection flags are sized in onCreateActionMode. Unfav uses
 * those flags to delete rows from the database, then drops them from the list and ends the action
 * mode. Video durations are worked out per row in the background and cached on each media item.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superGlobal;
import com.fendedor.playit.videoplayer.vplayer.ActivityPlayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Fav_frag extends Fragment {

    /**
     * Static so the background tasks can reach the grid and adapter through the class; the grid
     * gets its adapter only once a fetch completes.
     */
    public static GridView gridFav;
    /**
     * Replaced by a new instance on every successful fetch, which also discards any selection
     * flags held by the old one.
     */
    public static FavouriteAdapter adapterFav;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; getView shows selection
     * overlays only while it is set.
     */
    public ActionMode dActionMode;
    public Activity dContext;
    LinearLayout llNomedia;
    SwipeRefreshLayout swipeFav;
    private Toolbar dToolbar;
    /**
     * Set to the position whose checked state changed most recently.
     */
    int dPos;

    public Fav_frag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_fav_frag, viewGroup, false);
        dContext = getActivity();
        swipeFav = rootView.findViewById(R.id.swipeFav);
        gridFav = rootView.findViewById(R.id.gridFav);
        llNomedia = rootView.findViewById(R.id.llNomedia);

        // Two columns; modal multi-choice starts with no listener, and the real listener is
        // attached in FetchAlbumItem.onPostExecute after the list loads.
        gridFav.setNumColumns(2);

        gridFav.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridFav.setMultiChoiceModeListener(null);
        gridFav.setTextFilterEnabled(true);
        // Created here but not attached to the grid; FetchAlbumItem replaces it and calls
        // setAdapter.
        adapterFav = new FavouriteAdapter(dContext);
        swipeFav.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole favourites list from the database.
                new FetchAlbumItem().execute();
            }
        });
        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the grid in step with the database when the fragment
        // becomes visible again.
        new FetchAlbumItem().execute();
    }

    /**
     * Positions map directly to indexes in superGlobal.FAVOURITE_LIST; selection is tracked both
     * as a boolean per row and as a sparse set of checked positions.
     */
    public class FavouriteAdapter extends BaseAdapter {

        Activity dContext;
        /**
         * Null until resetData runs at the start of an action mode, and sized to the list length
         * at that moment.
         */
        public boolean[] dItemChecked;
        public SparseBooleanArray dSelectedItemsIds;

        public FavouriteAdapter(Activity aContext) {
            dContext = aContext;
        }

        @Override
        public int getCount() {
            // A null list throws here and is reported as an empty grid.
            try {
                return superGlobal.FAVOURITE_LIST.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, so callers fetch the media item from the shared list.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Needs resetData to have run, and aPosition must be below the flag array's length; the
         * sparse array holds only positions that are checked.
         */
        public void toggleSelection(int aPosition, boolean aValue) {
            dItemChecked[aPosition] = aValue;
            if (aValue) {
                dSelectedItemsIds.put(aPosition, aValue);
            } else {
                dSelectedItemsIds.delete(aPosition);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears only the sparse set; onDestroyActionMode resets the boolean flags itself before
         * calling this.
         */
        public void removeSelection() {
            dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            dItemChecked = new boolean[superGlobal.FAVOURITE_LIST.size()];
            dSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                // A new row view is inflated on every call, so convertView is ignored and each row
                // starts from the layout's defaults.
                View itemView = LayoutInflater.from(dContext).inflate(R.layout.superadapter_album_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.imgView = itemView.findViewById(R.id.imgView);
                viewHolder.llSelected = itemView.findViewById(R.id.llSelected);
                viewHolder.vsize = itemView.findViewById(R.id.vsize);
                viewHolder.vname = itemView.findViewById(R.id.vname);
                viewHolder.v_duration = itemView.findViewById(R.id.v_duration);
                viewHolder.more = itemView.findViewById(R.id.more);
                itemView.setTag(viewHolder);
                if (superGlobal.FAVOURITE_LIST.size() > 0) {

                    // The overlay shows only while an action mode is active and this row is
                    // flagged.
                    if (dActionMode == null) {
                        viewHolder.llSelected.setVisibility(View.GONE);

                    } else if (this.dItemChecked[i]) {
                        viewHolder.llSelected.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.llSelected.setVisibility(View.GONE);
                    }

                    // Videos get a thumbnail and a duration label; every other media type gets
                    // only the thumbnail.
                    if (superGlobal.FAVOURITE_LIST.get(i).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        Glide.with(this.dContext).load(superGlobal.FAVOURITE_LIST.get(i).getMediaPath()).placeholder(R.drawable.placeholder).override(250, 250).into(viewHolder.imgView);
                        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                        try {
                            metaRetriever.setDataSource(this.dContext, Uri.fromFile(new File(superGlobal.FAVOURITE_LIST.get(i).getMediaPath())));
                            Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception unused) {
                        }
                        metaRetriever.release();
                        // A missing or empty cached duration hides the label and starts a
                        // background task that fills it in and caches it on the item.
                        if (superGlobal.FAVOURITE_LIST.get(i).getDuration() == null || superGlobal.FAVOURITE_LIST.get(i).getDuration().equalsIgnoreCase("")) {
                            viewHolder.v_duration.setVisibility(View.GONE);
                            new getvideoduration(viewHolder.v_duration, i).execute();
                        } else {
                            viewHolder.v_duration.setText(superGlobal.FAVOURITE_LIST.get(i).getDuration());
                        }
                    } else {
                        Glide.with(this.dContext).load(superGlobal.FAVOURITE_LIST.get(i).getMediaPath()).placeholder(R.drawable.placeholder).override(250, 250).into(viewHolder.imgView);
                    }
                    viewHolder.more.setVisibility(View.GONE);
                    // File.length gives 0 for a missing file; the tiers below use truncated KB and
                    // MB counts.
                    long fileSize = new File(superGlobal.FAVOURITE_LIST.get(i).getMediaPath()).length();
                    long fileSizeInKB = fileSize / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;
                    double fileSizeInGB = (double) fileSizeInMB / 1024;
                    DecimalFormat pflat = new DecimalFormat("#.00");
                    DecimalFormat pInt = new DecimalFormat("#");
                    // A zero-length or missing file matches none of the first three branches and
                    // reaches the last one, where no size text is set and only the name is filled
                    // in.
                    if (fileSizeInKB < 1 && fileSize != 0) {
                        viewHolder.vsize.setText(fileSize + " B");
                        // The name is the text after the last slash; a path with no slash gives
                        // index -1 + 1 = 0, so the whole path is shown.
                        viewHolder.vname.setText(superGlobal.FAVOURITE_LIST.get(i).getMediaPath().substring(superGlobal.FAVOURITE_LIST.get(i).getMediaPath().lastIndexOf("/") + 1));
                    } else if (fileSizeInKB >= 1 && fileSizeInKB < 1024) {
                        viewHolder.vsize.setText(fileSizeInKB + " KB");
                        viewHolder.vname.setText(superGlobal.FAVOURITE_LIST.get(i).getMediaPath().substring(superGlobal.FAVOURITE_LIST.get(i).getMediaPath().lastIndexOf("/") + 1));
                    } else if (fileSizeInKB >= 1024 && fileSizeInMB < 1024) {
                        // Example: 5,767,168 bytes gives 5632 KB, so f = 5632 / 1024 = 5.5 and the
                        // label is "5.50 MB".
                        double f = (double) fileSizeInKB / 1024;
                        // Whole values drop the decimals: exactly 2048 KB gives f = 2.0 and the
                        // label "2 MB".
                        if (f % 1.0d == 0.0d) {
                            viewHolder.vsize.setText(pInt.format(f) + " MB");
                        } else {
                            viewHolder.vsize.setText(pflat.format(f) + " MB");
                        }
                        viewHolder.vname.setText(superGlobal.FAVOURITE_LIST.get(i).getMediaPath().substring(superGlobal.FAVOURITE_LIST.get(i).getMediaPath().lastIndexOf("/") + 1));
                    } else {
                        // GB is derived from the already truncated MB count, so 1536 MB gives 1.5
                        // and the label "1.50 GB".
                        if (fileSizeInMB >= 1024) {
                            if (fileSizeInGB % 1.0d == 0.0d) {
                                viewHolder.vsize.setText(pInt.format(fileSizeInGB) + " GB");
                            } else {
                                viewHolder.vsize.setText(pflat.format(fileSizeInGB) + " GB");
                            }
                        }
                        try {
                            viewHolder.vname.setText(superGlobal.FAVOURITE_LIST.get(i).getMediaPath().substring(superGlobal.FAVOURITE_LIST.get(i).getMediaPath().lastIndexOf("/") + 1));
                        } catch (Exception unused) {
                        }
                    }
                }
                return itemView;
            } catch (Throwable throwable) {
                // Any failure while building the row leaves getView without being wrapped or
                // changed.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable (e.g. checked exceptions from MediaMetadataRetriever.release()) unchanged
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        public final class getvideoduration extends AsyncTask<Void, Void, String> {
            TextView v_duration;
            int position;
            superCustomMedia media; // the row's own item, wherever the list has moved it when the task ends

            public getvideoduration(TextView textView, int value) {
                v_duration = textView;
                this.position = value;
                media = superGlobal.FAVOURITE_LIST.get(value);
            }

            /**
             * Reads the duration in milliseconds and formats it as mm:ss, or as hh:mm:ss once it
             * reaches an hour.
             */
            public String doInBackground(Void... voidArr) {
                MediaMetadataRetriever mediaMetadataRetrieverNew = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetrieverNew.setDataSource(media.getMediaPath());
                    String duration = String.valueOf(Long.parseLong(mediaMetadataRetrieverNew.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    if (duration == null) {
                        mediaMetadataRetrieverNew.release();
                        return "00:00";
                    }
                    // Integer.parseInt throws for values above Integer.MAX_VALUE, and the catch
                    // below then returns null.
                    long millis = (long) Integer.parseInt(duration);
                    String duraionvideo;
                    if (TimeUnit.MILLISECONDS.toHours(millis) > 0) {
                        // Example: 3,725,000 ms is 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5
                        // seconds, giving "01:02:05".
                        duraionvideo = String.format(Locale.getDefault(), "%02d:%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toHours(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                        mediaMetadataRetrieverNew.release();
                    } else {
                        // Example: 95,000 ms is 1 minute and 95 − 60 = 35 seconds, giving "01:35".
                        duraionvideo = String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                        mediaMetadataRetrieverNew.release();
                    }
                    return duraionvideo;
                } catch (Exception e) {
                    try {
                        mediaMetadataRetrieverNew.release();
                    } catch (Exception ignored) {
                    }
                    // A null result is cached as the duration, so the next getView for this item
                    // sees it as missing and starts the task again.
                    return null;
                }
            }

            public void onPreExecute() {
                // Blanks the label while the work runs, since the row is reused for display as
                // soon as getView returns.
                v_duration.setText("");
                super.onPreExecute();
            }

            public void onPostExecute(String result) {
                // Cached on the media object, so later getView calls for this item show it
                // directly and start no task.
                media.setDuration(result);
                v_duration.setVisibility(View.VISIBLE);
                v_duration.setText(result);
            }
        }

        /**
         * Holds the row's subviews and is stored as the row view's tag.
         */
        public class ViewHolder {
            RelativeLayout llSelected;
            public ImageView more;
            TextView vname;
            TextView vsize;
            ImageView imgView;
            TextView v_duration;
        }
    }

    private class FetchAlbumItem extends AsyncTask<Void, Void, Void> {

        superDBHelper dbHelper;
        ArrayList<superCustomMedia> favourites; // takes the list's place in onPostExecute, on the main thread

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeFav.setRefreshing(true);
            // The helper is opened on the main thread, used in doInBackground and closed in
            // onPostExecute.
            dbHelper = new superDBHelper(dContext);
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            favourites = dbHelper.getFavoriteFile();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dbHelper.close();
            // The list is replaced only here on the main thread, so the adapter never sees it
            // change mid-layout.
            superGlobal.FAVOURITE_LIST = favourites;
            swipeFav.setRefreshing(false);
            if (superGlobal.FAVOURITE_LIST != null) {

                llNomedia.setVisibility(View.GONE);

                // Installing a new adapter resets all selection state and rebinds every row to the
                // new list.
                adapterFav = null;
                adapterFav = new FavouriteAdapter(dContext);
                adapterFav.notifyDataSetChanged();
                gridFav.setAdapter(adapterFav);
                swipeFav.setRefreshing(false);
                gridFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                        // Items are looked up by grid position in the shared list; types other
                        // than image or video do nothing when tapped.
                        superCustomMedia item = superGlobal.FAVOURITE_LIST.get(i);
                        Intent intent;
                        if (item.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                            intent = new Intent(Fav_frag.this.getContext(), superShowImageActivity.class);
                            // The image viewer gets the position and the "fav" tag rather than a
                            // path, so it works from the index into the favourites list.
                            intent.putExtra(superConstants.INT_position, i);
                            intent.putExtra("image_type", "fav");
                            Fav_frag.this.startActivity(intent);
                        } else if (item.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            intent = new Intent(Fav_frag.this.getContext(), ActivityPlayer.class);
                            // The player gets only the file path of the tapped video.
                            intent.putExtra("video_path", superGlobal.FAVOURITE_LIST.get(i).getMediaPath());
                            intent.putExtra("FROM", "SINGAL");
                            Fav_frag.this.startActivity(intent);
                        }
                    }
                });

                gridFav.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode actionMode, int i, long j, boolean z) {
                        // The title counts the grid's own checked items, while toggleSelection
                        // keeps the adapter's flags that Unfav reads.
                        actionMode.setTitle(gridFav.getCheckedItemCount() + " Selected");
                        adapterFav.toggleSelection(i, z);
                        dPos = i;
                    }

                    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                        dActionMode = actionMode;
                        // Sizes the flag array to the list as it stands when selection starts.
                        adapterFav.resetData();
                        actionMode.getMenuInflater().inflate(R.menu.menu_unfav, menu);
                        return true;
                    }

                    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.icon_unfav) {
                            // Removal runs in the background; the action mode is finished by Unfav
                            // once the rows are gone.
                            new Unfav().execute();
                        }
                        return false;
                    }

                    public void onDestroyActionMode(ActionMode actionMode) {
                        // The flags are cleared by hand because removeSelection resets only the
                        // sparse set.
                        for (int i = 0; i < adapterFav.dItemChecked.length; i++) {
                            adapterFav.dItemChecked[i] = false;
                        }
                        adapterFav.removeSelection();
                        dActionMode = null;
                    }

                    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                        // Returning false tells the framework the menu was not changed.
                        return false;
                    }
                });


            } else {

                // A null result from the database shows the no-media view and installs an empty
                // list so later size() calls work.
                llNomedia.setVisibility(View.VISIBLE);

                superGlobal.FAVOURITE_LIST = new ArrayList<>();
            }

        }
    }

    /**
     * Removes every flagged item from the favourites table in the background, then updates the
     * shared list and the grid on the main thread.
     */
    private class Unfav extends AsyncTask<Void, Void, Void> {

        superDBHelper dbHelper;
        ArrayList<superCustomMedia> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute

        Dialog dialDelete;

        Unfav() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new superDBHelper(dContext);
            // The dialog cannot be cancelled, so the grid cannot be used while removal runs.
            dialDelete = new Dialog(dContext, R.style.CustomDialog);
            dialDelete.setContentView(R.layout.superdialog_progress);
            dialDelete.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialDelete.setCancelable(false);
            dialDelete.show();
        }

        public Void doInBackground(Void... voidArr) {
            try {
                // Walks the flags from last to first; the list is not changed here, so every index
                // still matches the adapter's flags.
                for (int i = Fav_frag.adapterFav.dItemChecked.length - 1; i >= 0; i--) {
                    if (Fav_frag.adapterFav.dItemChecked[i]) {
                        // Each flagged item is removed from the database by its media ID and kept
                        // for removal from the list later.
                        dbHelper.removeFromFavorite(superGlobal.FAVOURITE_LIST.get(i).getMediaId());
                        removed.add(superGlobal.FAVOURITE_LIST.get(i));
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop partway; items collected before it are still removed
                // from the list in onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dbHelper.close();
            // The list is changed on the main thread right before notifyDataSetChanged below, so
            // the adapter never sees a stale count.
            superGlobal.FAVOURITE_LIST.removeAll(removed);
            superDialogDismiss.dismissWithCheck(dialDelete);
            if (Fav_frag.this.dActionMode != null) {
                // Finishing the action mode runs onDestroyActionMode, which clears the selection
                // flags and nulls dActionMode.
                Fav_frag.this.dActionMode.finish();
            }
            try {
                // Shows the no-media view once the last favourite is gone.
                if (superGlobal.FAVOURITE_LIST.size() <= 0) {

                    llNomedia.setVisibility(View.VISIBLE);

                }
                if (Fav_frag.adapterFav != null) {
                    Fav_frag.adapterFav.notifyDataSetChanged();
                }
                Toast.makeText(Fav_frag.this.getContext(), "Favourite Item removed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }




}
