/*
 * Static helpers that load photos and videos from the MediaStore files table into shared lists on
 * superConstants, group them into albums and day sections, and sort, delete, copy, share and size
 * files. Each fetch method queries through fetchMedia, may reshape the result with getAlbums or
 * getSections, and then replaces the target list's contents through fill. The section methods read
 * CUSTOM_MEDIA_ARRAY_LIST or RECENT_MEDIA_ARRAY_LIST as they stand, so fetchAllData or
 * fetchRecentData has to run first for the sections to be current. Public deletion of media goes
 * through StorageUtils and counts as done when the file no longer exists.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import androidx.core.content.FileProvider;

import com.fendedor.playit.videoplayer.supermodel.AllImageAlbum;
import com.fendedor.playit.videoplayer.supermodel.ListItems;
import com.fendedor.playit.videoplayer.supermodel.superAlbum;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.supermodel.superCustomMediaPrivate;
import com.fendedor.playit.videoplayer.supermodel.superSection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;

public class superAppUtils {

    /**
     * Selection clauses on the media_type column; fetchAllData and fetchRecentData join the two
     * with OR to load both kinds together.
     */
    static final String PHOTO = "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    static final String VIDEO = "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    public static boolean copyFileToOther(String src, String dst) {
        try {
            // Opening an output stream truncates its file, so copying a file onto itself would
            // erase it; identical canonical paths therefore return false before any stream opens.
            if (new File(src).getCanonicalPath().equals(new File(dst).getCanonicalPath())) return false;
            // try-with-resources closes both streams even when a read or write throws; the
            // exception then lands in the catch, which returns false.
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[8192];
                int length;
                // Stops at end of stream, where read returns -1.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void refreshMediaStore(Context context, File file) {
        // The file goes along with the "vid" or "img" type that getType derives from its
        // extension.
        new StorageUtils(context).broadcastUri(file, getType(file.getAbsolutePath()));
    }

    public static boolean deleteFile(Context context, superCustomMedia media) {
        // Here the type comes from the item's MediaStore media type rather than from its file
        // extension.
        return delete(context, media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "vid" : "img", media.getMediaPath());
    }

    public static boolean deleteFileList(Context context, ListItems items) {
        return delete(context, getType(items.getAl_imagepath()), items.getAl_imagepath());
    }

    public static boolean deleteFilePreview(Context context, AllImageAlbum album) {
        return delete(context, getType(album.getPath()), album.getPath());
    }

    public static boolean deletePrivateFile(Context context, superCustomMediaPrivate media) {
        // Private files are removed straight from disk by their new path without StorageUtils, and
        // the result is whatever File.delete returns.
        return new File(media.getMediaNewPath()).delete();
    }

    static boolean delete(Context context, String type, String path) {
        // deleteData's result is not used; success is judged by whether the path still exists, so
        // a path that was already missing also yields true.
        new StorageUtils(context).deleteData(type, path);
        return !new File(path).exists();
    }

    // the same video extensions superPlaceItemActivity tells apart
    static String getType(String path) {
        // Lowercasing makes the match case-insensitive: "CLIP.MP4" counts as "vid", and any other
        // extension, or none, counts as "img".
        path = path.toLowerCase();
        return path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp") ? "vid" : "img";
    }

    public static File createGalleryDirectory() {
        File dir = new File(superConstants.EXTERNAL_DIRECTORY);
        // The mkdirs result is ignored, so the directory is returned whether it was created,
        // already existed or could not be made.
        dir.mkdirs();
        return dir;
    }

    public static void shareMultipleFile(Context context, ArrayList<Uri> files) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // Lets receiving apps read the content URIs in the stream list.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The wildcard type lets one intent carry a mix of images and videos.
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        context.startActivity(shareIntent);
    }

    public static void videoIntent(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider" and has to match the app's declared
        // FileProvider; getUriForFile throws for a path outside that provider's configured roots.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static void fetchPhotoData(Context context) {
        fill(superConstants.PHOTO_ARRAY_LIST, fetchMedia(context, PHOTO, "datetaken DESC"));
    }

    public static void fetchAlbum(Context context) {
        // Runs its own query rather than reusing PHOTO_ARRAY_LIST; albums follow query order, so
        // the first album holds the newest photo.
        fill(superConstants.superAlbumListNew, getAlbums(fetchMedia(context, PHOTO, "datetaken DESC"), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
    }

    public static void fetchVideoData(Context context) {
        fill(superConstants.VIDEO_ALBUM_LIST, fetchMedia(context, VIDEO, "datetaken DESC"));
    }

    public static void fetchVideoAlbum(Context context) {
        // Same as fetchAlbum for videos, again with its own query.
        fill(superConstants.VideoList, getAlbums(fetchMedia(context, VIDEO, "datetaken DESC"), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
    }

    public static void fetchAllData(Context context) {
        // Both kinds in one list, newest taken first; fetchSection groups this list.
        fill(superConstants.CUSTOM_MEDIA_ARRAY_LIST, fetchMedia(context, PHOTO + " OR " + VIDEO, "datetaken DESC"));
    }

    public static void fetchSection(Context context) {
        // The context is not used; only the current contents of CUSTOM_MEDIA_ARRAY_LIST count.
        fill(superConstants.superSectionList, getSections(superConstants.CUSTOM_MEDIA_ARRAY_LIST));
    }

    // recently changed first: superTimeLineFragment keeps those modified since the saved recent time
    public static void fetchRecentData(Context context) {
        // Ordered by date_modified, while each item still carries its taken date, which the
        // section methods group on.
        fill(superConstants.RECENT_MEDIA_ARRAY_LIST, fetchMedia(context, PHOTO + " OR " + VIDEO, "date_modified DESC"));
    }

    public static void fetchRecentSection(Context context) {
        // Recent items are ordered by modification time, so items taken on the same day that are
        // not next to each other form separate sections.
        fill(superConstants.superRecentSectionList, getSections(superConstants.RECENT_MEDIA_ARRAY_LIST));
    }

    // each fetch clears its list and refills it once its query is done
    static <T> void fill(ArrayList<T> target, ArrayList<T> items) {
        // Works on the shared list object itself, so code holding a reference to it sees the new
        // contents; the items are built before this call, so the list is empty only briefly.
        target.clear();
        target.addAll(items);
    }

    static ArrayList<superCustomMedia> fetchMedia(Context context, String selection, String order) {
        ArrayList<superCustomMedia> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Columns are read by index below (0 _id, 1 _data, 2 media_type, 3 datetaken, 4
            // bucket_id, 5 bucket_display_name), so reordering this array breaks those reads.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "_data", "media_type", "datetaken", "bucket_id", "bucket_display_name"}, selection, null, order);
            // One Calendar is reused for every row and only serves to format the taken date.
            Calendar calendar = Calendar.getInstance();
            // If query returns null, moveToNext throws and the catch leaves the list empty.
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows with no path, or whose file is no longer on disk, are skipped.
                if (path != null && new File(path).exists()) {
                    calendar.setTimeInMillis(cursor.getLong(3));
                    // The taken date is formatted as day, short month name and four-digit year;
                    // getSections matches on this text, so items from the same calendar day share
                    // a section key.
                    list.add(new superCustomMedia(cursor.getInt(0), cursor.getInt(2), cursor.getLong(3), DateFormat.format("dd MMM yyyy", calendar).toString(), cursor.getString(4), cursor.getString(5), path));
                }
            }
        } catch (Exception e) {
            // A failure partway through keeps the rows already added, so the caller gets a partial
            // list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    // one album per bucket, newest item as cover
    static ArrayList<superAlbum> getAlbums(ArrayList<superCustomMedia> mediaList, int type) {
        LinkedHashMap<String, superAlbum> albums = new LinkedHashMap<>();
        for (superCustomMedia media : mediaList) {
            // Keyed by bucket id in insertion order, so albums appear in the order of their first
            // item; all items with a null bucket id share a single album.
            superAlbum album = albums.get(media.getMediaBucketId());
            if (album == null) {
                albums.put(media.getMediaBucketId(), new superAlbum(media.getMediaBucketId(), media.getMediaParent(), media.getMediaPath(), 1, type));
            } else {
                // Later items only raise the count; the name, cover path and type stay those of
                // the first item.
                album.setCount(album.getCount() + 1);
            }
        }
        return new ArrayList<>(albums.values());
    }

    // one section per run of items taken the same day
    static ArrayList<superSection> getSections(ArrayList<superCustomMedia> mediaList) {
        ArrayList<superSection> sections = new ArrayList<>();
        for (superCustomMedia media : mediaList) {
            // Only the last section is compared, so a date that comes back after another date
            // opens a new section: dates X, X, Y, X give sections of 2, 1 and 1.
            superSection last = sections.isEmpty() ? null : sections.get(sections.size() - 1);
            if (last != null && last.getTimestamp().equals(media.getMediaTakenTime())) {
                last.setItemCount(last.getItemCount() + 1);
            } else {
                sections.add(new superSection(media.getMediaTakenTime(), 1));
            }
        }
        return sections;
    }

    public static void sortAlbumList(Context context) {
        // Sorts the shared PHOTO_LIST in place by the saved album sort preference; the video
        // variant does the same for VIDEO_LIST.
        sortList(superConstants.PHOTO_LIST, superSharedPref.getAlbumListSort(context));
    }

    public static void sortVideoAlbumList(Context context) {
        sortList(superConstants.VIDEO_LIST, superSharedPref.getVideoAlbumListSort(context));
    }

    // sort values are Name_/Size_/Date_ followed by ASC or DESC
    static void sortList(ArrayList<superCustomMedia> list, String sort) {
        Collections.sort(list, (m1, m2) -> {
            int result;
            // Any value not starting with Name or Size falls back to taken time, and any value not
            // ending in DESC sorts ascending.
            if (sort.startsWith("Name")) {
                // Names compare without regard to case, so "A.jpg" sorts before "b.jpg" when
                // ascending.
                result = new File(m1.getMediaPath()).getName().compareToIgnoreCase(new File(m2.getMediaPath()).getName());
            } else if (sort.startsWith("Size")) {
                // Each comparison reads both file lengths from disk; a missing file has length 0
                // and sorts as the smallest.
                result = Long.compare(new File(m1.getMediaPath()).length(), new File(m2.getMediaPath()).length());
            } else {
                result = Long.compare(m1.getMediaTakenMilli(), m2.getMediaTakenMilli());
            }
            // Negation reverses the order, so Date_DESC puts larger taken times first.
            return sort.endsWith("DESC") ? -result : result;
        });
    }

    public static void getAlbumDetail(Context context, superAlbum album, ArrayList<superCustomMedia> mediaList) {
        // Total bytes of the files in the given list that share the album's bucket id; files
        // missing on disk add 0.
        long size = 0;
        for (superCustomMedia media : mediaList) {
            if (album.getMediaBucketId().equals(media.getMediaBucketId())) {
                size += new File(media.getMediaPath()).length();
            }
        }
        // Name is the last segment of the bucket name, Path is the cover file's parent folder, and
        // Items shows the album's stored count rather than the number of files summed above; the
        // context has to be able to show a dialog, such as an Activity.
        new AlertDialog.Builder(context)
                .setTitle("Details")
                .setMessage("Name: " + new File(album.getMediaBucketName()).getName()
                        + "\nPath: " + new File(album.getMediaPath()).getParent()
                        + "\nItems: " + album.getCount()
                        + "\nSize: " + getFileSize(size))
                .setPositiveButton("OK", null)
                .show();
    }

    public static String getFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB: 1536 bytes becomes 1.5
        // KB, and very large sizes stay in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Shows up to two decimals and drops trailing zeros, using the default locale's separator:
        // 1.0 prints as "1" and 1.256 as "1.26".
        return new DecimalFormat("#.##").format(value) + " " + units[unit];
    }
}
