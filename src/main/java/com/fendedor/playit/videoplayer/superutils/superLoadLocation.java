/*
 * Scans the device's MediaStore images and then videos in the background, reverse-geocodes each
 * geotagged item that has no stored row yet, writes it to the place database, and groups it into
 * per-city albums in the static list superPlaceActivity.placesAlbums. onPreExecute first shows the
 * albums already saved in the database. doInBackground runs the image scan, then the video scan,
 * then the removal of stored paths that no longer appear. onProgressUpdate hands a copy of the
 * growing list to the adapter when the count reaches a nonzero multiple of 50. onPostExecute
 * reloads from the database (except on the first run), persists the first-run flag and resets the
 * refresh and running flags that superPlaceActivity reads.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbManager;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.superPlaceActivity;
import com.fendedor.playit.videoplayer.supermodel.Packaage;
import com.fendedor.playit.videoplayer.supermodel.PlacesAlbum;
import com.fendedor.playit.videoplayer.supermodel.PlacesAlbums;
import com.fendedor.playit.videoplayer.supermodel.PlacesImages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class superLoadLocation extends AsyncTask<Void, Integer, Void> {
    /**
     * Static progress counter shared by every instance and passed to publishProgress. It is raised
     * once per item that reaches geocoding and once more per new album, and set back to 0 whenever
     * the album search passes an album with a different city.
     */
    public static int dCounts = 0;
    /**
     * Snapshot list rebuilt under the class lock in onProgressUpdate and given to the adapter, so
     * the adapter never holds the list the scan is still adding to.
     */
    public ArrayList<PlacesAlbums> locationAlbums = new ArrayList<>();
    /**
     * Items appended to already existing albums during this run; items that open a new album are
     * not added here. Returned by place_getLoactionImages.
     */
    public ArrayList<PlacesImages> placesImages = new ArrayList<>();
    /**
     * Every MediaStore path seen in this run, images first and then videos, including skipped
     * ones; place_checkDeleted compares the database against it.
     */
    ArrayList<String> paths = new ArrayList<>();
    /**
     * Filled by place_getAddress and read right after it by the scan loops; both loops reset all
     * four fields to null before each lookup.
     */
    String area;
    String city;
    String state;
    String country;
    Activity dActivity;
    /**
     * Whether the current city matched an album in the last search; as a field it keeps its
     * previous value when the search passes no album with a city.
     */
    private boolean dboolean_folder = false;

    PlaceDbManager dbManager;

    /**
     * Opens the database manager at construction, so every callback below can use it without
     * further setup.
     */
    public superLoadLocation(Activity activity) {
        this.dActivity = activity;
        dbManager = new PlaceDbManager(this.dActivity);
        dbManager.open();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        Log.d("get location", "onPreExecute: start");

        // Skipped on the first run, when the list is built only from the scan and loaded from the
        // database in onPostExecute on later runs.
        if (!MainActivity.isFirstTime) {

            try {
                if (superPlaceActivity.placesAlbums != null) {
                    superPlaceActivity.placesAlbums.clear();
                }
            } catch (Exception e) {

            }

            // Loads the stored city albums; the loop below then attaches each PlacesAlbum's stored
            // media, looked up by city name, and writes the album back at the same index.
            superPlaceActivity.placesAlbums.addAll(dbManager.getAllCities());

            if (superPlaceActivity.placesAlbums.size() > 0) {
                for (int i = 0; i < superPlaceActivity.placesAlbums.size(); i++) {

                    if (superPlaceActivity.placesAlbums.get(i) instanceof PlacesAlbum) {
                        PlacesAlbum newalbums = (PlacesAlbum) superPlaceActivity.placesAlbums.get(i);

                        Log.d("placesImages", "onPreExecute: " + new Gson().toJson(dbManager.getMediaOfCity(newalbums.getdCity())));

                        newalbums.setPlacesImages(dbManager.getMediaOfCity(newalbums.getdCity()));
                        superPlaceActivity.placesAlbums.set(i, newalbums);
                    }

                }
            }

            // The adapter may not exist yet; when it does, the refresh is posted through
            // runOnUiThread with a copy of the list.
            if (superPlaceActivity.superPlaceAdapter != null) {
                dActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // a copy: the scan goes on adding to placesAlbums on its own thread
                        superPlaceActivity.superPlaceAdapter.filterNewData(new ArrayList<PlacesAlbums>(superPlaceActivity.placesAlbums));
                    }
                });
            }

        }

    }


    @Override
    public Void doInBackground(Void... params) {
        // A new list per run, so images from an earlier execution are not returned by
        // place_getLoactionImages.
        placesImages = new ArrayList<>();
        // Images must be scanned before videos and both before place_checkDeleted, because
        // place_getImages clears paths and the cleanup needs the paths from both scans.
        place_getImages();

        place_getVideos();

        place_checkDeleted();

        return null;
    }

    /**
     * Deletes database rows whose path did not appear in either scan of this run. Any exception is
     * swallowed, so a failure leaves the remaining rows untouched.
     */
    private void place_checkDeleted() {

        try {

            ArrayList<String> allPaths = dbManager.getAllPaths();

            for (int i = 0; i < allPaths.size(); i++) {

                // ArrayList.contains is a linear search, so this check costs stored paths times
                // scanned paths.
                if (!paths.contains(allPaths.get(i))) {

                    // Paths containing "hidden" are kept even when MediaStore no longer lists
                    // them.
                    if (!allPaths.get(i).contains("hidden")) {
                        dbManager.deleteMediaOfCity(allPaths.get(i));
                    }

                }

            }


        } catch (Exception e) {

        }


    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // On later runs the list is rebuilt from the database so it reflects this run's inserts
        // and deletions; on the first run the scan-built list is shown as is.
        if (!MainActivity.isFirstTime) {
            superPlaceActivity.placesAlbums.clear();
            superPlaceActivity.placesAlbums.addAll(dbManager.getAllCities());
        }

        superPlaceActivity.superPlaceAdapter.filterNewData(superPlaceActivity.placesAlbums);


        // Clears the flag in memory and persists it under "is_first_time" in the default
        // preferences.
        if (MainActivity.isFirstTime) {
            MainActivity.isFirstTime = false;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(dActivity);
            SharedPreferences.Editor dEditor = preferences.edit();
            dEditor.putBoolean("is_first_time", false);
            dEditor.apply();
        }

        superPlaceActivity.srlPlace.setRefreshing(false);

        if (PlaceDbManager.isChanged) {
            PlaceDbManager.isChanged = false;
        }

        // Releases the running flag that the scan loops set to true once an item qualifies for
        // geocoding.
        superPlaceActivity.dIsTaskRunning = false;
    }

    /**
     * Video counterpart of place_getImages: the same per-item flow, except that rows are tagged
     * "vid" and the stored date comes from DATE_MODIFIED.
     */
    private void place_getVideos() {


        String[] dProjection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.LATITUDE,
                MediaStore.Video.Media.LONGITUDE,
                MediaStore.Video.Media.SIZE

        };
        // Newest items first, so albums are created with the most recent item as their cover.
        String dOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        Uri dUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = dActivity.getContentResolver().query(dUri, dProjection, null, null, dOrder);
        if (cur != null) {
            // Required columns use getColumnIndexOrThrow; latitude, longitude and size are read
            // with getColumnIndex.
            int dPathColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int Column_id = cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int dAlbumColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);


            int dDateColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
            int dtitleColumn = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);


            int dIdfolder = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);

            int dLatitude = cur.getColumnIndex(MediaStore.Video.VideoColumns.LATITUDE);

            int dLongitude = cur.getColumnIndex(MediaStore.Video.VideoColumns.LONGITUDE);

            int size = cur.getColumnIndex(MediaStore.Video.Media.SIZE);

            int count = 0;


            // Stops early when the task is cancelled; AsyncTask then calls onCancelled instead of
            // onPostExecute.
            while (cur.moveToNext() && !isCancelled()) {


                int id = cur.getInt(Column_id);
                String dPath = cur.getString(dPathColumn);


                // Looks up the stored row for this path. dCity receives that row's
                // COLUMN_MEDIA_PATH value, so a stored row with a non-empty value makes the item
                // count as already processed.
                Cursor info = dbManager.getMediaInfo(dPath);

                String dCity = "";
                if (info.getCount() > 0) {
                    info.moveToFirst();
                    dCity = info.getString(info.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                }

                info.close();

                // Recorded before the filter, so items that are skipped or already stored are
                // still protected from place_checkDeleted.
                paths.add(dPath);

                // Only items with both coordinates, no stored value and no ".gaVault" in the path
                // go on to geocoding.
                if (cur.getString(dLatitude) != null && cur.getString(dLongitude) != null && dCity.isEmpty() && !dPath.contains(".gaVault")) {

                    superPlaceActivity.dIsTaskRunning = true;
                    dCounts++;
                    String date = cur.getString(dDateColumn);
                    String fileSize = cur.getString(size);

                    // When MediaStore has no size, the file length on disk is used instead.
                    if (fileSize == null) {
                        File file = new File(dPath);
                        fileSize = String.valueOf(file.length());

                    }

                    String title = cur.getString(dtitleColumn);

                    double longi = cur.getDouble(dLongitude);
                    double lati = cur.getDouble(dLatitude);
                    // Cleared so that an address from the previous item cannot carry over when
                    // this lookup fails or is skipped.
                    area = city = state = country = null;
                    // A zero in either coordinate skips the lookup. For example, lat 0.0 and lng
                    // 12.5 leave city null, so the item is skipped at the next check.
                    if (longi != 0.0 && lati != 0.0) {

                        place_getAddress(lati, longi);

                    }
                    // A failed or skipped lookup bypasses the insert and publishProgress. With no
                    // stored row, the item is tried again on the next run.
                    if (city == null) continue;
                    File file = new File(dPath);


                    String dIds = cur.getString(dIdfolder);

                    // Finds the first album whose city equals this one and keeps its index in
                    // count. Albums without a city are passed over without changing the flag.
                    for (int i = 0; i < superPlaceActivity.placesAlbums.size(); i++) {

                        if (superPlaceActivity.placesAlbums.get(i).getdCity() != null) {
                            if (superPlaceActivity.placesAlbums.get(i).getdCity().equals(city)) {
                                dboolean_folder = true;
                                count = i;
                                break;
                            } else {

                                dboolean_folder = false;

                                dCounts = 0;
                            }
                        }

                    }


                    // The row is written before the in-memory album is updated, so the database
                    // holds the item even if the album step does nothing.
                    dbManager.insert(id, title, dPath, fileSize, cur.getString(dAlbumColumn), cur.getString(dIdfolder), new File(dPath).getParentFile().getAbsolutePath(), area, city, state, country, cur.getString(dDateColumn), "vid");


                    if (dboolean_folder) {

                        if (superPlaceActivity.placesAlbums.size() == 0) {

                            Log.d("Constraints", "getPlacesImages: 0");

                        } else {

                            // Appends the item by building a new list from the album's images plus
                            // the new holder and setting that list on the album. If the album's
                            // list is null, the holder reaches only placesImages.
                            PlacesAlbum album = (PlacesAlbum) superPlaceActivity.placesAlbums.get(count);
                            ArrayList<PlacesImages> datholder = new ArrayList<>();
                            PlacesImages holder = new PlacesImages();
                            holder.setCity(city);
                            holder.setArea(area == null ? "" : area);
                            holder.setCountry(country);
                            holder.setState(state != null ? state : "");
                            holder.setChecked(false);
                            holder.setDate(cur.getString(dDateColumn));
                            holder.setFolder(cur.getString(dAlbumColumn));
                            holder.setFolderId(cur.getString(dIdfolder));
                            holder.setPath(dPath);
                            holder.setId(id);
                            holder.setFolderPath(file.getParentFile().getAbsolutePath());
                            holder.setTitle(title);


                            if (album.getPlacesImages() != null) {
                                Log.d("images_size", "getPlacesImages: " + album.getPlacesImages().size());

                                datholder.addAll(album.getPlacesImages());
                                datholder.add(holder);

                                album.setPlacesImages(datholder);
                            }


                            placesImages.add(holder);
                            superPlaceActivity.placesAlbums.set(count, album);

                        }

                    } else {
                        // No album matched, so a new one is created with this item as its only
                        // member and as its cover.
                        ArrayList<PlacesImages> dataholder = new ArrayList<>();

                        PlacesAlbum newalbums = new PlacesAlbum();

                        PlacesImages holder = new PlacesImages();
                        newalbums.setdCity(city);
                        holder.setCity(city);
                        holder.setArea(area == null ? "" : area);
                        holder.setCountry(country);
                        holder.setState(state != null ? state : "");
                        holder.setChecked(false);
                        holder.setDate(cur.getString(dDateColumn));
                        holder.setFolder(cur.getString(dAlbumColumn));
                        holder.setFolderId(cur.getString(dIdfolder));
                        holder.setPath(dPath);
                        holder.setFolderPath(file.getParentFile().getAbsolutePath());
                        holder.setTitle(title);
                        holder.setId(id);
                        dataholder.add(holder);


                        newalbums.setPlacesImages(dataholder);
                        newalbums.setChecked(false);
                        dCounts++;
                        newalbums.setdCover(dPath);

                        synchronized (superLoadLocation.class) { // onProgressUpdate copies the list on the UI thread
                            superPlaceActivity.placesAlbums.add(newalbums);
                        }
                    }


                }
                Log.d("dCounts", "place_getVideos: " + dCounts);
                // Runs for every cursor row except those skipped at the city check;
                // onProgressUpdate decides whether the value triggers a refresh.
                publishProgress(dCounts);
            }

            cur.close();
        }

    }

    /**
     * Clears the shared path list, so this scan must run before the video scan adds to it.
     */
    private void place_getImages() {
        paths.clear();
        placesImages.clear();

        String[] dProjection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.SIZE


        };
        String dOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Uri dUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = dActivity.getContentResolver().query(dUri, dProjection, null, null, dOrder);
        if (cur != null) {

            int column_id = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dPathColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int dAlbumColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);


            // Images take their stored date from DATE_TAKEN, while videos use DATE_MODIFIED.
            int dDateColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
            int dtitleColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);


            int dIdfolder = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

            int dLatitude = cur.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);

            int dLongitude = cur.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);

            int size = cur.getColumnIndex(MediaStore.Images.Media.SIZE);

            int count = 0;


            while (cur.moveToNext() && !isCancelled()) {

                int id = cur.getInt(column_id);
                String dPath = cur.getString(dPathColumn);

                Cursor info = dbManager.getMediaInfo(dPath);
                String dCity = "";
                if (info.getCount() > 0) {
                    info.moveToFirst();
                    dCity = info.getString(info.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                }
                info.close();
                paths.add(dPath);

                if (cur.getString(dLatitude) != null && cur.getString(dLongitude) != null && dCity.isEmpty() && !dPath.contains(".gaVault")) {

                    superPlaceActivity.dIsTaskRunning = true;
                    dCounts++;

                    String title = cur.getString(dtitleColumn);
                    String fileSize = cur.getString(size);

                    if (fileSize == null) {
                        File file = new File(dPath);
                        fileSize = String.valueOf(file.length());

                    }

                    double longi = cur.getDouble(dLongitude);
                    double lati = cur.getDouble(dLatitude);
                    area = city = state = country = null;
                    if (longi != 0.0 && lati != 0.0) {

                        place_getAddress(lati, longi);

                    }
                    // Same rule as for videos: with no city, the item gets no row and no progress
                    // call and is retried next run.
                    if (city == null) continue;
                    File file = new File(dPath);

                    // Same first-match search by city as in the video scan, reusing the field
                    // dboolean_folder and the local index count.
                    for (int i = 0; i < superPlaceActivity.placesAlbums.size(); i++) {

                        if (superPlaceActivity.placesAlbums.get(i).getdCity() != null) {
                            if (superPlaceActivity.placesAlbums.get(i).getdCity().equals(city)) {
                                dboolean_folder = true;
                                count = i;
                                break;
                            } else {

                                dboolean_folder = false;

                                dCounts = 0;
                            }
                        }

                    }

                    // Stored with the type "img", which distinguishes these rows from the "vid"
                    // rows of the video scan.
                    dbManager.insert(id, title, dPath, fileSize, cur.getString(dAlbumColumn), cur.getString(dIdfolder), new File(dPath).getParentFile().getAbsolutePath(), area, city, state, country, cur.getString(dDateColumn), "img");


                    if (dboolean_folder) {

                        if (superPlaceActivity.placesAlbums.size() == 0) {

                            Log.d("Constraints", "getPlacesImages: 0");

                        } else {

                            PlacesAlbum album = (PlacesAlbum) superPlaceActivity.placesAlbums.get(count);
                            ArrayList<PlacesImages> datholder = new ArrayList<>();
                            PlacesImages holder = new PlacesImages();
                            holder.setCity(city);
                            holder.setArea(area == null ? "" : area);
                            holder.setCountry(country);
                            holder.setState(state != null ? state : "");
                            holder.setChecked(false);
                            holder.setDate(cur.getString(dDateColumn));
                            holder.setFolder(cur.getString(dAlbumColumn));
                            holder.setFolderId(cur.getString(dIdfolder));
                            holder.setPath(dPath);
                            holder.setFolderPath(file.getParentFile().getAbsolutePath());
                            holder.setTitle(title);
                            holder.setId(id);


                            if (album.getPlacesImages() != null) {
                                Log.d("images_size", "getPlacesImages: " + album.getPlacesImages().size());

                                datholder.addAll(album.getPlacesImages());
                                datholder.add(holder);

                                album.setPlacesImages(datholder);
                            }

                            // Only items joining an existing album are collected here; the
                            // new-album branch below adds its item to the album alone.
                            placesImages.add(holder);
                            superPlaceActivity.placesAlbums.set(count, album);

                        }

                    } else {
                        ArrayList<PlacesImages> dataholder = new ArrayList<>();
                        PlacesAlbum newalbums = new PlacesAlbum();

                        PlacesImages holder = new PlacesImages();
                        newalbums.setdCity(city);
                        holder.setCity(city);
                        holder.setArea(area == null ? "" : area);
                        holder.setCountry(country);
                        holder.setState(state != null ? state : "");
                        holder.setChecked(false);
                        holder.setDate(cur.getString(dDateColumn));
                        holder.setFolder(cur.getString(dAlbumColumn));
                        holder.setFolderId(cur.getString(dIdfolder));
                        holder.setPath(dPath);
                        holder.setFolderPath(file.getParentFile().getAbsolutePath());
                        holder.setTitle(title);
                        holder.setId(id);
                        dataholder.add(holder);


                        newalbums.setPlacesImages(dataholder);
                        newalbums.setChecked(false);

                        dCounts++;

                        newalbums.setdCover(dPath);

                        synchronized (superLoadLocation.class) { // onProgressUpdate copies the list on the UI thread
                            superPlaceActivity.placesAlbums.add(newalbums);
                        }

                    }

                }

                publishProgress(dCounts);
            }
            cur.close();
        }

    }

    /**
     * Reverse-geocodes one point and writes the result into the area, city, state and country
     * fields instead of returning it. Only the first address is used.
     */
    public void place_getAddress(double lat, double lng) {


        try {

            Geocoder geocoder = new Geocoder(dActivity, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address addres = addresses.get(0);
                StringBuilder str = new StringBuilder();
                // Address lines are gathered only for the debug log below.
                for (int i = 0; i < addres.getMaxAddressLineIndex(); i++) {
                    str.append(addres.getAddressLine(i)).append("\n");
                }
                // Area falls back from sub-locality to feature name to thoroughfare. For example,
                // an address with no sub-locality but feature name "Main Square" gives area "Main
                // Square".
                area = addres.getSubLocality() != null ? addres.getSubLocality() : addres.getFeatureName() != null ? addres.getFeatureName() : addres.getThoroughfare();
                // City falls back from locality to admin area to country name, so a rural point
                // with only a country name still yields a non-null city and is stored under the
                // country.
                city = addres.getLocality() != null ? addres.getLocality() : addres.getAdminArea() != null ? addres.getAdminArea() : addres.getCountryName();
                state = addres.getAdminArea();
                country = addres.getCountryName();

                Log.d("address", "place_getAddress: " + str.append(addres.getAddressLine(0)).append("\n").append(addres.getSubLocality()).append("\n").append(addres.getLocality()).append("\n").append(addres.getAdminArea()).append("\n").append(addres.getSubAdminArea()).append("\n").append(addres.getPostalCode()).append("\n").append(addres.getCountryName()));
            }

        } catch (IOException e) {
            // On failure the fields stay null as the caller left them, so the caller skips the
            // item.
            Log.e("Geocoder", "Unable connect to Geocoder", e);
        }

    }

    /**
     * Returns the list filled during doInBackground, so results are complete only after the task
     * finishes.
     */
    public ArrayList<PlacesImages> place_getLoactionImages() {

        return placesImages;
    }


    String URL = "http://catalog.example/app/getimages.php";

    private void place_loadpackages() {
        RequestQueue queue = Volley.newRequestQueue(dActivity);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONArray array = new JSONArray(response);

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject object = array.getJSONObject(i);

                        PlacesPhotoandVideo.dPackages.add(new Packaage(object.getInt("id"), object.getString("name"), object.getString("packege"), object.getString("icon")));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(stringRequest);
    }

    /**
     * Refreshes only when the count is a nonzero multiple of 50. For example, 50 and 100 trigger a
     * refresh, while 0 and 51 do not.
     */
    @Override
    public void onProgressUpdate(Integer... newitem) {
        super.onProgressUpdate(newitem);

        if (newitem[0] != 0) {

            if (newitem[0] % 50 == 0) {

                Log.d("update", "onProgressUpdate: " + newitem[0]);

                dActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (superLoadLocation.class) { // the scan adds to the list on its own thread
                            locationAlbums.clear();
                            locationAlbums.addAll(superPlaceActivity.placesAlbums);
                        }
                        superPlaceActivity.superPlaceAdapter.filterNewData(locationAlbums);

                    }
                });

            }

        }

    }

    /**
     * Shows a toast and then runs onPostExecute directly, so the list reload, the refresh spinner
     * and the running flag are reset as after a normal finish.
     */
    @Override
    public void onCancelled() {

        Toast.makeText(dActivity, "Open door request cancelled!", Toast.LENGTH_SHORT).show();

        onPostExecute(null);

    }
}
