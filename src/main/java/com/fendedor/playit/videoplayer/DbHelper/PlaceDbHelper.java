/*
 * Defines the SQLite database that stores one row per media file with its place details (area,
 * city, state, country), folder data, date and type. PlaceDbManager builds every query from these
 * static name constants, so renaming one changes both the schema and those queries.
 * SQLiteOpenHelper runs onCreate on first open and onUpgrade when DB_VERSION rises.
 */
package com.fendedor.playit.videoplayer.DbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaceDbHelper extends SQLiteOpenHelper {
    public static String DB_NAME = "g_place.db";
    public static String DB_FULL_PATH =
            "/data/data/com.fendedor.playit.videoplayer/databases/" + DB_NAME;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, and that
     * method discards every stored row.
     */
    public static int DB_VERSION = 1;
    public static String TABLE_NAME = "place_media";
    public static String COLUMN_ID = "id";

    public static String COLUMN_MEDIA_NAME = "title";
    public static String COLUMN_MEDIA_PATH = "path";
    public static String COLUMN_MEDIA_SIZE = "size";
    public static String COLUMN_MEDIA_FOLDER = "folder";
    public static String COLUMN_MEDIA_FOLDER_ID = "folder_id";
    public static String COLUMN_MEDIA_FOLDER_PATH = "folder_path";
    public static String COLUMN_MEDIA_DATE = "date";
    public static String COLUMN_MEDIA_AREA = "area";
    public static String COLUMN_MEDIA_CITY = "city";
    public static String COLUMN_MEDIA_STATE = "state";
    public static String COLUMN_MEDIA_COUNTRY = "country";
    public static String COLUMN_MEDIA_TYPE = "type";


    Context context;

    public PlaceDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {

        // The path column is UNIQUE, so a second row for the same file is rejected, which
        // PlaceDbManager.insert relies on with CONFLICT_IGNORE. Size and date are TEXT, so sorting
        // by date compares text.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_MEDIA_NAME + " TEXT,"
                + COLUMN_MEDIA_PATH + " TEXT UNIQUE," + COLUMN_MEDIA_SIZE + " TEXT,"
                + COLUMN_MEDIA_FOLDER + " TEXT," + COLUMN_MEDIA_FOLDER_ID + " TEXT," +
                COLUMN_MEDIA_FOLDER_PATH + " TEXT," + COLUMN_MEDIA_AREA + " TEXT," +
                COLUMN_MEDIA_CITY + " TEXT," + COLUMN_MEDIA_STATE + " TEXT," +
                COLUMN_MEDIA_COUNTRY + " TEXT," + COLUMN_MEDIA_DATE + " TEXT," +
                COLUMN_MEDIA_TYPE + " TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
