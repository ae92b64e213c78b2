/*
 * Names the SQLite database, its schema version and its one table with columns; DbHelper reads
 * rows back by these column names, so they must match CREATE_TABLE.
 */
package com.fendedor.playit.videoplayer.vplayer;

public class DbConstant {
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PERCENTAGE = "percentage";
    public static final String CREATE_TABLE = "CREATE TABLE duration_table(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,duration INTEGER,percentage INTEGER)";
    public static final String DATABASE_NAME = "video_duration";
    /**
     * Raising this makes DbHelper.onUpgrade drop and recreate the table, discarding stored rows.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "duration_table";
}
