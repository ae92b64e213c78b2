/*
 * Shows the device's media grouped by place, as a two-column grid of city albums read from a local
 * place database, and starts a superLoadLocation task whenever a network connection is reported.
 * onCreate only binds views and registers for connectivity callbacks. onResume then opens the
 * database, replaces the shared static placesAlbums list and builds the adapter, so the click and
 * delete handlers depend on a resume having run first. A tap opens superPlaceItemActivity for the
 * tapped city, while a long tap starts a selection kept in two parallel lists, dPositions and
 * selectedAlbums. Deleting a selection tries to remove each media file and its database row,
 * appends the affected folder to a JSON list in shared preferences, and prunes deleted images from
 * the shared PlacesPhotoandVideo.dDatess list.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbManager;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superadapter.superEmptyAdapter;
import com.fendedor.playit.videoplayer.superadapter.superPlaceAdapter;
import com.fendedor.playit.videoplayer.supermodel.AdItem;
import com.fendedor.playit.videoplayer.supermodel.ChangedDirectory;
import com.fendedor.playit.videoplayer.supermodel.ContentItem;
import com.fendedor.playit.videoplayer.supermodel.Header;
import com.fendedor.playit.videoplayer.supermodel.PlacesAlbum;
import com.fendedor.playit.videoplayer.supermodel.PlacesAlbums;
import com.fendedor.playit.videoplayer.supermodel.PlacesImages;
import com.fendedor.playit.videoplayer.superutils.PlacesPhotoandVideo;
import com.fendedor.playit.videoplayer.superutils.StorageUtils;
import com.fendedor.playit.videoplayer.superutils.superLoadLocation;
import com.fendedor.playit.videoplayer.superwidget.CustomGridlayoutManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself as the click, long-click and connectivity listener, both to the
 * adapters it builds and to DroidNet, so every tile tap, long press and network change comes back
 * through the methods of this class.
 */
public class superPlaceActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, DroidListener {

    private static final String TAG = "";
    private Toolbar dToolbar;
    /**
     * Column count for the grid layout manager, set to 2 on every resume.
     */
    private int gridCount;
    /**
     * Set true by a long press and reset when the last selected album is removed or the selection
     * is cleared; while true, a tap on an album tile adds it to the selection instead of opening
     * it.
     */
    public boolean dIsSelection = false;
    RecyclerView superrvImages;
    private DroidNet mDroidNet;
    /**
     * Static and shared; onResume replaces it with a fresh list each time. Entries are
     * PlacesAlbums, and only those that are PlacesAlbum instances can be checked or selected.
     */
    public static ArrayList<PlacesAlbums> placesAlbums;
    /**
     * Rebuilt on resume, on pull-to-refresh and on connectivity changes, each time from a copy of
     * placesAlbums, so later edits to placesAlbums reach the screen only through a new adapter or
     * filterNewData.
     */
    public static superPlaceAdapter superPlaceAdapter;
    /**
     * Never assigned in this class, only read. When true, onResume does not start a second loader,
     * and a tap serializes the city's media into dCityMediaJson before the item screen is opened.
     */
    public static boolean dIsTaskRunning;
    /**
     * Gson JSON of the tapped city's PlacesImages list; written only while dIsTaskRunning is true.
     */
    public static String dCityMediaJson;
    /**
     * Copied from the "isAlbumChanged" preference on each resume; the delete handler sets that
     * preference to true.
     */
    boolean isAlbumChanged;
    /**
     * Index of the album most recently added to the selection; the single-album delete path
     * overwrites it with dPositions.get(0) before using it.
     */
    int position;
    /**
     * Parallel to selectedAlbums: entry i of both lists describes the same album, and removals use
     * one shared index so the two lists stay aligned.
     */
    public ArrayList<Integer> dPositions = new ArrayList<>();
    public ArrayList<PlacesAlbum> selectedAlbums = new ArrayList<>();
    /**
     * A new task instance is created for each load that is started, from onResume, pull-to-refresh
     * or the connectivity callback.
     */
    public static superLoadLocation superLoadLocation;
    /**
     * Created and opened in onResume and in the offline branch of the connectivity callback;
     * onClick calls it without a null check, so it relies on one of those having run.
     */
    PlaceDbManager placedbManager;
    ProgressBar pbLoading;
    ImageView tvEmpty;
    public static SwipeRefreshLayout srlPlace;
    /**
     * One editor on the default preferences, used for every write in this class; each write is
     * followed by apply().
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Scratch list reused by the delete handler; it is re-read from preferences before each
     * append, so it holds no state between deletions.
     */
    public ArrayList<ChangedDirectory> directories;
    StorageUtils storageUtils;
    LinearLayout llAdview, llOptions;
    ImageView ivBack, ivShare, ivDelete, ivMore;
    TextView tvCount;
    /**
     * Only read in clearSlections, where it is dismissed if it exists and is showing.
     */
    PopupWindow popupWindow;

