/*
 * Keeps Android's MediaStore image and video rows in step with files on disk: it registers a new
 * file, moves a row to a new path, and drops a row once its file is gone. Rows are matched by
 * their "_data" path column. The type string "img" selects the image table and "vid" selects the
 * video table; for the read-only queries, any string other than "img" selects video. Insert and
 * update first read the existing longitude and latitude through getLocations so they can carry
 * them onto the row they write. Every content provider call sits inside a try block, so failures
 * are logged rather than thrown to the caller.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class StorageUtils {

    /**
     * Each write method builds a fresh instance before using it, so no values carry over from one
     * call to the next.
     */
    ContentValues conValues;
    Context context;

    public StorageUtils(Context context) {
        this.context = context;
    }

    public void broadcastUri(File file, String type) {
        // Reads the location stored for this file's own path. For a file not yet in MediaStore
        // this is {"", ""}, so the path-only branch below runs.
        String[] strArr = getLocations(file.getAbsolutePath(), type);
        try {
            conValues = new ContentValues();
            if (type.equals("img")) {
                if (strArr[0].isEmpty() && strArr[1].isEmpty()) {
                    conValues.put("_data", file.getAbsolutePath());
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, conValues);
                } else {
                conValues.put("_data", file.getAbsolutePath());
                // Copies the existing coordinates onto the new row. This branch writes both values
                // even when only one of them is non-empty.
                conValues.put("longitude", strArr[0]);
                conValues.put("latitude", strArr[1]);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, conValues);
                }
            } else if (type.equals("vid")) {
                // Video rows get only the path. A type other than "img" or "vid" inserts nothing.
                conValues.put("_data", file.getAbsolutePath());
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, conValues);
            }
        } catch (Exception e) {
            Log.d("insert", "broadcastUri: " + e.getMessage());
        }
    }

    public void updateData(String fileType, String newPath, String currentPath) {
        conValues = new ContentValues();
        // The lookup uses currentPath before the update, while the row still holds the old path;
        // after the update this query would no longer match.
        String[] locations = getLocations(currentPath, fileType);

        try {
            if (fileType.equals("img")) {
                // TextUtils.isEmpty treats null as empty, so a row with no stored coordinates
                // takes the path-only branch.
                if (TextUtils.isEmpty(locations[0]) && TextUtils.isEmpty(locations[1])) {
                    conValues.put("_data", newPath);
                    // Points every row whose _data equals currentPath exactly at newPath.
                    context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, conValues, "_data=?", new String[]{currentPath});
                } else {
                conValues.put("_data", newPath);
                conValues.put("longitude", locations[0]);
                conValues.put("latitude", locations[1]);
                context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, conValues, "_data=?", new String[]{currentPath});
                }
            } else if (fileType.equals("vid")) {
                if (TextUtils.isEmpty(locations[0]) && TextUtils.isEmpty(locations[1])) {
                    conValues.put("_data", newPath);
                    context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, conValues, "_data=?", new String[]{currentPath});
                } else {
                conValues.put("_data", newPath);
                conValues.put("longitude", locations[0]);
                conValues.put("latitude", locations[1]);
                context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, conValues, "_data=?", new String[]{currentPath});
                }
            }
        } catch (Exception e) {
            Log.d("update", "updateData: " + e.getMessage());
        }
    }

    public void deleteData(String fileType, String path) {
        // A path that never existed gives delete() false and exists() false, so the check below
        // passes and any leftover row for it is still removed.
        File file = new File(path);
        if (!file.delete() && file.exists()) return; // the file stayed: so does its media store row
        try {
            if (fileType.equals("img")) {
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
            } else if (fileType.equals("vid")) {
                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
            }
        } catch (Exception e) {
            Log.d("delete", "deleteData: " + e.getMessage());
        }
    }

    /**
     * Returns the text after the last '.': "clip.mp4" gives "mp4" and "a.tar.gz" gives "gz", and a
     * name with no '.' gives "". The search covers the whole string, so "dir.v/file" gives
     * "v/file".
     */
    public static String getExtFromFilename(String str) {
        int lastIndexOf = str.lastIndexOf('.');
        return lastIndexOf != -1 ? str.substring(lastIndexOf + 1, str.length()) : "";
    }

    public String getBucketId(String filePath, String bucketName, String fileType) {
        Uri uri;
        String[] projection;
        String str = "";

        // Only "img" selects the image table; any other type string queries video.
        if (fileType.equals("img")) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{"bucket_id"};
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{"bucket_id"};
        }

        try {
            Cursor query = context.getContentResolver().query(uri, projection, "bucket_display_name=? AND _data=?", new String[]{bucketName, filePath}, null);
            int columnIndexOrThrow = query.getColumnIndexOrThrow("bucket_id");
            // If several rows match, the last one read wins. With no match, or if the query
            // throws, the result stays "".
            while (query.moveToNext()) {
                str = query.getString(columnIndexOrThrow);
            }
            query.close();
        } catch (Exception e) {
            Log.d("bucket_id", "getBucketId: " + e.getMessage());
        }
        return str;
    }

    public String[] getLocations(String currentPath, String fileType) {
        // Returned unchanged when no row matches or the query throws.
        String[] strArr = {"", ""};
        try {
            Uri uri;
            String[] projection;
            if (fileType.equals("img")) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                projection = new String[]{"longitude", "latitude"};
            } else {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                projection = new String[]{"longitude", "latitude"};
            }

            Cursor query = context.getContentResolver().query(uri, projection, "_data =?", new String[]{currentPath}, null);
            // Only the first matching row supplies the coordinates.
            if (query.getCount() > 0) {
                query.moveToFirst();
                strArr = new String[]{query.getString(query.getColumnIndex("longitude")), query.getString(query.getColumnIndex("latitude"))};
            }
            query.close();
            return strArr;
        } catch (Exception e) {
            Log.d("lat_long", "superLoadLocation: " + e.getMessage());
        }
        return strArr;
    }
}
