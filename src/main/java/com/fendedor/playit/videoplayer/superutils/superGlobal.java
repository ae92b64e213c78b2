/*
 * Holds process-wide static lists of place models and section items, a favourites list, two update
 * flags and an Intent extra key, all set up once when the class loads.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.os.Environment;

import com.fendedor.playit.videoplayer.supermodel.PlaceModel;
import com.fendedor.playit.videoplayer.supermodel.PlaceSectionItem;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;

import java.util.ArrayList;

public class superGlobal {
    public static String EXTERNAL_DIRECTORY;
    public static  String DATABASE_PATH;
    public static ArrayList<superCustomMedia> FAVOURITE_LIST;


    public static ArrayList<PlaceModel> PLACEITEM_ARRAY_LIST;
    public static ArrayList<PlaceModel> PLACEITEM_ARRAY_LIST1;
    public static ArrayList<PlaceModel> PLACEITEM_IMAGELIST;
    public static ArrayList<PlaceModel> PLACE_ARRAY_LIST;
    public static ArrayList<PlaceSectionItem> PlaceSectionItemList;
    public static  String TIMESTAMP;
    public static boolean isUpdateAlbum;
    public static boolean isUpdateAlbumList;

    static {
        // Builds the folder <external storage>/PhotoGallery. superConstants builds a separate
        // folder ending in Gallery, so the two classes point at different directories.
        EXTERNAL_DIRECTORY = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/PhotoGallery").toString();
        // The trailing '/' lets a file name be appended directly.
        DATABASE_PATH = EXTERNAL_DIRECTORY + "/";
        FAVOURITE_LIST = new ArrayList<>();
        PLACEITEM_ARRAY_LIST = new ArrayList<>();
        PLACEITEM_ARRAY_LIST1 = new ArrayList<>();
        PLACEITEM_IMAGELIST = new ArrayList<>();
        PLACE_ARRAY_LIST = new ArrayList<>();
        PlaceSectionItemList = new ArrayList<>();
        // An Intent extra key, not a time value.
        TIMESTAMP = "INT_Timestamp";
        // Both flags live only in memory, so they start false again every time the process starts.
        isUpdateAlbum = false;
        isUpdateAlbumList = false;
    }
}
