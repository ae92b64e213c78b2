/*
 * Holds app-wide static state: Intent extra keys, colour and visibility values, and mutable media,
 * album and section lists. Any class can read or replace these fields, and they live as long as
 * the process, so screens share them. A static initialiser builds the storage folder path under
 * external storage when the class first loads.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.superAlbum;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.supermodel.superCustomMediaPrivate;
import com.fendedor.playit.videoplayer.supermodel.superSection;

import java.util.ArrayList;

public class superConstants {

    public static final String FAVORITE = "Favorite";
    public static final String GALLERY = "Gallery";
    public static final int REQUEST_CODE_CROP_IMAGE = 258;
    public static final int dBitmapSize = 900;
    /**
     * Each list is created empty when the class loads. Callers fill and clear them, and every
     * holder of the reference sees the same instance.
     */
    public static ArrayList<superCustomMedia> CUSTOM_MEDIA_ARRAY_LIST = new ArrayList<>();
    public static String DATABASE_PATH = null;
    public static String EXTERNAL_DIRECTORY = null;
    /**
     * Keys for Intent extras; each value equals its own field name.
     */
    public static String INT_albumName = "INT_albumName";
    public static String INT_bucketId = "INT_bucketId";
    public static String INT_imgPath = "INT_imgPath";
    public static String INT_mediaID = "INT_mediaID";
    public static String INT_position = "INT_position";
    public static ArrayList<superCustomMedia> MOMENT_LIST = new ArrayList<>();
    public static ArrayList<superCustomMedia> PHOTO_ARRAY_LIST = new ArrayList<>();
    public static ArrayList<superCustomMedia> PHOTO_LIST = new ArrayList<>();
    public static ArrayList<superCustomMediaPrivate> PRIVATE_IMAGE_LIST = new ArrayList<>();
    public static ArrayList<superCustomMedia> RECENT_IMAGES = new ArrayList<>();
    public static ArrayList<superCustomMedia> RECENT_MEDIA_ARRAY_LIST = new ArrayList<>();
    public static ArrayList<superCustomMedia> VIDEO_ALBUM_LIST = new ArrayList<>();
    public static ArrayList<superCustomMedia> VIDEO_LIST = new ArrayList<>();
    public static ArrayList<superAlbum> VideoList = new ArrayList<>();
    public static int adClick = 0;
    public static Bitmap dCropBitmap = null;
    public static boolean dFlagForFavorite = false;
    public static int dGoneLayout = View.GONE;
    /**
     * These hold resource IDs, not colour values, so they must be resolved through a Context
     * before use.
     */
    public static int dNormalColor = R.color.Button_Normal_Color;
    public static int dSelectedColor = R.color.blue;
    public static int dVisibleLayout = View.VISIBLE;
    public static ArrayList<superAlbum> superAlbumListNew = new ArrayList<>();
    public static ArrayList<superSection> superRecentSectionList = new ArrayList<>();
    public static ArrayList<superSection> superSectionList = new ArrayList<>();


    static {

        // For example, with external storage at /storage/emulated/0 this gives
        // /storage/emulated/0/Gallery.
        EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GALLERY;
        // The same folder with a trailing '/', so a file name can be appended directly.
        DATABASE_PATH = (new StringBuilder()).append(EXTERNAL_DIRECTORY).append("/").toString();
    }
}
