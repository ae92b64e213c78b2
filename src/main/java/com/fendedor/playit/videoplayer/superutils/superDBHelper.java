/*
 * Stores favourite and hidden media records in a local SQLite database file named "hdgallery" at
 * schema version 1. In the favorite table each media id is unique. The hide table maps each item's
 * original path, unique ignoring case, to the path stored beside it in new_data. The add methods
 * each open the writable database, insert one row and close it. The two list readers walk their
 * table newest first, return only rows whose file still exists, and delete the other rows as they
 * go.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendedor.playit.videoplayer.supermodel.AllImageAlbum;
import com.fendedor.playit.videoplayer.supermodel.ListItems;
import com.fendedor.playit.videoplayer.supermodel.PlaceModel;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.supermodel.superCustomMediaPrivate;

import java.io.File;
import java.util.ArrayList;

public class superDBHelper extends SQLiteOpenHelper {

    /**
     * MEDIA_PATH, MEDIA_PARENT, MEDIA_BUCKET_ID, MEDIA_TAKEN and MEDIA_TYPE use the same strings
     * as the matching MediaStore columns.
     */
    public static final String KEY_ID = "_id";
    public static final String MEDIA_BUCKET_ID = "bucket_id";
    public static final String MEDIA_ID = "media_id";
    public static final String MEDIA_NEW_PATH = "new_data";
    public static final String MEDIA_PARENT = "bucket_display_name";
    public static final String MEDIA_PATH = "_data";
    public static final String MEDIA_TAKEN = "datetaken";
    public static final String MEDIA_TYPE = "media_type";
    public static final String TABLE_FAVORITE = "favorite";
    public static final String TABLE_HIDE = "hide";
    private static final String DB_NAME = "videoplayer";


    public superDBHelper(Context context) {
        super(context, "hdgallery", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // In hide, callers can supply _id (several add methods set it from an item id). _data is
        // UNIQUE COLLATE NOCASE, so a second row for the same path, even one differing only in
        // letter case, is rejected.
        sQLiteDatabase.execSQL("CREATE TABLE " + TABLE_HIDE + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MEDIA_ID + " INTEGER," + MEDIA_TYPE + " INTEGER," + MEDIA_TAKEN + " INTEGER," + MEDIA_BUCKET_ID + " TEXT," + MEDIA_PARENT + " TEXT," + MEDIA_PATH + " TEXT UNIQUE COLLATE NOCASE," + MEDIA_NEW_PATH + " TEXT" + ")");
        // In favorite, media_id is UNIQUE, so adding the same media twice leaves one row.
        // SQLiteDatabase.insert reports the conflict by returning -1 instead of throwing.
        sQLiteDatabase.execSQL("CREATE TABLE " + TABLE_FAVORITE + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MEDIA_ID + " INTEGER UNIQUE," + MEDIA_TYPE + " INTEGER," + MEDIA_TAKEN + " INTEGER," + MEDIA_BUCKET_ID + " TEXT," + MEDIA_PARENT + " TEXT," + MEDIA_PATH + " TEXT" + ")");
    }

    /**
     * Runs only when the constructor's version is higher than the stored one. Its body is empty,
     * so the schema stays as onCreate made it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    /**
     * Copies the media's id, type, taken time in milliseconds, bucket id, bucket name and path
     * into one favorite row.
     */
    public void addToFavorite(superCustomMedia media) {
        
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(MEDIA_ID, Integer.valueOf(media.getMediaId()));
        contentvalues.put(MEDIA_TYPE, Integer.valueOf(media.getMediaType()));
        contentvalues.put(MEDIA_TAKEN, Long.valueOf(
                media.getMediaTakenMilli()));
        contentvalues.put(MEDIA_BUCKET_ID, media.getMediaBucketId());
        contentvalues.put(MEDIA_PARENT, media.getMediaParent());
        contentvalues.put(MEDIA_PATH, media.getMediaPath());
        sqlitedatabase.insert(TABLE_FAVORITE, null, contentvalues);
        sqlitedatabase.close();
    }

    /**
     * Deletes the favorite row with media_id i; an id not in the table deletes nothing.
     */
    public void removeFromFavorite(int i) {
        getWritableDatabase()

.delete(



TABLE_FAVORITE





, MEDIA_ID + "=" + i, null);
    }

    /**
     * True only when a favorite row has media_id i; any exception while querying gives false.
     */
    public boolean getFavoriteData(int i) {
        try {
            Cursor cursor = getReadableDatabase()

.rawQuery(





"SELECT * FROM " + TABLE_FAVORITE + " WHERE " + MEDIA_ID + "=" + i, null





);
            boolean favorite = cursor.moveToFirst();
            cursor.close();
            if (favorite)
                return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Returns favorites in newest-insertion-first order. An empty table gives null, while a
     * non-empty table whose files are all missing gives an empty list, so callers must handle
     * both.
     */
    public ArrayList<superCustomMedia> getFavoriteFile() {
        ArrayList<superCustomMedia> arraylist = new ArrayList<>();
        try {
            Cursor cursor = getReadableDatabase()

.rawQuery(





"SELECT * FROM " + TABLE_FAVORITE + " ORDER BY " + KEY_ID + " DESC", null





);
            if (cursor.moveToFirst()) {
                do {
                    // Stops once the cursor passes the last row, which ends the do-while loop.
                    if (cursor.isAfterLast())
                        break;
                    // A row whose file no longer exists on disk is deleted from favorite instead
                    // of being returned.
                    if ((new File(cursor.getString(cursor.getColumnIndex(MEDIA_PATH)))).exists()) {
                        superCustomMedia media = new superCustomMedia();
                        media.setMediaId(cursor.getInt(cursor.getColumnIndex(MEDIA_ID)));
                        media.setMediaType(cursor.getInt(cursor.getColumnIndex(MEDIA_TYPE)));
                        media.setMediaTakenTime("");
                        media.setMediaTakenMilli(cursor.getLong(cursor.getColumnIndex(MEDIA_TAKEN)));
                        media.setMediaBucketId(cursor.getString(cursor.getColumnIndex(MEDIA_BUCKET_ID)));
                        media.setMediaParent(cursor.getString(cursor.getColumnIndex(MEDIA_PARENT)));
                        media.setMediaPath(cursor.getString(cursor.getColumnIndex(MEDIA_PATH)));
                        arraylist.add(media);
                    } else {
                        removeFromFavorite(
                                cursor.getInt(cursor.getColumnIndex(MEDIA_ID)));
                    }
                    cursor.moveToNext();
                } while (true);
                cursor.close();
                return arraylist;
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Walks hide newest first in the same way as getFavoriteFile, returning null for an empty
     * table.
     */
    public ArrayList<superCustomMediaPrivate> getPrivateData() {
        ArrayList<superCustomMediaPrivate> list = new ArrayList<>();
        try {
            Cursor cursor = getReadableDatabase()

.rawQuery(





"SELECT * FROM " + TABLE_HIDE + " ORDER BY " + KEY_ID + " DESC", null





);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast())
                        break;
                    // The existence check uses new_data, not the original _data.
                    if ((new File(cursor.getString(cursor.getColumnIndex(MEDIA_NEW_PATH)))).exists()) {
                        superCustomMediaPrivate mediaPrivate = new superCustomMediaPrivate();
                        // mediaId here is the hide row's own _id, the id that removeFromPrivate
                        // and renamePrivateFile take.
                        mediaPrivate.setMediaId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                        mediaPrivate.setMediaTakenTime("");
                        mediaPrivate.setMediaBucketId(cursor.getString(cursor.getColumnIndex(MEDIA_BUCKET_ID)));
                        mediaPrivate.setMediaPath(cursor.getString(cursor.getColumnIndex(MEDIA_PATH)));
                        mediaPrivate.setMediaNewPath(cursor.getString(cursor.getColumnIndex(MEDIA_NEW_PATH)));
                        list.add(mediaPrivate);
                    } else {
                        removeFromPrivate(
                                cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    }
                    cursor.moveToNext();
                } while (true);
                cursor.close();
                return list;
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Records a hidden item. Its original path goes in _data and s goes in new_data, the path
     * getPrivateData later checks for a file.
     */
    public void addToPrivate(superCustomMedia media, String s) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        // _id is set to the media's id, so a second item with the same id conflicts and insert
        // returns -1 without adding a row. The media_id column stays null.
        contentvalues.put(KEY_ID, Integer.valueOf(media.getMediaId()));
        contentvalues.put(MEDIA_TYPE, Integer.valueOf(media.getMediaType()));
        contentvalues.put(MEDIA_TAKEN, Long.valueOf(media.getMediaTakenMilli()));
        contentvalues.put(MEDIA_BUCKET_ID, media.getMediaBucketId());
        contentvalues.put(MEDIA_PARENT, media.getMediaParent());
        contentvalues.put(MEDIA_PATH, media.getMediaPath());
        contentvalues.put(MEDIA_NEW_PATH, s);
        sqlitedatabase.insert(TABLE_HIDE, null, contentvalues);
        sqlitedatabase.close();
    }

    /**
     * Leaves _id unset, so SQLite assigns the next autoincrement value. Only the bucket name, the
     * original path and new_data are stored.
     */
    public void addToPrivate(AllImageAlbum allimagealbum, String s) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(MEDIA_PARENT, allimagealbum.getBucket());
        contentvalues.put(MEDIA_PATH, allimagealbum.getPath());
        contentvalues.put(MEDIA_NEW_PATH, s);

        sqlitedatabase.insert(TABLE_HIDE, null, contentvalues);
        sqlitedatabase.close();
    }

    /**
     * Takes _id from getId() and stores getAl_imagepath() as the original path.
     */
    public void addToPrivatePlace(ListItems listitems, String s) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(KEY_ID, Integer.valueOf(listitems.getId()));
        contentvalues.put(MEDIA_BUCKET_ID, listitems.getMediaBucketId());
        contentvalues.put(MEDIA_PARENT, listitems.getMediaParent());
        contentvalues.put(MEDIA_PATH, listitems.getAl_imagepath());
        contentvalues.put(MEDIA_NEW_PATH, s);
        sqlitedatabase.insert(TABLE_HIDE, null, contentvalues);
        sqlitedatabase.close();
    }

    /**
     * Stores getBucket() under bucket_id, getPathOfBucket() under bucket_display_name, and
     * getLast_modified() as datetaken.
     */
    public void addToPrivatePreview(AllImageAlbum allimagealbum, String s) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(KEY_ID, Integer.valueOf(allimagealbum.getId()));
        contentvalues.put(MEDIA_TAKEN, allimagealbum.getLast_modified());
        contentvalues.put(MEDIA_BUCKET_ID, allimagealbum.getBucket());
        contentvalues.put(MEDIA_PARENT, allimagealbum.getPathOfBucket());
        contentvalues.put(MEDIA_PATH, allimagealbum.getPath());
        contentvalues.put(MEDIA_NEW_PATH, s);
        sqlitedatabase.insert(TABLE_HIDE, null, contentvalues);
        sqlitedatabase.close();
    }

    /**
     * Writes the same columns as addToPrivate(superCustomMedia, String), with the values read from
     * a PlaceModel.
     */
    public void addToPrivatePlace(PlaceModel placemodel, String s) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(KEY_ID, Integer.valueOf(placemodel.getMediaId()));
        contentvalues.put(MEDIA_TYPE, Integer.valueOf(placemodel.getMediaType()));
        contentvalues.put(MEDIA_TAKEN, Long.valueOf(placemodel.getMediaTakenMilli()));
        contentvalues.put(MEDIA_BUCKET_ID, placemodel.getMediaBucketId());
        contentvalues.put(MEDIA_PARENT, placemodel.getMediaParent());
        contentvalues.put(MEDIA_PATH, placemodel.getMediaPath());
        contentvalues.put(MEDIA_NEW_PATH, s);
        sqlitedatabase.insert(TABLE_HIDE, null, contentvalues);
        sqlitedatabase.close();
    }

    /**
     * Deletes by the hide row's _id, the id that getPrivateData hands out.
     */
    public void removeFromPrivate(int i) {
        getWritableDatabase()

.delete(



TABLE_HIDE





, KEY_ID + "=" + i, null);
    }

    /**
     * Replaces the original path (_data) of hide row i with s and leaves new_data as it was.
     * Because _data is UNIQUE, s must not already belong to another row.
     */
    public void renamePrivateFile(int i, String s) {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(MEDIA_PATH, s);
        sqlitedatabase.update(TABLE_HIDE, contentvalues, KEY_ID + "=" + i, null);
    }
}
