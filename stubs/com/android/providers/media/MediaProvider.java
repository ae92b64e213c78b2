// Stands in for the phone's media provider (MediaStore, authority "media"), which Robolectric lacks: one SQLite
// table of files answers MediaStore.Files, Images.Media and Video.Media external URIs (and /<id> items); Images and
// Video URIs see only their media_type. Each row gets the columns Android derives from the file at _data. scan()
// fills it from a folder of real files. Register with Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private SQLiteDatabase dDb;

    @Override
    public boolean onCreate() {
        // The table lives in memory, so each provider instance starts empty and nothing survives
        // it, whereas the phone's media store keeps its rows.
        dDb = SQLiteDatabase.create(null);
        dDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, media_type INTEGER,"
                + " mime_type TEXT, title TEXT, _display_name TEXT, _size INTEGER, datetaken INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " latitude REAL, longitude REAL, duration INTEGER)");
        return true;
    }

    /** Puts every file under folder (hidden ones left out, as the phone's scanner does) into the media store. */
    public static void scan(Context context, File folder) {
        for (File file : folder.listFiles()) {
            if (file.getName().startsWith("."))
                continue;
            if (file.isDirectory()) {
                scan(context, file);
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dDb.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = fromFile(uri, values);
        row.put("date_added", System.currentTimeMillis() / 1000);
        row.putAll(values);
        return ContentUris.withAppendedId(uri, dDb.insert("files", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = values;
        if (values.containsKey(MediaStore.MediaColumns.DATA)) {
            row = fromFile(uri, values);
            row.putAll(values);
        }
        return dDb.update("files", row, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the rows are removed here, whereas deleting through the platform's media provider
        // also removes the files on disk.
        return dDb.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas the platform's media provider returns MIME types for
        // its media URIs.
        return null;
    }

    private static String where(Uri uri, String selection) {
        String path = uri.getPath();
        String where = path.contains("/images/") ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : path.contains("/video/") ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : "1";
        String last = uri.getLastPathSegment();
        if (TextUtils.isDigitsOnly(last))
            where += " AND _id=" + last;
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    /** The columns Android derives from the file at values' _data. */
    private static ContentValues fromFile(Uri uri, ContentValues values) {
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        File parent = file.getParentFile();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT));
        String path = uri.getPath();
        int type = path.contains("/images/") || mime != null && mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : path.contains("/video/") || mime != null && mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        ContentValues row = new ContentValues();
        row.put("media_type", type);
        row.put("mime_type", mime);
        row.put("_display_name", name);
        row.put("title", dot < 0 ? name : name.substring(0, dot));
        row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", parent.getName());
        row.put("_size", file.length());
        row.put("datetaken", file.lastModified());
        row.put("date_modified", file.lastModified() / 1000);
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            try {
                double[] latLong = new ExifInterface(file.getAbsolutePath()).getLatLong();
                if (latLong != null) {
                    row.put("latitude", latLong[0]);
                    row.put("longitude", latLong[1]);
                }
            } catch (IOException e) {
                // no readable EXIF: no location
            }
        } else if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null)
                    row.put("duration", Long.parseLong(duration));
                retriever.release();
            } catch (Exception e) {
                // not readable by the platform: no duration
            }
        }
        return row;
    }
}
