/*
 * Stores a name with a duration and a percentage as rows of duration_table in the video_duration
 * SQLite database, and maps those rows to and from DbModel. The table is created from
 * DbConstant.CREATE_TABLE on first open. On a version upgrade it is dropped and recreated. Each
 * method opens the database through the helper. Inserts, full reads and deletes close it
 * afterwards, while updates and single-row reads leave it open.
 */
package com.fendedor.playit.videoplayer.vplayer;

import static com.fendedor.playit.videoplayer.vplayer.DbConstant.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * Runs when DATABASE_VERSION rises; every stored row is discarded, and the old and new version
     * numbers are not consulted.
     */
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS duration_table");
        onCreate(sQLiteDatabase);
    }

    /**
     * Returns the new row's id, filled in by AUTOINCREMENT, or -1 if the insert fails.
     */
    public long insertData(String mName, long mDuration, int mPercentage) {
        SQLiteDatabase sQLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME, mName);
        contentValues.put(COLUMN_DURATION, Long.valueOf(mDuration));
        contentValues.put(COLUMN_PERCENTAGE, Integer.valueOf(mPercentage));
        long insert = sQLiteDatabase.insert(TABLE_NAME, null, contentValues);
        sQLiteDatabase.close();
        return insert;
    }

    /**
     * Matches on the model's id and overwrites the other three columns; returns the number of rows
     * changed, which is 0 when no row has that id.
     */
    public int updateData(DbModel dbModel) {
        SQLiteDatabase sQLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME, dbModel.getName());
        contentValues.put(COLUMN_DURATION, Long.valueOf(dbModel.getDuration()));
        contentValues.put(COLUMN_PERCENTAGE, Integer.valueOf(dbModel.getPercentage()));
        return sQLiteDatabase.update(TABLE_NAME, contentValues, "id = ?", new String[]{String.valueOf(dbModel.getId())});
    }

    /**
     * There is no ORDER BY, so list order is whatever SQLite returns; an empty table gives an
     * empty list because moveToFirst fails and the loop is skipped.
     */
    public ArrayList<DbModel> getAllDurationFiles() {
        ArrayList<DbModel> arrayList = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT  * FROM duration_table", null);
        if (rawQuery.moveToFirst()) {
            do {
                DbModel dbModel = new DbModel();
                // Columns are found by the DbConstant names, so renaming a column only in
                // CREATE_TABLE makes getColumnIndex return -1.
                dbModel.setId(rawQuery.getInt(rawQuery.getColumnIndex(COLUMN_ID)));
                dbModel.setName(rawQuery.getString(rawQuery.getColumnIndex(COLUMN_NAME)));
                dbModel.setDuration(rawQuery.getLong(rawQuery.getColumnIndex(COLUMN_DURATION)));
                dbModel.setPercentage(rawQuery.getInt(rawQuery.getColumnIndex(COLUMN_PERCENTAGE)));
                arrayList.add(dbModel);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        writableDatabase.close();
        return arrayList;
    }

    public DbModel getSingleFileFromDb(int i) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // Only these four columns are fetched, and the id is bound as a selection argument.
        String[] columns = {COLUMN_ID, COLUMN_NAME, COLUMN_PERCENTAGE, COLUMN_DURATION};
        String[] selectionArgs = {String.valueOf(i)};
        Cursor query = readableDatabase.query(TABLE_NAME, columns, "id=?", selectionArgs, null, null, null, null);
        if (query != null && !query.moveToFirst()) { // no row with this id: no model
            query.close();
            return null;
        }
        DbModel dbModel = new DbModel();
        dbModel.setId(query.getInt(query.getColumnIndex(COLUMN_ID)));
        dbModel.setName(query.getString(query.getColumnIndex(COLUMN_NAME)));
        dbModel.setDuration(query.getInt(query.getColumnIndex(COLUMN_DURATION)));
        dbModel.setPercentage(query.getInt(query.getColumnIndex(COLUMN_PERCENTAGE)));
        query.close();
        return dbModel;
    }

    /**
     * Only the model's id is used; an id with no row deletes nothing.
     */
    public void deleteNote(DbModel dbModel) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(dbModel.getId())});
        writableDatabase.close();
    }
}
