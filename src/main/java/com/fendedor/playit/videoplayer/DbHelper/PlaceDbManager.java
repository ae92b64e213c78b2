/*
 * Wraps the place database with the reads and writes the app needs: inserting media with location
 * details, changing paths and titles, toggling a hidden marker on the type column, deleting by
 * city or path, and listing cities or a city's media. open must be called first, since every other
 * method uses the database field it sets. Hidden media stay in the same table, marked by a type
 * prefixed with "hidden_", and the city listings leave them out. Most writes set the shared static
 * isChanged flag to true.
 */
package com.fendedor.playit.videoplayer.DbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.fendedor.playit.videoplayer.supermodel.PlacesAlbum;
import com.fendedor.playit.videoplayer.supermodel.PlacesImages;

import java.util.ArrayList;

public class PlaceDbManager {
    /**
     * Static, so one value is shared by every PlaceDbManager; insert, update, deleteMediaOfCity,
     * updateType and updateMedia set it to true, and nothing in this class sets it back to false.
     */
    public static boolean isChanged = false;
    Context context;
    PlaceDbHelper dbHelper;
    SQLiteDatabase database;


    public PlaceDbManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the helper and opens a writable connection, which runs PlaceDbHelper.onCreate or
     * onUpgrade when needed. It returns this so calls can be chained, as in new
     * PlaceDbManager(ctx).open().insert(...). A failure to open is thrown as SQLiteException.
     */
    public PlaceDbManager open() throws SQLiteException {
        dbHelper = new PlaceDbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Stores one media row under the id the caller passes, instead of letting AUTOINCREMENT choose
     * one.
     */
    public void insert(int id, String title, String path, String folderSize, String folderName, String folderID,
                       String folderPath, String area, String city, String state, String country,
                       String date, String type) {
        ContentValues values = new ContentValues();
        values.put(PlaceDbHelper.COLUMN_ID, id);
        values.put(PlaceDbHelper.COLUMN_MEDIA_NAME, title);
        values.put(PlaceDbHelper.COLUMN_MEDIA_PATH, path);
        values.put(PlaceDbHelper.COLUMN_MEDIA_SIZE, folderSize);
        values.put(PlaceDbHelper.COLUMN_MEDIA_FOLDER, folderName);
        values.put(PlaceDbHelper.COLUMN_MEDIA_FOLDER_ID, folderID);
        values.put(PlaceDbHelper.COLUMN_MEDIA_FOLDER_PATH, folderPath);
        values.put(PlaceDbHelper.COLUMN_MEDIA_AREA, area);
        values.put(PlaceDbHelper.COLUMN_MEDIA_CITY, city);
        values.put(PlaceDbHelper.COLUMN_MEDIA_STATE, state);
        values.put(PlaceDbHelper.COLUMN_MEDIA_COUNTRY, country);
        values.put(PlaceDbHelper.COLUMN_MEDIA_DATE, date);
        values.put(PlaceDbHelper.COLUMN_MEDIA_TYPE, type);

        // With CONFLICT_IGNORE, a row whose path or id already exists is skipped without an error
        // and the stored row stays unchanged; isChanged is set to true in either case.
        database.insertWithOnConflict(PlaceDbHelper.TABLE_NAME, null,
                values, SQLiteDatabase.CONFLICT_IGNORE);
        isChanged = true;


    }

    /**
     * Rewrites path, folder fields and title of the row whose id equals row_id; location, date and
     * type keep their stored values.
     */
    public void update(String title, String path, String folderName, String folderID,
                       String folderPath, String row_id) {

        ContentValues updates = new ContentValues();
        updates.put(PlaceDbHelper.COLUMN_MEDIA_PATH, path);
        updates.put(PlaceDbHelper.COLUMN_MEDIA_FOLDER, folderName);
        updates.put(PlaceDbHelper.COLUMN_MEDIA_FOLDER_ID, folderID);
        updates.put(PlaceDbHelper.COLUMN_MEDIA_FOLDER_PATH, folderPath);
        updates.put(PlaceDbHelper.COLUMN_MEDIA_NAME, title);
        database.update(PlaceDbHelper.TABLE_NAME, updates, PlaceDbHelper.COLUMN_ID +
                " = ?", new String[]{String.valueOf(row_id)});
        isChanged = true;
    }

    public ArrayList<PlacesAlbum> getAllCities() {
        ArrayList<PlacesAlbum> imagesList = new ArrayList<>();
        // Groups the visible rows by city and builds one album per city with its media count. Path
        // is neither grouped nor aggregated, so SQLite takes it from one row of the group, and
        // that path becomes the cover. Rows with a NULL type are also left out, because NOT LIKE
        // on NULL is not true. Example: three visible rows and one hidden row in one city give an
        // album with count 3.
        Cursor cursor = database.rawQuery("select " + PlaceDbHelper.COLUMN_MEDIA_CITY + "," + PlaceDbHelper.COLUMN_MEDIA_TYPE + "," + PlaceDbHelper.COLUMN_MEDIA_PATH + ", Count (" + PlaceDbHelper.COLUMN_MEDIA_PATH + ") AS media_count from "
                + PlaceDbHelper.TABLE_NAME + " where type not like 'hidden%' " + " GROUP BY " + PlaceDbHelper.COLUMN_MEDIA_CITY, null);
        while (cursor.moveToNext()){
            Log.d("City", "getAllCities: "+cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_CITY))+"---"+cursor.getInt(cursor.getColumnIndex("media_count")));
                PlacesAlbum imagesAlbum = new PlacesAlbum();
                imagesAlbum.setdCity(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_CITY)));
                imagesAlbum.setChecked(false);
                imagesAlbum.setPlacesImages(null);
                imagesAlbum.setdCover(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH)));
                // The count is read as text and parsed, so "3" becomes 3.
                imagesAlbum.setCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("media_count"))));
                imagesList.add(imagesAlbum);
        }
        cursor.close();

        return imagesList;
    }

    public ArrayList<PlacesImages> getMediaOfCity(String city) {
        ArrayList<PlacesImages> imagesList = new ArrayList<>();
        // Returns the city's rows newest first by text-compared date. Hidden rows are dropped in
        // Java, not in SQL, so they are read and then skipped.
        Cursor cursor = database.rawQuery("select * from " + PlaceDbHelper.TABLE_NAME + " where " + PlaceDbHelper.COLUMN_MEDIA_CITY + " = ?" + " order by " + PlaceDbHelper.COLUMN_MEDIA_DATE + " desc", new String[]{String.valueOf(city)});
        while (cursor.moveToNext()) {
            // contains matches "hidden" anywhere in the type, not only the "hidden_" prefix that
            // updateType writes.
            if (!cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE)).contains("hidden")) {
                PlacesImages placesImages = new PlacesImages();
                placesImages.setId(cursor.getInt(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID)));
                placesImages.setTitle(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_NAME)));
                placesImages.setPath(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH)));
                placesImages.setChecked(false);
                placesImages.setFolder(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_FOLDER)));
                placesImages.setFolderId(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_FOLDER_ID)));
                placesImages.setFolderPath(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_FOLDER_PATH)));
                placesImages.setDate(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_DATE)));
                // Area and state turn NULL into an empty string; the other text fields pass
                // through as stored, NULL included.
                placesImages.setArea(!(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_AREA)) == null) ? cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_AREA)) : "");
                placesImages.setCity(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_CITY)));
                placesImages.setState(!(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_STATE)) == null) ? cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_STATE)) : "");
                placesImages.setCountry(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_COUNTRY)));
                placesImages.setType(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE)));
                imagesList.add(placesImages);
            }
        }
        cursor.close();
        return imagesList;
    }

    public void deleteAllMediaOfCity(String formattedCity) {
        // Removes every row with exactly this city value, hidden rows included, and leaves
        // isChanged as it was.
        database.delete(PlaceDbHelper.TABLE_NAME, PlaceDbHelper.COLUMN_MEDIA_CITY + " = ?", new String[]{String.valueOf(formattedCity)});
    }

    public void deleteMediaOfCity(String path) {
        // The city is not checked: only the row with this path is removed, and path is unique, so
        // at most one row goes.
        database.delete(PlaceDbHelper.TABLE_NAME, PlaceDbHelper.COLUMN_MEDIA_PATH + " = ?", new String[]{String.valueOf(path)});
        isChanged = true;
    }

    /**
     * Returns an open cursor over all columns of the row with this path, which holds zero or one
     * row; the caller must close it.
     */
    public Cursor getMediaInfo(String path) {
        String selection = PlaceDbHelper.COLUMN_MEDIA_PATH + " = ?";
        String args[] = {path};

        return database.rawQuery("select * from " + PlaceDbHelper.TABLE_NAME + " where " + selection, args);
    }

    /**
     * Toggles the hidden marker. For example, "video" is stored as "hidden_video", and
     * "hidden_video" is stored back as "video". The new value comes from the type the caller
     * passes, not from the row. replace removes every "hidden_" occurrence, not only a leading
     * one.
     */
    public void updateType(String row_id, String type) {
        if (!type.contains("hidden")) {
            ContentValues updates = new ContentValues();
            String type_final = "hidden_" + type;
            Log.d("type_hidden", "updateType: " + type_final);
            updates.put(PlaceDbHelper.COLUMN_MEDIA_TYPE, type_final);
            database.update(PlaceDbHelper.TABLE_NAME, updates, PlaceDbHelper.COLUMN_ID +
                    " = ?", new String[]{String.valueOf(row_id)});
        } else {
            ContentValues updates = new ContentValues();
            String type_final = type.replace("hidden_", "");
            Log.d("type", "updateType: " + type_final);
            updates.put(PlaceDbHelper.COLUMN_MEDIA_TYPE, type_final);
            database.update(PlaceDbHelper.TABLE_NAME, updates, PlaceDbHelper.COLUMN_ID +
                    " = ?", new String[]{String.valueOf(row_id)});
        }
        isChanged = true;
    }

    public Cursor getAllHiddenType() {
        // In LIKE, _ matches any single character, so this selects types made of "hidden" followed
        // by at least one more character; the caller must close the cursor.
        return database.rawQuery("select * from " + PlaceDbHelper.TABLE_NAME + " where " + PlaceDbHelper.COLUMN_MEDIA_TYPE + " like 'hidden_%'", null);
    }

    /**
     * Changes only the title and path of the row with this id and leaves its folder fields as they
     * were.
     */
    public void updateMedia(String path, String title, String row_id) {
        ContentValues updates = new ContentValues();
        updates.put(PlaceDbHelper.COLUMN_MEDIA_NAME, title);
        updates.put(PlaceDbHelper.COLUMN_MEDIA_PATH, path);
        database.update(PlaceDbHelper.TABLE_NAME, updates, PlaceDbHelper.COLUMN_ID +
                " = ?", new String[]{String.valueOf(row_id)});
        isChanged = true;
    }



    /**
     * Lists the path of every row. For hidden rows the type is appended with no separator: path
     * "/sdcard/a.mp4" with type "hidden_video" yields "/sdcard/a.mp4hidden_video", which is not
     * equal to the plain file path.
     */
    public ArrayList<String> getAllPaths() {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = database.rawQuery("select " + PlaceDbHelper.COLUMN_MEDIA_PATH + "," + PlaceDbHelper.COLUMN_MEDIA_TYPE + " from " + PlaceDbHelper.TABLE_NAME, null);
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE)).contains("hidden")) {
                paths.add(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH)) +
                        cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE)));
            } else {
                paths.add(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH)));
            }
        }
        cursor.close();
        return paths;
    }

}
