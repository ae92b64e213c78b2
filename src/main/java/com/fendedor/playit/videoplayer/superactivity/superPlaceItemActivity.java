/*
 * Shows the photos and videos stored for one place, named by the "dCity" intent extra, as a
 * four-column grid grouped under day-and-location headers. From this grid the user can select
 * items to delete, move into the private store, share, inspect or rename. onCreate either reads
 * the city's rows through PlaceDbManager or, while superPlaceActivity reports its task as running,
 * decodes that activity's JSON snapshot. generateItems then flattens the media into the static
 * items list of Header and ContentItem entries, and setData gives the adapter a copy. Selection
 * lives in the paired lists selectedImages and positions, which the click handlers keep in step
 * with each item's checked flag. Changes are written back to the place database, StorageUtils and
 * the "icdir", "vcdir" and "isAlbumChanged" preferences, and nested AsyncTasks copy files with a
 * progress dialog and notification or move recent images into the private store.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbManager;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superadapter.superSubPlaceAdapterSuper;
import com.fendedor.playit.videoplayer.superfragment.superAlbumFragment;
import com.fendedor.playit.videoplayer.supermodel.ChangedDirectory;
import com.fendedor.playit.videoplayer.supermodel.ContentItem;
import com.fendedor.playit.videoplayer.supermodel.Header;
import com.fendedor.playit.videoplayer.supermodel.ListItems;
import com.fendedor.playit.videoplayer.supermodel.PlacesImages;
import com.fendedor.playit.videoplayer.superutils.PlacesPhotoandVideo;
import com.fendedor.playit.videoplayer.superutils.StorageUtils;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superLoadLocation;
import com.fendedor.playit.videoplayer.superutils.superRandomStringGenerator;
import com.fendedor.playit.videoplayer.vplayer.ActivityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Serves as both the click and the long-click listener for grid cells and for the selection-bar
 * buttons; setData passes this activity to the adapter in both roles, so every cell event ends up
 * in onClick or onLongClick below.
 */
public class superPlaceItemActivity extends AppCompatActivity implements View.OnLongClickListener, View.OnClickListener {
    /**
     * Flattened grid model rebuilt by generateItems, in which each Header is followed by the
     * ContentItem entries of its day. It is static, so the search filter, the nested tasks and
     * other screens all see the same list. Click handlers turn a cell's tag back into an index
     * with indexOf, so every entry must be the same object the adapter shows.
     */
    public static ArrayList<ListItems> items;
    /**
     * Raw media rows for the current city, read from the database or decoded from
     * superPlaceActivity's JSON; generateItems turns them into items.
     */
    public static ArrayList<PlacesImages> placesImages;
    /**
     * Adapter attached to the grid. It is static and replaced on every setData call, so the span
     * lookup and the search filter always reach the latest instance.
     */
    public static superSubPlaceAdapterSuper placeItemAdapter;
    /**
     * Set to true just before an image is opened in superPlaceShowActivity.
     */
    public static boolean isPlace = false;
    public static ArrayList<ListItems> itemSelect = new ArrayList<ListItems>();
    /**
     * City name taken from the "dCity" extra; it is used both as the toolbar title and as the key
     * passed to getMediaOfCity.
     */
    public static String city;
    /**
     * Number of ContentItem entries made by the last generateItems run. It is the denominator of
     * the selection counter, so three picks out of 42 items read "3/42".
     */
    public static int counts;
    /**
     * Info dialog built from the popup menu; it is kept as a field so that the OK button's
     * listener can dismiss it.
     */
    public Dialog infod;
    /**
     * Index in items of the most recently selected entry; the rename action overwrites it with the
     * first stored position before it reads the title and path.
     */
    public int position;
    /**
     * Scratch list decoded from the "icdir" or "vcdir" preference. A delete or copy appends one
     * ChangedDirectory to it and writes it back as JSON.
     */
    public ArrayList<ChangedDirectory> directories;
    /**
     * Indices into items of the selected entries, kept in the same order as selectedImages. Slot i
     * of one list describes the same item as slot i of the other, and the deselect and delete
     * paths rely on that pairing.
     */
    public ArrayList<Integer> positions = new ArrayList();
    public ArrayList<ListItems> selectedImages = new ArrayList<>();

    /**
     * One editor on the default preferences, created in onCreate and reused for every write in
     * this class; each write is followed by apply.
     */
    public SharedPreferences.Editor prefsEditor;
    public Toolbar toolbar;
    public TextView tvCount;
    RecyclerView rvGallery;
    DotProgressBar progress;
    PlaceDbManager dbManager;
    /**
     * Selection bar that replaces the toolbar while isSelection is true.
     */
    public LinearLayout llOptions;
    /**
     * True from the first long press until the selection is emptied; while set, a tap on a cell
     * adds it to the selection instead of opening it.
     */
    boolean isSelection;

    public StorageUtils storageUtils;

    private ImageView ivBack, ivPrivate, ivDelete, ivMore;
    GridLayoutManager manager;