    /**
     * Installs the layout's toolbar as the action bar with a back arrow; a tap on that arrow
     * arrives as android.R.id.home in onOptionsItemSelected.
     */
    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvTooltitle = dToolbar.findViewById(R.id.tvTooltitle);
        tvTooltitle.setText("Place");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.placefragment_place);
        // The screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindToolbar();
        pbLoading = findViewById(R.id.pbLoading);
        // The spinner starts visible and the empty image hidden; onResume and the connectivity
        // callback switch them once they know whether any albums exist.
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvEmpty.setVisibility(View.GONE);
        superrvImages = findViewById(R.id.rvImages);
        llOptions = findViewById(R.id.llOptions);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        ivDelete = findViewById(R.id.ivDelete);
        ivDelete.setMaxWidth(llOptions.getHeight());
        ivDelete.setOnClickListener(this);
        ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        tvCount = findViewById(R.id.tvCount);
        // One editor is kept for the lifetime of the activity so the delete handler can write
        // "icdir", "vcdir" and "isAlbumChanged" without fetching a new one.
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        storageUtils = new StorageUtils(this);
        mDroidNet = DroidNet.getInstance();
        // Registering makes onInternetConnectivityChanged receive network changes; onDestroy
        // removes the same listener.
        mDroidNet.addInternetConnectivityListener(this);
        llAdview = findViewById(R.id.llAdview);
    }


    @Override
    public void onClick(View view) {
        // Album tiles and their selection overlays carry their adapter position as an Integer tag,
        // which is read back with the (int) cast below.
        switch (view.getId()) {
            case R.id.frmAlbum:
                int dPos = (int) view.getTag();
                // Only PlacesAlbum entries can be selected; any other PlacesAlbums entry goes to
                // the else branch, which always opens the item screen whatever the selection
                // state.
                if (placesAlbums != null && placesAlbums.size() > 0 && placesAlbums.get(dPos) instanceof PlacesAlbum) {
                    if (dIsSelection) {
                        // A second tap on an album that is already selected adds nothing, but it
                        // still marks the album checked and refreshes the count.
                        if (!dPositions.contains(dPos)) {
                            dPositions.add(dPos);
                            position = dPos;
                            selectedAlbums.add((PlacesAlbum) placesAlbums.get(dPos));
                        }
                        ((PlacesAlbum) placesAlbums.get(dPos)).setChecked(true);
                        superPlaceAdapter.notifyDataSetChanged();
                        // Shows selected over total; for example, 3 selected albums out of 10 in
                        // the list gives "3/10".
                        tvCount.setText(selectedAlbums.size() + "/" + placesAlbums.size());
                    } else {
                        // With no loader running, only the city name is passed. While a loader
                        // runs, the city's media is first read from the database and stored as
                        // JSON in the static dCityMediaJson, then the same intent is sent.
                        if (!dIsTaskRunning) {
                            Intent intent = new Intent(this, superPlaceItemActivity.class);
                            intent.putExtra("dCity", placesAlbums.get(dPos).getdCity());
                            startActivity(intent);
                        } else {
                            dCityMediaJson = new Gson().toJson(placedbManager.getMediaOfCity(placesAlbums.get(dPos).getdCity()));
                            Log.d("dJson1", "onclick: " + dCityMediaJson);
                            Intent intent = new Intent(this, superPlaceItemActivity.class);
                            intent.putExtra("dCity", placesAlbums.get(dPos).getdCity());
                            startActivity(intent);
                        }
                    }
                }
                else {
                    // The database is reopened here before the city's media is queried. The query
                    // runs on every tap, but its result is used only when a loader is running.
                    placedbManager.open();
                    ArrayList<PlacesImages> cities = placedbManager.getMediaOfCity(placesAlbums.get(dPos).getdCity());
                    Log.d("dIsTaskRunning", "onclick: " + dIsTaskRunning);
                    if (!dIsTaskRunning) {
                        Intent intent = new Intent(this, superPlaceItemActivity.class);
                        intent.putExtra("dCity", placesAlbums.get(dPos).getdCity());
                        startActivity(intent);
                    } else {
                        dCityMediaJson = new Gson().toJson(cities);
                        Intent intent = new Intent(this, superPlaceItemActivity.class);
                        Log.d("dJson1", "onclick: " + dCityMediaJson);
                        intent.putExtra("dCity", placesAlbums.get(dPos).getdCity());
                        startActivity(intent);
                    }
                }
                break;
            // Tapping the overlay of a checked album removes it from the selection; it does
            // nothing when selection mode is off.
            case R.id.llSelected:
                int dPos1 = (int) view.getTag();
               if (dIsSelection) {
                    if (dPositions.contains(dPos1)) {
                       // removePos is an int, so both remove calls below use remove(int index) and
                       // not remove(Object). For example, dPositions [4, 1, 7] with a tap on
                       // position 1 gives removePos 1, leaving [4, 7] and dropping the matching
                       // album from selectedAlbums.
                       int removePos = dPositions.indexOf(dPos1);
                       dPositions.remove(removePos);
                       selectedAlbums.remove(removePos);
                    }
                    // Removing the last selected album hides the options bar and leaves selection
                    // mode, so the next tap opens an album again.
                    if (dPositions.size() == 0) {
                        llOptions.setVisibility(View.GONE);
                        dPositions.clear();
                        selectedAlbums.clear();
                        dIsSelection = false;
                    }
                    ((PlacesAlbum) placesAlbums.get(dPos1)).setChecked(false);
                    superPlaceAdapter.notifyDataSetChanged();
                    tvCount.setText(selectedAlbums.size() + "/" + placesAlbums.size());
                }
                break;
            case R.id.ivBack:
                findViewById(R.id.ivBack).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // Back only clears an existing selection; with nothing selected it plays the
                // animation and does nothing else.
                if (selectedAlbums.size() > 0) {
                    clearSlections();
                }
                break;
            case R.id.ivDelete:
                findViewById(R.id.ivDelete).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // Nothing is deleted until YES is pressed; NO simply cancels the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete?");
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Albums whose images were not loaded yet get them from the
                                // database by city. selectedAlbums holds the same objects as
                                // placesAlbums, so the loops below, which read through
                                // placesAlbums, see these lists.
                                for (PlacesAlbum album : selectedAlbums) if (album.getPlacesImages() == null) album.setPlacesImages(placedbManager.getMediaOfCity(album.getdCity()));
                                // Two or more selected albums take this loop over dPositions and
                                // are removed with removeAll. Exactly one takes the else branch,
                                // which also moves an ad entry in dDatess and removes the album by
                                // index.
                                if (selectedAlbums.size() > 1) {
                                    for (int i = 0; i < dPositions.size(); i++) {
                                        // The parent folder of the album's first media file is
                                        // used as the folder of every item in that album, both for
                                        // the bucket lookup and for the folder name recorded
                                        // later.
                                        File dFile = new File(placesAlbums.get(dPositions.get(i)).getPlacesImages().get(0).getPath());
                                        File file = dFile.getParentFile();
                                        for (int j = 0; j < placesAlbums.get(dPositions.get(i)).getPlacesImages().size(); j++) {
                                            String dPath = placesAlbums.get(dPositions.get(i)).getPlacesImages().get(j).getPath();
                                            String folderId = null;
                                            // Files ending in .mp4, .mkv, .wmv or .3gp are handled
                                            // as video ("vid") and all others as image ("img");
                                            // endsWith is case-sensitive, so ".MP4" is handled as
                                            // an image.
                                            if(dPath.endsWith(".mp4") || dPath.endsWith(".mkv") || dPath.endsWith(".wmv") || dPath.endsWith(".3gp")) {
                                                // If the video bucket lookup throws, the same call
                                                // is made once more in the catch; an exception from
                                                // that second call is not caught here.
                                                try {
                                                    folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "vid");
                                                } catch (Exception e) {
                                                    Log.d("", "onClick: "+ e.getMessage());
                                                    folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "vid");
                                                }
                                            }else{
                                                try{
                                                    folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                }catch (Exception e){
                                                    // In these fallback branches the file at dPath is
                                                    // deleted right away. When that succeeds, the delete
                                                    // at the next step returns false, its block is
                                                    // skipped, and only the database cleanup after it
                                                    // runs for that file.
                                                    try{
                                                        folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                        dFile = new File(dPath);
                                                        dFile.delete();
                                                    }catch (Exception ee){
                                                        try{
                                                            folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                            dFile = new File(dPath);
                                                            dFile.delete();
                                                        }catch (Exception eee){
                                                            folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                            dFile = new File(dPath);
                                                            dFile.delete();
                                                        }
                                                    }

                                                }
                                            }
                                            // File.delete returns true only when the file existed
                                            // and was removed, so the preference and list updates
                                            // below run only for files removed at this step.
                                            if (new File(dPath).delete()) {
                                                String dMediaPath = "";
                                                // A row found for the path supplies the stored media
                                                // path used for the delete; with no row, dMediaPath
                                                // stays empty and no delete is issued.
                                                Cursor cursor = placedbManager.getMediaInfo(dPath);
                                                if (cursor.getCount() > 0) {
                                                    cursor.moveToFirst();
                                                    dMediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                                }
                                                cursor.close();
                                                if (!dMediaPath.isEmpty())
                                                    placedbManager.deleteMediaOfCity(dMediaPath);

                                                // One ChangedDirectory is appended per deleted file,
                                                // so deleting three files from one folder adds three
                                                // entries with the same folder name and bucket id.
                                                ChangedDirectory changedDirectory = new ChangedDirectory();
                                                changedDirectory.setFolder(file.getName());
                                                try {
                                                    if (!dPath.endsWith(".mp4") && !dPath.endsWith(".mkv") && !dPath.endsWith(".wmv") && !dPath.endsWith(".3gp")) {
                                                        storageUtils.deleteData("img", dPath);
                                                        // changed image folders are kept as JSON under "icdir"
                                                        String json = PreferenceManager.getDefaultSharedPreferences(superPlaceActivity.this).getString("icdir", null);
                                                        // The TypeToken carries the generic list type that
                                                        // erasure would otherwise lose; with no saved value
                                                        // the string is null, fromJson returns null, and a
                                                        // new list is started.
                                                        Type type = new TypeToken<ArrayList<ChangedDirectory>>() {}.getType();
                                                        directories = new Gson().fromJson(json, type);
                                                        if (directories == null) {
                                                            directories = new ArrayList<>();
                                                        }
                                                        changedDirectory.setFolderId(folderId);
                                                        changedDirectory.setExisted(true);
                                                        directories.add(changedDirectory);
                                                        prefsEditor.putString("icdir", new Gson().toJson(directories));
                                                        prefsEditor.apply();
                                                        // Removes the deleted image's ContentItem from the
                                                        // shared date list. When it was the only item under
                                                        // its Header, meaning the next entry is a Header or
                                                        // it was the last entry, the Header goes as well;
                                                        // for example, deleting A from [H1, A, H2, B] leaves
                                                        // [H2, B].
                                                        for(int n=0;n<PlacesPhotoandVideo.dDatess.size();n++){
                                                            if(PlacesPhotoandVideo.dDatess.get(n) instanceof ContentItem &&
                                                                PlacesPhotoandVideo.dDatess.get(n).getAl_imagepath().equals(dPath)){
                                                                if(PlacesPhotoandVideo.dDatess.get(n-1) instanceof Header && ((n+1 < PlacesPhotoandVideo.dDatess.size() && PlacesPhotoandVideo.dDatess.get(n+1) instanceof Header) || n == PlacesPhotoandVideo.dDatess.size()-1)){
                                                                    List<Object> headers = new ArrayList<>();
                                                                    headers.add(PlacesPhotoandVideo.dDatess.get(n-1));
                                                                    headers.add(PlacesPhotoandVideo.dDatess.get(n));
                                                                    PlacesPhotoandVideo.dDatess.removeAll(headers);
                                                                } else {
                                                                    PlacesPhotoandVideo.dDatess.remove(n);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                    // Video deletions update only the "vcdir" list;
                                                    // dDatess is not touched for videos.
                                                    storageUtils.deleteData("vid", dPath);
                                                    // changed video folders are kept as JSON under "vcdir"
                                                    String json = PreferenceManager.getDefaultSharedPreferences(superPlaceActivity.this).getString("vcdir", null);
                                                    Type type = new TypeToken<ArrayList<ChangedDirectory>>() {}.getType();
                                                    directories = new Gson().fromJson(json, type);
                                                    if (directories == null) {
                                                        directories = new ArrayList<>();
                                                    }
                                                    changedDirectory.setFolderId(folderId);
                                                    changedDirectory.setExisted(true);
                                                    directories.add(changedDirectory);
                                                    prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                                    prefsEditor.apply();
                                                    }
                                                } catch (Exception e) {
                                                    Log.d("delete",e.toString());
                                                }
                                            }
                                            // This lookup and delete run for every file, whether
                                            // or not it was removed above, so a database row is
                                            // dropped even when the file could not be deleted;
                                            // when the row was already removed, the cursor is
                                            // empty and nothing happens.
                                            String dMediaPath = "";
                                            Cursor cursor = placedbManager.getMediaInfo(dPath);
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                dMediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                            }
                                            cursor.close();
                                            if (!dMediaPath.isEmpty())
                                                placedbManager.deleteMediaOfCity(dMediaPath);

                                        }
                                    }
                                    // Albums are removed only after all files are processed, since
                                    // removing by index inside the loop would shift the positions
                                    // stored in dPositions; removeAll matches the same objects
                                    // that selectedAlbums holds.
                                    placesAlbums.removeAll(selectedAlbums);
                                } else {
                                    // With a single selection, its one position is the album to
                                    // delete.
                                    position = dPositions.get(0);
                                    File dFile = new File(placesAlbums.get(position).getPlacesImages().get(0).getPath());
                                    File file = dFile.getParentFile();
                                    int m = 0;
                                        for (; m < placesAlbums.get(position).getPlacesImages().size(); m++) {
                                           String dPath = placesAlbums.get(position).getPlacesImages().get(m).getPath();
                                            String folderId = null;
                                            if(dPath.endsWith(".mp4") || dPath.endsWith(".mkv") || dPath.endsWith(".wmv") || dPath.endsWith(".3gp")) {
                                                try{
                                                    folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "vid");
                                                }catch (Exception e){
                                                    Log.d("", "onClick: "+ e.getMessage());
                                                    folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "vid");
                                                }
                                            }else{
                                                try{
                                                    folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                }catch (Exception e){
                                                    try{
                                                        folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                        dFile = new File(dPath);
                                                        dFile.delete();
                                                    }catch (Exception ee){
                                                        try{
                                                            folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                            dFile = new File(dPath);
                                                            dFile.delete();
                                                        }catch (Exception eee){
                                                            folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                            dFile = new File(dPath);
                                                            dFile.delete();
                                                        }
                                                    }

                                                }
                                            }
                                            if (new File(dPath).delete()) {
                                                String dMediaPath = "";
                                                Cursor cursor = placedbManager.getMediaInfo(dPath);
                                                if (cursor.getCount() > 0) {
                                                    cursor.moveToFirst();
                                                    dMediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                                }
                                                cursor.close();
                                                if (!dMediaPath.isEmpty())
                                                    placedbManager.deleteMediaOfCity(dMediaPath);

                                                ChangedDirectory changedDirectory = new ChangedDirectory();
                                                changedDirectory.setFolder(file.getName());
                                                try {
                                                    if (!dPath.endsWith(".mp4") && !dPath.endsWith(".mkv") && !dPath.endsWith(".wmv") && !dPath.endsWith(".3gp")) {
                                                        storageUtils.deleteData("img", dPath);
                                                        String json = PreferenceManager.getDefaultSharedPreferences(superPlaceActivity.this).getString("icdir", null);
                                                        Type type = new TypeToken<ArrayList<ChangedDirectory>>() {}.getType();
                                                        directories = new Gson().fromJson(json, type);
                                                        if (directories == null) {
                                                            directories = new ArrayList<>();
                                                        }
                                                        changedDirectory.setFolderId(folderId);
                                                        changedDirectory.setExisted(true);
                                                        directories.add(changedDirectory);
                                                        prefsEditor.putString("icdir", new Gson().toJson(directories));
                                                        prefsEditor.apply();
                                                        AdItem adItem = null;
                                                        for(int n=0;n<PlacesPhotoandVideo.dDatess.size();n++){
                                                            if(PlacesPhotoandVideo.dDatess.get(n) instanceof ContentItem &&
                                                                    PlacesPhotoandVideo.dDatess.get(n).getAl_imagepath().equals(dPath)){
                                                                // On this path a Header is removed with its item
                                                                // only when an AdItem comes right after the item;
                                                                // the ad entry is kept so it can be put back. For
                                                                // example, deleting A from [H1, A, Ad, H2, B] leaves
                                                                // [H2, B] with the ad held in adItem.
                                                                if(PlacesPhotoandVideo.dDatess.get(n-1) instanceof Header && n+1 < PlacesPhotoandVideo.dDatess.size() && PlacesPhotoandVideo.dDatess.get(n+1) instanceof AdItem){
                                                                    List<Object> headers = new ArrayList<>();
                                                                    headers.add(PlacesPhotoandVideo.dDatess.get(n-1));
                                                                    headers.add(PlacesPhotoandVideo.dDatess.get(n));
                                                                    headers.add(PlacesPhotoandVideo.dDatess.get(n+1));
                                                                    adItem = (AdItem)PlacesPhotoandVideo.dDatess.get(n+1);
                                                                    PlacesPhotoandVideo.dDatess.removeAll(headers);
                                                                } else {
                                                                    PlacesPhotoandVideo.dDatess.remove(n);
                                                                }
                                                            }
                                                        }
                                                        if(adItem != null){
                                                            // insert just before the second header, or at the top
                                                            int c = 0;
                                                            int adIndex = 0;
                                                            for(int n=0;n<PlacesPhotoandVideo.dDatess.size();n++) {
                                                                if(PlacesPhotoandVideo.dDatess.get(n) instanceof Header){
                                                                    c++;
                                                                    if(c == 2){
                                                                        adIndex= n-1;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            PlacesPhotoandVideo.dDatess.add(adIndex, adItem);
                                                        }
                                                    } else {
                                                    storageUtils.deleteData("vid", dPath);
                                                    String json = PreferenceManager.getDefaultSharedPreferences(superPlaceActivity.this).getString("vcdir", null);
                                                    Type type = new TypeToken<ArrayList<ChangedDirectory>>() {}.getType();
                                                    directories = new Gson().fromJson(json, type);
                                                    if (directories == null) {
                                                        directories = new ArrayList<>();
                                                    }
                                                    changedDirectory.setFolderId(folderId);
                                                    changedDirectory.setExisted(true);
                                                    directories.add(changedDirectory);
                                                    prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                                    prefsEditor.apply();
                                                    }
                                                } catch (Exception e) {
                                                    Log.d("delete",e.toString());
                                                }
                                            }
                                            String dMediaPath = "";
                                            Cursor cursor = placedbManager.getMediaInfo(dPath);
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                dMediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                            }
                                            cursor.close();
                                            if (!dMediaPath.isEmpty())
                                                placedbManager.deleteMediaOfCity(dMediaPath);

                                        }
                                        // remove with an int argument removes the album at that
                                        // index.
                                        placesAlbums.remove(position);
                                }
                                // The toast appears once the loops finish, even if some files
                                // could not be deleted, since those failures are only logged.
                                Toast.makeText(superPlaceActivity.this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                // Raises the flag that onResume reads back into isAlbumChanged.
                                prefsEditor.putBoolean("isAlbumChanged", true);
                                prefsEditor.apply();
                                // dPositions is emptied before clearSlections runs, so its
                                // unchecking loop is skipped, and the adapter gets the pruned list
                                // through filterNewData instead.
                                dPositions.clear();
                                superPlaceAdapter.filterNewData(placesAlbums);
                                clearSlections();
                            }
                        });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                builder.show();
                break;
            case R.id.ivMore:
                // More only plays the bounce animation; no action is attached to it here.
                findViewById(R.id.ivMore).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        dIsSelection = true;
        llOptions.setVisibility(View.VISIBLE);
        onClick(view);
        return true;
    }

    /**
     * Does nothing when nothing is selected. Otherwise it unchecks each recorded position, empties
     * both parallel lists, dismisses any showing popup, hides the options bar and leaves selection
     * mode.
     */
    public void clearSlections() {
        if (selectedAlbums.size() > 0) {
            selectedAlbums.clear();
            if (dPositions.size() > 0) {
                for (int i = 0; i < dPositions.size(); i++) {
                    ((PlacesAlbum) placesAlbums.get(dPositions.get(i))).setChecked(false);
                    superPlaceAdapter.notifyDataSetChanged();
                }
                dPositions.clear();
            }
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            llOptions.setVisibility(View.GONE);
            dIsSelection = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate so DroidNet no longer calls back into a
        // destroyed activity.
        mDroidNet.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (!isConnected) {
            // A fresh manager is created and opened here, replacing the one from onResume.
            placedbManager = new PlaceDbManager(superPlaceActivity.this);
            placedbManager.open();
            ArrayList<PlacesAlbum> img_albums = placedbManager.getAllCities();
            try {
                // When placesAlbums is null, addAll throws a NullPointerException that the catch
                // below turns into the empty state.
                if (placesAlbums != null)
                    placesAlbums.clear();
                placesAlbums.addAll(img_albums);
                if (placesAlbums == null || placesAlbums.size() == 0) {
                    pbLoading.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    superPlaceAdapter = new superPlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), this, this, this);
                    superrvImages.setAdapter(superPlaceAdapter);
                    superrvImages.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                pbLoading.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            tvEmpty.setVisibility(View.GONE);
            // DroidNet reported a connection, but the system's active network is checked again
            // before loading starts.
            if (isInternetAvailable()) {
                if (placesAlbums != null)
                    placesAlbums.clear();
                pbLoading.setVisibility(View.VISIBLE);
                superLoadLocation = new superLoadLocation(this);
                superLoadLocation.execute();
                try {
                    if (placesAlbums != null) {
                        // placesAlbums was cleared just above, so this adapter starts with no
                        // albums.
                        superPlaceAdapter = new superPlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), this, this, this);
                        superrvImages.setAdapter(superPlaceAdapter);
                        pbLoading.setVisibility(View.GONE);
                        superrvImages.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            } else {
                // With no list yet, an empty adapter is installed; otherwise the current list
                // stays and a toast is shown.
                if (placesAlbums == null) {
                    superrvImages.setAdapter(new superEmptyAdapter());
                } else {
                    Toast.makeText(this, "No internet connection available", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow behaves like the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        isAlbumChanged = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAlbumChanged", false);
        gridCount = 2;
        superrvImages.setLayoutManager(new CustomGridlayoutManager(superPlaceActivity.this, gridCount));
        superrvImages.setHasFixedSize(true);
        placedbManager = new PlaceDbManager(superPlaceActivity.this);
        placedbManager.open();
        placesAlbums = new ArrayList<>();
        srlPlace = findViewById(R.id.srlPlace);
        srlPlace.setRefreshing(false);
        // Pull-to-refresh starts a new loader when online. Offline, it shows the empty state if
        // there is no list or a toast if there is one.
        srlPlace.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isInternetAvailable()) {
                    placesAlbums.clear();
                    superLoadLocation = new superLoadLocation(superPlaceActivity.this);
                    superLoadLocation.execute();
                    // placesAlbums was cleared just above, so the new adapter starts empty.
                    ArrayList<PlacesAlbums> nArrayList = new ArrayList<>(placesAlbums);
                    superPlaceAdapter = new superPlaceAdapter(nArrayList, superPlaceActivity.this, superPlaceActivity.this, superPlaceActivity.this);
                    superrvImages.setAdapter(superPlaceAdapter);
                    superrvImages.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    if (placesAlbums == null) {
                        superrvImages.setAdapter(new superEmptyAdapter());
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(superPlaceActivity.this, "No internet connection available", Toast.LENGTH_SHORT).show();
                    }
                }
                // The spinner is stopped as soon as the refresh handler returns, before the
                // started task has finished.
                srlPlace.setRefreshing(false);
            }
        });
        // Stored cities are loaded before the branch so the grid can show saved places at once,
        // even offline.
        placesAlbums.addAll(placedbManager.getAllCities());
        // Online, this branch runs whatever MainActivity.isFirstTime holds. Offline, it runs only
        // when MainActivity.isFirstTime is false, and otherwise the else-if below shows the same
        // empty-or-stored choice.
        if (!MainActivity.isFirstTime || isInternetAvailable()) {
            if (isInternetAvailable()) {
                // No second loader is started while the shared dIsTaskRunning flag is set; the
                // stored albums are shown either way.
                if (!dIsTaskRunning) {
                    pbLoading.setVisibility(View.VISIBLE);
                    superLoadLocation = new superLoadLocation(this);
                    superLoadLocation.execute();
                }
                superPlaceAdapter = new superPlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), this, this, this);
                superrvImages.setAdapter(superPlaceAdapter);
                superrvImages.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
            } else {
                // Offline with no stored cities, an empty adapter and the empty image are shown;
                // with stored cities, they are shown without a loader.
                if (placesAlbums == null || placesAlbums.size() == 0) {
                    superrvImages.setAdapter(new superEmptyAdapter());
                    tvEmpty.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                } else {
                    superPlaceAdapter = new superPlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), this, this, this);
                    superrvImages.setAdapter(superPlaceAdapter);
                    superrvImages.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    pbLoading.setVisibility(View.GONE);
                }
            }
        } else if (placesAlbums == null || placesAlbums.size() == 0) {
            pbLoading.setVisibility(View.GONE);
            superrvImages.setAdapter(new superEmptyAdapter());
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            superPlaceAdapter = new superPlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), this, this, this);
            superrvImages.setAdapter(superPlaceAdapter);
            superrvImages.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * True when the system reports an active network that is connected or connecting; false when
     * there is no active network at all.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