    private LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar and keeps the display awake while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.placeactivity_place);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rvGallery = findViewById(R.id.rvGallery);
        progress = findViewById(R.id.progress);
        llOptions = findViewById(R.id.llOptions);
        tvCount = findViewById(R.id.tvCount);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        ivDelete = findViewById(R.id.ivDelete);
        ivDelete.setMaxWidth(ivDelete.getHeight());
        ivDelete.setOnClickListener(this);

        ivPrivate = findViewById(R.id.ivPrivate);
        ivPrivate.setOnClickListener(this);

        ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);

        storageUtils = new StorageUtils(this);


        // A single editor is created here and shared by every preference write in the activity and
        // its nested tasks.
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // Four columns: the lookup gives a header the whole row (span 4) and each media cell one
        // column. A header followed by five items therefore takes three rows: the header, then
        // four cells, then one.
        manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the static adapter, so the adapter must exist before the grid lays out;
                // setData assigns placeItemAdapter before it calls setAdapter.
                return (placeItemAdapter.getItemViewType(position) == superSubPlaceAdapterSuper.TYPE_HEADER) ? 4 : 1;
            }
        });

        adContainer = findViewById(R.id.adContainer);


        // The database is opened once here, and every lookup, delete, update and insert in the
        // activity and its tasks goes through this manager.
        dbManager = new PlaceDbManager(this);
        dbManager.open();

        rvGallery.setLayoutManager(manager);

        placesImages = new ArrayList<>();
        city = getIntent().getStringExtra("dCity");
        getSupportActionBar().setTitle(city);
        getSupportActionBar().setElevation(15);

        // When superPlaceActivity reports its task as still running, the media list is decoded
        // from the JSON it published in dCityMediaJson instead of read from the database. The
        // spinner stays visible until setData hides it.
        if (!superPlaceActivity.dIsTaskRunning) {
            loadImages();
        } else {
            progress.setVisibility(View.VISIBLE);
            placesImages = new Gson().fromJson(superPlaceActivity.dCityMediaJson, new TypeToken<ArrayList<PlacesImages>>() {

            }.getType());
            generateItems(placesImages);
            setData();
        }
    }

    /**
     * Refreshes the grid for city. Rows are read from the database unless superPlaceActivity's
     * task is running, in which case the current placesImages is reused. Items and the adapter are
     * then rebuilt through runOnUiThread, so the method also works when called from a background
     * thread.
     */
    public void loadImages() {

        if (!superPlaceActivity.dIsTaskRunning) {
            placesImages = dbManager.getMediaOfCity(city);
        }

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    generateItems(placesImages);
                    setData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds items from mediaResults in input order, with one Header per distinct day. Each date
     * is padded to milliseconds and formatted as "dd MMM yy", then items is scanned for a header
     * with that label. On a match the new ContentItem goes directly after that header, so within a
     * day later inputs come before earlier ones; otherwise a new header and the item are appended.
     * Each header's location comes from the first media of its day. counts and items are reset, so
     * callers must build a new adapter afterwards.
     */
    public static void generateItems(ArrayList<PlacesImages> mediaResults) {
        items = new ArrayList<ListItems>();
        counts = 0;
        // Result of the header search. Every non-matching header sets it back to false, so it ends
        // true only when a match breaks the scan.
        boolean checkdate = false;
        int index = 0;


        for (int i = 0; i < mediaResults.size(); i++) {
            PlacesImages media = mediaResults.get(i);
            if (i != 0) {
                String changedNow = mediaResults.get(i).getDate();
                // A date with fewer than 13 digits is taken as seconds and padded with three zeros
                // into milliseconds, so "1600000000" becomes "1600000000000"; Long.parseLong
                // throws on a non-numeric string.
                if (changedNow.length() < 13) {
                    changedNow = changedNow + "000";
                }
                // Day label in "dd MMM yy" form; two media from the same day give the same label
                // and so end up under one header.
                String currentDate = MainActivity.getDate(Long.parseLong(changedNow), "dd MMM yy");
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j) instanceof Header) {
                        // Header dates are set from the same format, so startsWith matches the
                        // identical label of the same day.
                        if (((Header) items.get(j)).getDate().startsWith(currentDate)) {
                            index = j;
                            checkdate = true;
                            break;
                        } else {
                            checkdate = false;
                        }
                    }
                }

                // Same day as an existing header: the item is inserted at index + 1, directly
                // after the header and ahead of the items already there, and counts grows by one.
                if (checkdate) {
                    ContentItem item = new ContentItem();
                    item.setTitle(media.getTitle());
                    // Size is stored as the decimal string of the file's byte length at the time
                    // the list is built; the info dialog later parses it back with Long.parseLong.
                    item.setSize(String.valueOf(new File(media.getPath()).length()));
                    item.setLast_modified(media.getDate());
                    item.setChecked(false);
                    item.setAl_imagepath(media.getPath());
                    item.setMediaBucketId(media.getFolderId());
                    item.setMediaParent(media.getFolderPath());
                    item.setId(media.getId());
                    item.setTakenMilli(media.getTakenMilli());
                    items.add(index + 1, item);
                    counts++;
                } else {
                    Header header = new Header();
                    // With an empty area, a city equal to the country gives just the country. With
                    // no state, any other city gives "City,Country". With a state, a city equal to
                    // the state gives "State,Country", and otherwise all three parts. For example
                    // city "X", state "" and country "Y" give "X,Y".
                    if (media.getArea().isEmpty()) {
                        if (media.getState().isEmpty()) {
                            if (media.getCity().equals(media.getCountry())) {
                                //Location-Country
                                header.setDate(currentDate);
                                header.setLocation(media.getCountry());
                            } else {
                                //Location-City,Country
                                header.setDate(currentDate);
                                header.setLocation(media.getCity() + "," + media.getCountry());
                            }
                        } else {
                            if (media.getCity().equals(media.getState())) {
                                //Location-State,Country
                                header.setDate(currentDate);
                                header.setLocation(media.getState() + "," + media.getCountry());
                            } else {
                                //Location-City,State,Country
                                header.setDate(currentDate);
                                header.setLocation(media.getCity() + "," + media.getState() + "," + media.getCountry());
                            }
                        }
                    } else {

                        // With an area, a city equal to a non-empty state gives
                        // "Area,State,Country". Otherwise a city different from the country gives
                        // all four parts even when state is empty, so area "A", city "X", state ""
                        // and country "Y" give "A,X,,Y". A city equal to the country gives
                        // "Area,Country".
                        if (!media.getState().isEmpty() && media.getCity().equals(media.getState())) {
                            if (media.getArea().isEmpty()) {
                                //Location-State,Country
                                header.setDate(currentDate);
                                header.setLocation(media.getState() + "," + media.getCountry());
                            } else {
                                //Location-Area,State,Country
                                header.setDate(currentDate);
                                header.setLocation(media.getArea() + "," + media.getState() + "," + media.getCountry());
                            }
                        } else {
                            if (!media.getCity().equals(media.getCountry())) {
                                //Location-Area,City,State,Country
                                header.setDate(currentDate);
                                header.setLocation(media.getArea() + "," + media.getCity() + "," + media.getState() + "," + media.getCountry());
                            } else {
                                if (media.getArea().isEmpty()) {
                                    //Location-Country
                                    header.setDate(currentDate);
                                    header.setLocation(media.getCountry());
                                } else {
                                    //Location-Area,Country
                                    header.setDate(currentDate);
                                    header.setLocation(media.getArea() + "," + media.getCountry());
                                }
                            }
                        }
                    }
                    // The header is appended before its first item, so every ContentItem in items
                    // has a Header somewhere before it and index 0 is always a header.
                    items.add(header);

                    ContentItem item = new ContentItem();
                    item.setTitle(media.getTitle());
                    item.setSize(String.valueOf(new File(media.getPath()).length()));
                    item.setLast_modified(media.getDate());
                    item.setChecked(false);
                    item.setAl_imagepath(media.getPath());
                    item.setMediaBucketId(media.getFolderId());
                    item.setMediaParent(media.getFolderPath());
                    item.setId(media.getId());
                    item.setTakenMilli(media.getTakenMilli());
                    items.add(item);
                    counts++;
                }
            } else {
                // The first media always starts a new header, because items is still empty; the
                // location label follows the same rules as a new day above.
                String changedNow = mediaResults.get(i).getDate();
                if (changedNow.length() < 13) {
                    changedNow = changedNow + "000";
                }
                String currentDate = MainActivity.getDate(Long.parseLong(changedNow), "dd MMM yy");
                Header header = new Header();
                if (media.getArea().isEmpty()) {
                    if (media.getState().isEmpty()) {
                        if (media.getCity().equals(media.getCountry())) {
                            //Location-Country
                            header.setDate(currentDate);
                            header.setLocation(media.getCountry());
                        } else {
                            //Location-City,Country
                            header.setDate(currentDate);
                            header.setLocation(media.getCity() + "," + media.getCountry());
                        }
                    } else {
                        if (media.getCity().equals(media.getState())) {
                            //Location-State,Country
                            header.setDate(currentDate);
                            header.setLocation(media.getState() + "," + media.getCountry());
                        } else {
                            //Location-City,State,Country
                            header.setDate(currentDate);
                            header.setLocation(media.getCity() + "," + media.getState() + "," + media.getCountry());
                        }
                    }
                } else {

                    if (!media.getState().isEmpty() && media.getCity().equals(media.getState())) {
                        if (media.getArea().isEmpty()) {
                            //Location-State,Country
                            header.setDate(currentDate);
                            header.setLocation(media.getState() + "," + media.getCountry());
                        } else {
                            //Location-Area,State,Country
                            header.setDate(currentDate);
                            header.setLocation(media.getArea() + "," + media.getState() + "," + media.getCountry());
                        }
                    } else {
                        if (!media.getCity().equals(media.getCountry())) {
                            //Location-Area,City,State,Country
                            header.setDate(currentDate);
                            header.setLocation(media.getArea() + "," + media.getCity() + "," + media.getState() + "," + media.getCountry());
                        } else {
                            if (media.getArea().isEmpty()) {
                                //Location-Country
                                header.setDate(currentDate);
                                header.setLocation(media.getCountry());
                            } else {
                                //Location-Area,Country
                                header.setDate(currentDate);
                                header.setLocation(media.getArea() + "," + media.getCountry());
                            }
                        }
                    }
                }
                items.add(header);

                ContentItem item = new ContentItem();
                item.setTitle(media.getTitle());
                item.setSize(String.valueOf(new File(media.getPath()).length()));
                item.setLast_modified(media.getDate());
                item.setChecked(false);
                item.setAl_imagepath(media.getPath());
                item.setMediaBucketId(media.getFolderId());
                item.setMediaParent(media.getFolderPath());
                item.setId(media.getId());
                item.setTakenMilli(media.getTakenMilli());
                items.add(item);
                counts++;
            }

        }
    }

    /**
     * Gives the adapter a copy of items. Later edits to the list itself reach the grid only
     * through filterNewData, placeFilter or another setData call. The copy is shallow: the
     * ListItems objects are shared, so setChecked on an entry of items followed by
     * notifyDataSetChanged still shows in the grid.
     */
    public void setData() {
        if (items.size() > 0) {
            placeItemAdapter = new superSubPlaceAdapterSuper(this, new ArrayList<>(items), this, this);
            rvGallery.setAdapter(placeItemAdapter);

            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, "Items not found", Toast.LENGTH_SHORT).show();
            rvGallery.setAdapter(null);
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }

            onBackPressed();
        }
    }


    /**
     * Filters as the user types: each change passes the full static items list and the query to
     * the adapter's placeFilter. Submitting returns false, so the search view's default handling
     * runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                placeItemAdapter.placeFilter(items, newText);
                return true;
            }
        });

        // Opens the search field expanded instead of as a collapsed icon.
        searchView.setIconified(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Finishes the screen through the default handling, then stores a new superLoadLocation in
     * superPlaceActivity's static field and runs it. This also happens when setData finds no
     * items.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        superPlaceActivity.superLoadLocation = new superLoadLocation(this);
        superPlaceActivity.superLoadLocation.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow runs the same path as the back button, including restarting the
        // location loader.
        if (id == android.R.id.home) {
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Single dispatcher for grid cells and selection-bar buttons, keyed by view id. Each grid cell
     * carries its ListItems as its tag, and items.indexOf(tag) recovers the index; this works only
     * while items holds the same objects the adapter shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tap on a cell. In selection mode the item is added to the selection and checked, and
            // the counter shows selected over counts. Otherwise the file is opened, in
            // superPlaceShowActivity for images and ActivityPlayer for anything else.
            case R.id.frmAlbum:
                int pos = items.indexOf(v.getTag());
                if (isSelection) {
                    // The item is added to selectedImages and its index to positions at the same
                    // moment, which keeps both lists paired slot for slot.
                    selectedImages.add(items.get(pos));
                    positions.add(pos);
                    items.get(pos).setChecked(true);
                    placeItemAdapter.notifyDataSetChanged();
                    position = pos;
                    tvCount.setText(selectedImages.size() + "/" + counts);
                } else {
                    String path = items.get(pos).getAl_imagepath();

                    // The extension check is case-insensitive: ".jpg", "jpeg", ".png", ".gif" and
                    // ".webp" open the image viewer, and every other path is handed to the video
                    // player.
                    if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith("jpeg")|| path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".gif") || path.toLowerCase().endsWith(".webp")) {
                        isPlace = true;
                        Intent i = new Intent(this, superPlaceShowActivity.class);
                        // The viewer receives the parent folder's name, the absolute file path and
                        // the file name as separate extras.
                        i.putExtra("folder_name", new File(items.get(pos).getAl_imagepath()).getParentFile().getName());
                        i.putExtra("folder_path", new File(items.get(pos).getAl_imagepath()).getAbsolutePath());
                        i.putExtra("image_name", new File(items.get(pos).getAl_imagepath()).getName());
                        startActivity(i);
                    } else {

                        Intent intent = new Intent(this, ActivityPlayer.class);
                        intent.putExtra("video_path", new File(items.get(pos).getAl_imagepath()).getAbsolutePath());
                        intent.putExtra("FROM", "SINGAL");
                        startActivity(intent);
                    }


                }
                break;
            // Tap on the check overlay deselects the item. With more than one selected, the slot
            // found in positions is removed from both lists. When the last item is removed, both
            // lists are cleared, selection mode ends and the toolbar comes back.
            case R.id.llSelected:
                int pos1 = items.indexOf(v.getTag());
                if (isSelection) {
                    if (selectedImages.size() > 1) {
                        // positions.indexOf returns a slot number, and remove(int) removes by
                        // slot, so the same slot is dropped from selectedImages. This local
                        // variable shadows the position field.
                        int position = positions.indexOf(pos1);
                        positions.remove(position);
                        selectedImages.remove(position);
                    } else {
                        positions.clear();
                        selectedImages.clear();
                        isSelection = false;
                        llOptions.setVisibility(View.GONE);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    items.get(pos1).setChecked(false);
                    placeItemAdapter.notifyDataSetChanged();
                    tvCount.setText(selectedImages.size() + "/" + counts);
                }
                break;
            // The back arrow on the selection bar only clears the selection and leaves the screen
            // open.
            case R.id.ivBack:
                findViewById(R.id.ivBack).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                clearSlections();
                break;
            // Asks for confirmation, then deletes each selected file in turn. It updates the place
            // database, StorageUtils, the changed-folder preferences and the in-memory lists, and
            // finally sets isAlbumChanged and leaves selection mode.
            case R.id.ivDelete: {
                findViewById(R.id.ivDelete).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                AlertDialog.Builder alert = new AlertDialog.Builder(superPlaceItemActivity.this);
                alert.setTitle("Delete");
                alert.setMessage("Are you sure you want to delete?");
                alert.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // A file that cannot be deleted shows "Can't delete" and
                                // suppresses the final success toast, but the loop carries on with
                                // the remaining files.
                                boolean failed = false;
                                for (int i = 0; i < selectedImages.size(); i++) {
                                    String path = selectedImages.get(i).getAl_imagepath();
                                    File imgFile = new File(path);
                                    final File parent = imgFile.getParentFile();

                                    // The bucket id is looked up while the file still exists.
                                    // Paths ending in ".mp4", ".mkv", ".wmv" or ".3gp" count as
                                    // video and all others as images; this suffix check is
                                    // case-sensitive.
                                    String bucketId;
                                    if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp")) {
                                        bucketId = storageUtils.getBucketId(imgFile.getAbsolutePath(), parent.getName(), "vid");
                                    } else {
                                        bucketId = storageUtils.getBucketId(imgFile.getAbsolutePath(), parent.getName(), "img");
                                    }

                                    // The place row is found by path and removed using the path
                                    // stored in the row. This happens before the file is deleted
                                    // and whether or not that deletion succeeds.
                                    Cursor cursor = dbManager.getMediaInfo(path);
                                    String mediaPath = "";
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        mediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                    }

                                    if (!mediaPath.isEmpty()) {
                                        dbManager.deleteMediaOfCity(mediaPath);
                                    }
                                    cursor.close();

                                    // Only a successful file deletion goes on to update
                                    // StorageUtils, the changed-folder list and the in-memory
                                    // lists.
                                    if (imgFile.delete()) {
                                        int pos = positions.get(i);
                                        // Records the parent folder as changed, with its bucket id
                                        // and existed = true. It is appended to the JSON list
                                        // under "icdir" for images or "vcdir" for videos, so the
                                        // same folder can appear several times.
                                        final ChangedDirectory directory = new ChangedDirectory();
                                        directory.setFolder(parent.getName());
                                        try {
                                            if (!path.endsWith(".mp4") && !path.endsWith(".mkv") && !path.endsWith(".wmv") && !path.endsWith(".3gp")) {
                                                storageUtils.deleteData("img", path);
                                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(superPlaceItemActivity.this);
                                                directories = new Gson().fromJson(
                                                        preferences.getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                                        }.getType());

                                                if (directories == null) {
                                                    directories = new ArrayList<ChangedDirectory>();
                                                }
                                                directory.setFolderId(bucketId);
                                                directory.setExisted(true);
                                                directories.add(directory);
                                                prefsEditor.putString("icdir", new Gson().toJson(directories));
                                                prefsEditor.apply();

                                                // Removes the deleted entry from items, and also its
                                                // header when it is the only item under it, meaning
                                                // a header comes before it and a header or the end
                                                // of the list comes after it. For [H1, A, H2, B],
                                                // deleting B removes H2 and B, while deleting A
                                                // removes H1 and A.
                                                for (int a = 0; a < items.size(); a++) {
                                                    Log.d("Constraints", "onClick: " + items.size());
                                                    if (items.get(a) instanceof ContentItem) {
                                                        if (items.get(a).getAl_imagepath().equals(path)) {
                                                            if (items.get(a - 1) instanceof Header && (((a + 1) < items.size() && items.get(a + 1) instanceof Header) || a == items.size() - 1)) {
                                                                ArrayList<ListItems> arrayList = new ArrayList<>();
                                                                arrayList.add(items.get(a - 1));
                                                                arrayList.add(items.get(a));
                                                                items.removeAll(arrayList);
                                                            } else {
                                                                items.remove(a);
                                                            }
                                                        }
                                                    }
                                                }

                                                // The same removal, with the same header rule, is
                                                // applied to the shared PlacesPhotoandVideo.dDatess
                                                // list of headers and items.
                                                for (int ab = 0; ab < PlacesPhotoandVideo.dDatess.size(); ab++) {
                                                    if (PlacesPhotoandVideo.dDatess.get(ab) instanceof ContentItem) {
                                                        if (PlacesPhotoandVideo.dDatess.get(ab).getAl_imagepath().equals(path)) {
                                                            if (PlacesPhotoandVideo.dDatess.get(ab - 1) instanceof Header && (((ab + 1) < PlacesPhotoandVideo.dDatess.size() && PlacesPhotoandVideo.dDatess.get(ab + 1) instanceof Header) || ab == PlacesPhotoandVideo.dDatess.size() - 1)) {
                                                                ArrayList<ListItems> arrayList = new ArrayList<>();
                                                                arrayList.add(PlacesPhotoandVideo.dDatess.get(ab - 1));
                                                                arrayList.add(PlacesPhotoandVideo.dDatess.get(ab));
                                                                PlacesPhotoandVideo.dDatess.removeAll(arrayList);
                                                            } else {
                                                                PlacesPhotoandVideo.dDatess.remove(ab);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                            // For videos this block updates only StorageUtils and
                                            // the "vcdir" list.
                                            storageUtils.deleteData("vid", path);
                                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(superPlaceItemActivity.this);
                                            directories = new Gson().fromJson(
                                                    preferences.getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                                    }.getType());

                                            if (directories == null) {
                                                directories = new ArrayList<ChangedDirectory>();
                                            }
                                            directory.setFolderId(bucketId);
                                            directory.setExisted(true);
                                            directories.add(directory);
                                            prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                            prefsEditor.apply();
                                            }

                                        } catch (Exception e) {
                                            Log.d("delete", e.toString());
                                        }

                                    } else {
                                        Toast.makeText(superPlaceItemActivity.this, "Can't delete", Toast.LENGTH_SHORT).show();
                                        failed = true;
                                    }
                                }
                                if (!failed) Toast.makeText(superPlaceItemActivity.this, "Deleted successfully", Toast.LENGTH_SHORT).show();

                                // positions is cleared before the grid gets the new items.
                                // clearSlections then finds no positions to uncheck, and only
                                // empties selectedImages and leaves selection mode.
                                positions.clear();

                                placeItemAdapter.filterNewData(items);
                                llOptions.setVisibility(View.GONE);
                                toolbar.setVisibility(View.VISIBLE);

                                // The isAlbumChanged flag makes any screen that reads it reload on
                                // its next resume, this one included.
                                prefsEditor.putBoolean("isAlbumChanged", true);
                                prefsEditor.apply();

                                clearSlections();
                            }
                        });

                alert.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.cancel();
                            }
                        });
                alert.show();
            }
            break;
            // Moves each selected file into the private store. The file is copied to a random
            // 30-character name in the same folder, the original is deleted through superAppUtils,
            // and the copy is recorded with superDBHelper. The item is then taken out of
            // favourites, the place database and items.
            case R.id.ivPrivate:
                findViewById(R.id.ivPrivate).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                superDBHelper helper = new superDBHelper(this);
                boolean failed = false;
                for (int k = 0; k < selectedImages.size(); k++) {
                    try {
                        File file = new File(selectedImages.get(k).getAl_imagepath());

                        File newFile = new File(file.getParent() + File.separator + new superRandomStringGenerator(30).nextString());
                        // A false return from copyFileToOther, or any exception, marks the run as
                        // failed, and the "Moved successfully" toast is then skipped.
                        if (superAppUtils.copyFileToOther(file.getAbsolutePath(), newFile.getAbsolutePath())) {
                            if (newFile.exists()) {

                                if (!superAppUtils.deleteFileList(this, selectedImages.get(k))) {
                                    newFile.delete(); // the original stays public: no private copy of it
                                    failed = true;
                                    continue;
                                }
                                helper.addToPrivatePlace(selectedImages.get(k), newFile.getAbsolutePath());
                                helper.removeFromFavorite(selectedImages.get(k).getId());

                                String mediaPath = "";
                                Cursor cursor = dbManager.getMediaInfo(file.getAbsolutePath());

                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    mediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                }

                                if (!mediaPath.isEmpty()) {
                                    dbManager.deleteMediaOfCity(mediaPath);
                                }
                                cursor.close();

                                // Drops the moved entry from items, taking its header with it when
                                // it was the header's only item, as in the delete path.
                                for (int i = 0; i < items.size(); i++) {
                                    Log.d("Constraints", "onClick: " + items.size());
                                    if (items.get(i) instanceof ContentItem) {
                                        if (items.get(i).getAl_imagepath().equals(file.getAbsolutePath())) {
                                            if (items.get(i - 1) instanceof Header && (((i + 1) < items.size() && items.get(i + 1) instanceof Header) || i == items.size() - 1)) {
                                                ArrayList<ListItems> arrayList = new ArrayList<>();
                                                arrayList.add(items.get(i - 1));
                                                arrayList.add(items.get(i));
                                                items.removeAll(arrayList);
                                            } else {
                                                items.remove(i);
                                            }
                                        }
                                    }
                                }
                            }
                        } else failed = true;
                    } catch (Exception e) {
                        Toast.makeText(this, "Something Wrong, Try again", Toast.LENGTH_SHORT).show();
                        failed = true;
                    }
                }

                // The adapter is refreshed once after the loop, and the selection is then cleared
                // even if some items failed.
                placeItemAdapter.filterNewData(items);

                if (!failed) Toast.makeText(this, "Moved successfully", Toast.LENGTH_SHORT).show();
                llOptions.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);

                clearSlections();

                // The helper is closed only after every selected item has been processed.
                helper.close();
                prefsEditor.putBoolean("isAlbumChanged", true);
                prefsEditor.apply();
                break;
            // Opens the overflow popup for share, info, select all and rename; its listener
            // returns true for every menu item.
            case R.id.ivMore:
                findViewById(R.id.ivMore).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                final PopupMenu popupMenu = new PopupMenu(this, ivMore);
                popupMenu.getMenuInflater().inflate(R.menu.menu_place, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Shares all selected files in one ACTION_SEND_MULTIPLE intent. Each
                            // file is turned into a FileProvider content URI under the app's
                            // provider authority, and the intent grants read permission on them.
                            case R.id.share: {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some placesImages.");
                                shareIntent.setType("image/*");
                                ArrayList<Uri> files = new ArrayList<>();
                                for (int i = 0; i < selectedImages.size(); i++) {
                                    File file = new File(selectedImages.get(i).getAl_imagepath());
                                    Uri uri = FileProvider.getUriForFile(
                                            superPlaceItemActivity.this,
                                            "com.fendedor.playit.videoplayer.provider",
                                            file);
                                    files.add(uri);
                                }
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                startActivity(shareIntent);
                            }
                            break;
                            // The info dialog shows either a summary of several items or the
                            // details of one.
                            case R.id.info:
                                popupMenu.dismiss();

                                infod = new Dialog(superPlaceItemActivity.this);
                                infod.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                infod.setContentView(R.layout.placedialog_info);
                                infod.setCanceledOnTouchOutside(true);

                                final TextView tvName = infod.findViewById(R.id.tvName);
                                final TextView lblPath = infod.findViewById(R.id.lblPath);
                                final TextView tvPath = infod.findViewById(R.id.tvPath);
                                final TextView tvSize = infod.findViewById(R.id.tvSize);
                                final TextView tvFiles = infod.findViewById(R.id.tvFiles);
                                final TextView lblModified = infod.findViewById(R.id.lblModified);

                                TextView lblFiles = infod.findViewById(R.id.lblFiles);
                                TextView lblName = infod.findViewById(R.id.lblName);

                                TextView tvModified = infod.findViewById(R.id.tvModified);


                                final TextView btnOk = infod.findViewById(R.id.btnOk);

                                // With several items selected, only the count and the summed size
                                // are shown; the path, modified and dimension rows are hidden.
                                if (selectedImages.size() > 1) {
                                    lblPath.setVisibility(View.GONE);
                                    tvPath.setVisibility(View.GONE);

                                    tvModified.setVisibility(View.GONE);
                                    lblModified.setVisibility(View.GONE);

                                    long totalSize = 0;
                                    for (int k = 0; k < selectedImages.size(); k++) {
                                        // Sizes are decimal byte counts set in generateItems, so
                                        // items of "1500" and "2500" add up to 4000 bytes before
                                        // Formatter turns the total into a human-readable size.
                                        totalSize += Long.parseLong(selectedImages.get(k).getSize());
                                    }
                                    lblName.setText("Total item selected");
                                    tvName.setText("" + selectedImages.size());
                                    tvSize.setText(Formatter.formatFileSize(superPlaceItemActivity.this, totalSize));


                                    lblFiles.setVisibility(View.GONE);
                                    tvFiles.setVisibility(View.GONE);


                                } else {

                                    lblPath.setVisibility(View.VISIBLE);
                                    tvPath.setVisibility(View.VISIBLE);

                                    tvModified.setVisibility(View.VISIBLE);
                                    lblModified.setVisibility(View.VISIBLE);

                                    // With a single item, the dialog shows its title, path, size,
                                    // modified time and, when it can be decoded as a bitmap, its
                                    // pixel size.
                                    String path = selectedImages.get(0).getAl_imagepath();


                                    tvName.setText(selectedImages.get(0).getTitle());
                                    tvPath.setText(path);
                                    tvSize.setText(Formatter.formatFileSize(superPlaceItemActivity.this, Long.parseLong(selectedImages.get(0).getSize())));

                                    Bitmap image = null;
                                    try {
                                        // The whole file is decoded as a bitmap only to read its
                                        // width and height. If decoding throws, the exception is
                                        // logged and image stays null, which hides the dimension
                                        // row.
                                        image = MediaStore.Images.Media.getBitmap(superPlaceItemActivity.this.getContentResolver(),
                                                Uri.fromFile(new File(path)));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (image != null) {
                                        float imageHeight = image.getHeight();
                                        float imageWidht = image.getWidth();

                                        tvFiles.setVisibility(View.VISIBLE);
                                        lblFiles.setVisibility(View.VISIBLE);

                                        DecimalFormat format = new DecimalFormat("#.#");
                                        // Megapixels are the pixel count divided by 1024000. For
                                        // 4000 by 3000, 12,000,000 pixels give 11.71875, and since
                                        // width and height are floats the text reads
                                        // "4000.0x3000.0 (11.7mp)" with the "#.#" pattern.
                                        float megapixels = (imageHeight * imageWidht) / 1024000;

                                        tvFiles.setText(imageWidht + "x" + imageHeight + " (" + format.format(megapixels) + "mp)");
                                    } else {
                                        lblFiles.setVisibility(View.GONE);
                                        tvFiles.setVisibility(View.GONE);
                                    }

                                    // The modified time gets the same seconds-to-milliseconds
                                    // padding as in generateItems before it is formatted with
                                    // seconds and AM/PM.
                                    String dateMilli = selectedImages.get(0).getLast_modified();
                                    if (dateMilli.length() < 13) {
                                        dateMilli = dateMilli + "000";
                                    }

                                    tvModified.setText(MainActivity.getDate(Long.parseLong(dateMilli), "dd/MM/yyyy hh:mm:ss a"));
                                }

                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        infod.dismiss();
                                    }
                                });

                                infod.show();
                                break;
                            // Selects every ContentItem whose index is not yet in positions,
                            // keeping both lists paired; headers are never selected. The adapter
                            // refresh and counter update run once for every entry in items.
                            case R.id.selectAll:
                                popupMenu.dismiss();
                                for (int p = 0; p < items.size(); p++) {
                                    if (!positions.contains(p) && items.get(p) instanceof ContentItem) {
                                        positions.add(p);
                                        selectedImages.add(items.get(p));
                                        items.get(p).setChecked(true);
                                    }

                                    placeItemAdapter.notifyDataSetChanged();
                                    tvCount.setText(selectedImages.size() + "/" + counts);

                                }
                                break;
                            case R.id.rename:

                                // Rename needs exactly one selected item; with more selected, it
                                // shows a toast instead of opening the dialog.
                                if (selectedImages.size() < 2) {
                                    // Uses the first stored index, which is the only one when a
                                    // single item is selected.
                                    position = positions.get(0);
                                    final Dialog dialog = new Dialog(superPlaceItemActivity.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.superdialog_rename);
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    dialog.setCanceledOnTouchOutside(true);

                                    final EditText editText = dialog.findViewById(R.id.txtRename);
                                    // Base name before the last dot, so "clip.final.mp4" gives
                                    // "clip.final", which prefills the field.
                                    final String actualName = items.get(position).getTitle().substring(0, items.get(position).getTitle().lastIndexOf('.'));
                                    editText.setText(actualName);

                                    dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // An empty name or the unchanged name sets an inline
                                            // error and keeps the dialog open.
                                            if (editText.getText().toString().isEmpty()) {
                                                editText.setError("Enter new name first");
                                            } else if (editText.getText().toString().equals(actualName)) {
                                                editText.setError("Enter different name");
                                            } else {
                                                final String oldPath = items.get(position).getAl_imagepath();
                                                boolean renamed;
                                                // The extension is taken from the current file and
                                                // added back, so the user edits only the base name.
                                                final String ext = StorageUtils.getExtFromFilename(new File(oldPath).getName());
                                                String newPath = new File(oldPath).getParentFile().getAbsolutePath() + "/" + editText.getText().toString() + "." + ext;

                                                // On a name clash, tries "name (1).ext", "name
                                                // (2).ext" and so on, up to 32 times. If "a.jpg" and
                                                // "a (1).jpg" both exist, the loop settles on "a
                                                // (2).jpg". After 32 clashes newPath keeps the last
                                                // candidate, "a (32).jpg".
                                                if (new File(newPath).exists()) {
                                                    String plainFileName = newPath.substring(0, newPath.lastIndexOf('.'));
                                                    plainFileName = plainFileName.substring(plainFileName.lastIndexOf('/') + 1);
                                                    File f = new File(newPath);
                                                    int i = 0;
                                                    while (f.exists() && i++ < 32) {
                                                        f = new File(new File(newPath).getParentFile(), plainFileName + " (" + i + ")." + ext);
                                                        newPath = f.getAbsolutePath();
                                                    }
                                                }

                                                // renameTo returns false on failure, which logs the
                                                // failure, shows "Not renamed" and leaves the dialog
                                                // open.
                                                renamed = new File(oldPath).renameTo(new File(newPath));

                                                if (renamed) {
                                                    try {
                                                        // The video and image branches differ only in the
                                                        // media type given to StorageUtils. Each updates the
                                                        // item's path and title in place, refreshes the
                                                        // grid, then updates the place row found under the
                                                        // old path with the new path and title before it
                                                        // closes the dialog and popup.
                                                        if (newPath.endsWith(".mp4") || newPath.endsWith(".mkv") || newPath.endsWith(".wmv") || newPath.endsWith(".3gp")) {
                                                            storageUtils.updateData("vid", newPath, oldPath);

                                                            items.get(position).setChecked(false);
                                                            items.get(position).setAl_imagepath(newPath);
                                                            items.get(position).setTitle(editText.getText().toString() + "." + ext);
                                                            placeItemAdapter.filterNewData(items);
                                                            Cursor cursor = dbManager.getMediaInfo(oldPath);
                                                            if (cursor.getCount() > 0) {
                                                                cursor.moveToFirst();
                                                                dbManager.updateMedia(newPath, editText.getText().toString() + "." + ext, cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID)));
                                                            }
                                                            cursor.close();

                                                            Toast.makeText(superPlaceItemActivity.this, "Renamed successfully", Toast.LENGTH_SHORT).show();
                                                            llOptions.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.VISIBLE);
                                                            dialog.dismiss();
                                                            popupMenu.dismiss();

                                                            clearSlections();


                                                        } else {
                                                            storageUtils.updateData("img", newPath, oldPath);

                                                            items.get(position).setChecked(false);
                                                            items.get(position).setAl_imagepath(newPath);
                                                            items.get(position).setTitle(editText.getText().toString() + "." + ext);
                                                            placeItemAdapter.filterNewData(items);

                                                            Cursor cursor = dbManager.getMediaInfo(oldPath);
                                                            if (cursor.getCount() > 0) {
                                                                cursor.moveToFirst();
                                                                dbManager.updateMedia(newPath, editText.getText().toString() + "." + ext, cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID)));
                                                            }
                                                            cursor.close();

                                                            Toast.makeText(superPlaceItemActivity.this, "Renamed successfully", Toast.LENGTH_SHORT).show();
                                                            llOptions.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.VISIBLE);
                                                            dialog.dismiss();
                                                            popupMenu.dismiss();

                                                            clearSlections();


                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                } else {
                                                    Log.d("Rename", "failed");
                                                    Toast.makeText(superPlaceItemActivity.this, "Not renamed", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });

                                    dialog.show();
                                } else {
                                    popupMenu.dismiss();
                                    Toast.makeText(superPlaceItemActivity.this, "Select only one image", Toast.LENGTH_SHORT).show();

                                }

                        }
                        return true;
                    }
                });
                popupMenu.show();
                break;

        }
    }

    /**
     * A long press on a cell starts selection mode with that item checked, and swaps the toolbar
     * for the selection bar showing the counter. The event is consumed; any other view returns
     * false, so default handling runs.
     */
    @Override
    public boolean onLongClick(View v) {
        int pos = items.indexOf(v.getTag());
        switch (v.getId()) {
            case R.id.frmAlbum:

                isSelection = true;
                selectedImages.add(items.get(pos));
                positions.add(pos);
                items.get(pos).setChecked(true);
                placeItemAdapter.notifyDataSetChanged();
                position = pos;

                llOptions.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);

                tvCount.setText(selectedImages.size() + "/" + counts);
                return true;
        }
        return false;
    }


    /**
     * Leaves selection mode: empties selectedImages, unchecks every index still in positions, then
     * hides the selection bar and brings the toolbar back. It does nothing when selectedImages is
     * already empty.
     */
    public void clearSlections() {
        if (selectedImages.size() > 0) {
            selectedImages.clear();
            if (positions.size() > 0) {
                for (int i = 0; i < positions.size(); i++) {
                    // An exception raised while unchecking a stored index is caught here, so the
                    // remaining indices are still unchecked.
                    try {
                        items.get(positions.get(i)).setChecked(false);
                    } catch (Exception e) {

                    }

                    placeItemAdapter.notifyDataSetChanged();
                }
                positions.clear();

            }

            llOptions.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            isSelection = false;
        }
    }

    public boolean onClicking(View v) {
        return handleMenuAction(v);
    }

    /**
     * Returns false without acting when nothing is selected.
     */
    public boolean handleMenuAction(View v) {
        if (selectedImages.isEmpty()) {
            return false;
        } else {
            return handleMenuAction(v, selectedImages);
        }
    }

    public boolean handleMenuAction(View v, ArrayList<ListItems> ls) {
        switch (v.getId()) {


        }
        return false;
    }

    private boolean copyFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(inputPath );
            out = new FileOutputStream(outputPath );

            // Copies through a 102,400-byte buffer, writing only the bytes each read returns; any
            // exception is logged and turns into false.
            byte[] buffer = new byte[100 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Reloads the grid when isAlbumChanged is set, then clears the flag, so each change causes one
     * reload when this screen comes back into view.
     */
    @Override
    public void onResume() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean updated = preferences.getBoolean("isAlbumChanged", false);
        if (updated) {
            loadImages();
            prefsEditor.putBoolean("isAlbumChanged", false).apply();
        }
        super.onResume();
    }

    public class MoveTask extends AsyncTask<Void, String, Boolean> {
        public Dialog dialog;

        /**
         * Number of items started so far: doInBackground increments it before each item, and
         * onProgressUpdate uses it for the overall percentage.
         */
        int count = 0;
        int fileCount;
        String tempName;
        /**
         * Bucket id of the last copied file in its destination folder; it is stored in the
         * changed-folder list and in the copied place row.
         */
        String folderId =null;
        boolean isExist =false;

        private final String toDoc;
        private final ArrayList<ListItems> docs;
        /**
         * True for a move and false for a copy; it chooses the dialog title, the notification
         * title and the branch in doInBackground.
         */
        private boolean deleteAfter;

        NotificationManager notify;
        Notification.Builder notification;
        NotificationChannel notificationChannel = null;

        private TextView name;
        private TextView totFiles;
        private TextView totSize;
        private TextView from;
        private TextView toText;

        private TextView txtTitle;

        private TextView curFile;
        private TextView curProg;
        private TextView totFile;
        private TextView totProg;

        private ProgressBar current;
        private ProgressBar total;

        private Button background;
        private Button cancel;

        public MoveTask(ArrayList<ListItems> docs, String toDoc, boolean deleteAfter) {
            this.docs = docs;
            this.toDoc = toDoc;
            this.deleteAfter = deleteAfter;
            Log.d("movetask", "run");
        }

        @Override
        public void onPreExecute() {
            notification = new Notification.Builder(superPlaceItemActivity.this);
            notify = (NotificationManager) superPlaceItemActivity.this.getSystemService(NOTIFICATION_SERVICE);

            // From Android O on, a notification must have a channel; it is created here and
            // registered on the first progress update.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel("1", "progress", NotificationManager.IMPORTANCE_LOW);
            }

            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(superPlaceItemActivity.this, 0, intent, 0);
            notification.setContentIntent(pendingIntent);

            dialog = new Dialog(superPlaceItemActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.placeprogress_dialog);
            // Touching outside does not close the dialog, while the Background button dismisses it
            // and the task keeps running.
            dialog.setCanceledOnTouchOutside(false);
            LinearLayout linearLayout = dialog.findViewById(R.id.llProgress);
            linearLayout.setBackgroundColor(superPlaceItemActivity.this.getResources().getColor(R.color.colorAccent));
            if (docs.size() == 1) {
                fileCount = 1;
            } else {
                fileCount = docs.size();
            }

            name = dialog.findViewById(R.id.name);
            totFiles = dialog.findViewById(R.id.totFiles);
            totSize = dialog.findViewById(R.id.totSize);

            from = dialog.findViewById(R.id.from);
            toText = dialog.findViewById(R.id.to);
            txtTitle = dialog.findViewById(R.id.txtTitle);

            if (deleteAfter) {
                txtTitle.setText("Moving");
            } else {
                txtTitle.setText("Copying");
            }

            curFile = dialog.findViewById(R.id.curFile);
            curProg = dialog.findViewById(R.id.curProg);
            totFile = dialog.findViewById(R.id.totFile);
            totProg = dialog.findViewById(R.id.totProg);

            current = dialog.findViewById(R.id.current);
            total = dialog.findViewById(R.id.total);

            background = dialog.findViewById(R.id.background);
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

        /**
         * Walks docs in order on the worker thread. An exception for one item is logged with a
         * warning and the loop continues with the next one.
         */
        @Override
        public Boolean doInBackground(Void... params) {
            boolean allSuccess = false;
            for (ListItems item : docs) {
                count++;

                try {
                    if (deleteAfter) {
                        final String path = item.getAl_imagepath();

                        final File targetFile = new File(toDoc + "/" + item.getTitle());
                        if (!path.endsWith(".mp4") && !path.endsWith(".mkv") && !path.endsWith(".wmv") && !path.endsWith(".3gp")) {
                            storageUtils.broadcastUri(targetFile, "img");
                        }
                        storageUtils.broadcastUri(targetFile, "vid");

                    } else {
                        copyFileOrDirectory(item.getAl_imagepath(), toDoc);
                    }
                } catch (Exception e) {
                    allSuccess = true;
                    Log.w("Constraints", "Failed to move " + item);
                }
            }
            return allSuccess;

        }

        /**
         * Runs on the UI thread once the work ends: closes the dialog, cancels notification id 0
         * and clears the selection.
         */
        @Override
        public void onPostExecute(Boolean result) {
            dialog.dismiss();
            notification.setAutoCancel(true);
            notification.setOngoing(false);
            notification.setContentText("Copied File Successful");
            notify.cancel(0);

            clearSlections();
        }

        /**
         * Copies one file into dstDir under its own name; a directory source only leads to mkdirs
         * when it has no entries. After an image copy it broadcasts the new file, appends the
         * folder to "icdir" and copies the source's place row for the new file. Every successful
         * copy, images included, is then broadcast as video and appended to "vcdir".
         */
        public void copyFileOrDirectory(String srcDir, String dstDir) {

            try {
                File src = new File(srcDir);
                File dst = new File(dstDir, src.getName());
                File dstFolder = new File(dstDir);
                // Records whether the destination folder already exists; the value is only logged.
                if (!dstFolder.exists()){
                    isExist = false;
                }else {
                    isExist = true;
                }

                Log.d("Exist?", "" + isExist);

                if (src.isDirectory()) {

                    String files[] = src.list();
                    if (files.length == 0) {
                        dst.mkdirs();
                    }

                } else {
                    if (copyFile(src, dst)) {
                        Log.d("Copied", "Successfully");

                        final ChangedDirectory directory = new ChangedDirectory();
                        directory.setFolder(new File(toDoc).getName());
                        directory.setExisted(true);

                        if (!srcDir.endsWith(".mp4") && !srcDir.endsWith(".mkv") && !srcDir.endsWith(".wmv") && !srcDir.endsWith(".3gp")) {
                            storageUtils.broadcastUri(dst, "img");
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(superPlaceItemActivity.this);
                            directories = new Gson().fromJson(
                                    preferences.getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                    }.getType());

                            if (directories == null) {
                                directories = new ArrayList<ChangedDirectory>();
                            }
                            folderId = storageUtils.getBucketId(dst.getAbsolutePath(), new File(toDoc).getName(), "img");
                            directory.setFolderId(folderId);
                            directories.add(directory);
                            prefsEditor.putString("icdir", new Gson().toJson(directories));
                            prefsEditor.apply();

                            // A place row exists only for media with a stored location; when there
                            // is none, no row is added for the copy.
                            Cursor cursor = dbManager.getMediaInfo(src.getAbsolutePath());
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();

                                String street = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_AREA));
                                String city = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_CITY));
                                String state = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_STATE));
                                String country = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_COUNTRY));
                                String date = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE));
                                int id = cursor.getInt(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID));

                                File newFile = new File(dst.getAbsolutePath());
                                File newParent = dst.getParentFile();

                                // The new row takes the source row's id and location fields, and
                                // the copy's name, path, byte size, folder name, bucket id, folder
                                // path and lastModified time.
                                dbManager.insert(id, newFile.getName(), dst.getAbsolutePath(), String.valueOf(dst.length()), newParent.getName(), folderId, newParent.getAbsolutePath(), street, city, state, country, String.valueOf(newFile.lastModified()), date);
                            }
                            cursor.close();
                        }
                        storageUtils.broadcastUri(dst, "vid");

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(superPlaceItemActivity.this);
                        directories = new Gson().fromJson(
                                preferences.getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                }.getType());

                        if (directories == null) {
                            directories = new ArrayList<ChangedDirectory>();
                        }
                        folderId = storageUtils.getBucketId(dst.getAbsolutePath(), new File(toDoc).getName(), "vid");
                        directory.setFolderId(folderId);
                        directories.add(directory);
                        prefsEditor.putString("vcdir", new Gson().toJson(directories));
                        prefsEditor.apply();

                        Cursor cursor2 = dbManager.getMediaInfo(src.getAbsolutePath());
                        int c = cursor2.getCount();
                        cursor2.close();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.toString());
            }

        }

        /**
         * try-with-resources closes both streams even when a read or write throws. The IOException
         * then reaches copyFileOrDirectory, which logs it, so true is returned only after the
         * whole file has been written.
         */
        public boolean copyFile(File source, File destination) throws IOException {
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[100 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            return true;
        }

        /**
         * Expects these strings: [0] the current file's percent, [2] the item total, [3] the file
         * name, [4] the size in bytes, [5] the source path and [6] the destination path. The
         * dialog fields are refreshed on each call, and the notification is set up and posted only
         * on the first one.
         */
        @Override
        public void onProgressUpdate(String... value) {

            boolean nameUpdated = false;
            long percent = Long.parseLong(value[0]);
            int progress = (int) percent;

            int completeCount = Integer.parseInt(value[2]);

            // Overall percent uses integer division, so 3 of 8 items gives 300 / 8 = 37.
            int totPer = count * 100 / completeCount;
            String fileName = value[3];
            int size = Integer.parseInt(value[4]);
            String fromPath = value[5];
            String toPath = value[6];

            String totalSize = Formatter.formatFileSize(superPlaceItemActivity.this, Long.parseLong(value[4]));

            // tempName is empty only before the first update, so nameUpdated marks that first
            // call.
            if (TextUtils.isEmpty(tempName)) {
                tempName = fileName;
                nameUpdated = true;
            }

            name.setText(fileName);
            totFiles.setText(completeCount + "");
            totSize.setText(totalSize);
            from.setText(fromPath);
            toText.setText(toPath);

            curFile.setText(fileName);
            curProg.setText(percent + "%");
            totFile.setText(count + "/" + completeCount);

            current.setProgress(progress);

            // With a single item, the overall bar mirrors the current file's percent.
            if (completeCount > 1) {
                total.setProgress(totPer);
                totProg.setText(totPer + "%");

            } else {
                total.setProgress(progress);
                totProg.setText(progress + "%");

            }

            if (deleteAfter) {

                notification.setContentTitle("Moving " + completeCount + " Files");

            } else {
                notification.setContentTitle("Copying " + fileName + "   Total " + completeCount + " Files");
            }


            // On the first update only, the notification is made ongoing with the app icon, the
            // channel is registered on O and later, and it is posted as id 0, the id onPostExecute
            // cancels.
            if (nameUpdated) {

                notification.setAutoCancel(false);
                notification.setSmallIcon(R.drawable.ic_logo);
                notification.setOngoing(true);
                notification.setContentText(fileName);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notification.setChannelId("1");
                    notify.createNotificationChannel(notificationChannel);

                }

                notify.notify(0, notification.build());

            }

        }
    }

    /**
     * Moves images into the private store behind a progress dialog that cannot be cancelled. Each
     * file is copied to a random 30-character name in its folder, the original is deleted, and the
     * copy is recorded with superDBHelper and removed from favourites. Afterwards photo and album
     * data are fetched again and both adapters refreshed.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        superDBHelper dSuperDbHelper;
        Dialog dDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(superPlaceItemActivity.this);
            dDialog = new Dialog(superPlaceItemActivity.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Walks indices from selectedImages.size() - 1 down to 0 over
                // superConstants.RECENT_IMAGES. Going downward means removing entry k leaves every
                // lower index pointing at the same entry.
                for (int k = (selectedImages.size() - 1); k >= 0; k--) {
                    File file = new File(superConstants.RECENT_IMAGES.get(k).getMediaPath());

                    File newFile = new File(file.getParent() + File.separator + new superRandomStringGenerator(30).nextString());
                    if (superAppUtils.copyFileToOther(file.getAbsolutePath(), newFile.getAbsolutePath())) {
                        if (newFile.exists()) {

                            superAppUtils.deleteFile(superPlaceItemActivity.this, superConstants.RECENT_IMAGES.get(k));
                            dSuperDbHelper.addToPrivate(superConstants.RECENT_IMAGES.get(k), newFile.getAbsolutePath());
                            dSuperDbHelper.removeFromFavorite(superConstants.RECENT_IMAGES.get(k).getMediaId());

                            superConstants.RECENT_IMAGES.remove(k);
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception ends the loop for the remaining entries and is only logged;
                // onPostExecute still refreshes the views and shows its toast.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the loop: closes the helper, fetches the photo and album
         * data again, notifies both adapters and closes the dialog.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dSuperDbHelper.close();
            superAppUtils.fetchPhotoData(superPlaceItemActivity.this);
            superAppUtils.fetchAlbum(superPlaceItemActivity.this);
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            placeItemAdapter.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(superPlaceItemActivity.this, "Added to private", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shows the spinner, fills the grid with the same choice between the database and the
     * published JSON as onCreate, then hides the spinner in onPostExecute.
     */
    private class FetchPlaceItem extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (!superPlaceActivity.dIsTaskRunning) {
                loadImages();
            } else {
                placesImages = new Gson().fromJson(superPlaceActivity.dCityMediaJson, new TypeToken<ArrayList<PlacesImages>>() {

                }.getType());
                Log.d("dJson1", "doInBackground: " + superPlaceActivity.dCityMediaJson);
                generateItems(placesImages);
                setData();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.setVisibility(View.GONE);
        }
    }
}
