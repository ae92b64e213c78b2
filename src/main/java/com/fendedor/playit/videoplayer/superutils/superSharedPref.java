/*
 * Static helpers that persist app settings across several SharedPreferences files, holding no
 * state except the shared date format. The main file holds the generic keys named by the
 * d-constants, view types and pinch-hint counters. Separate files hold the ads counter, the recent
 * timestamp, recent media paths, the place list as JSON, the loop count and sort choices. Most
 * setters use commit, which blocks until written; the recent time and place list use apply.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendedor.playit.videoplayer.supermodel.PlaceModel;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class superSharedPref {

    /**
     * Name of the main preferences file; the d-prefixed constants below are keys used with
     * getSharedPrefData and setSharedPrefData in this file.
     */
    public static final String dMyPref = "com.fendedor.playit.videoplayer";
    public static final String dGridColumn = "GridColumn";
    public static final String dSlideTimeDelay = "SlideTimeDelay";
    public static final String dVibrate = "Vibrate";
    public static final String dSecurityQue = "SecurityQue";
    public static final String dSecurityAns = "SecurityAns";
    public static final String dOneTime = "OneTime";
    public static final String dPinLock = "PinLock";
    public static String NAME_ASC = "Name_ASC";
    public static String NAME_DESC = "Name_DESC";
    public static String SIZE_ASC = "Size_ASC";
    public static String SIZE_DESC = "Size_DESC";
    public static String DATE_ASC = "Date_ASC";
    public static String DATE_DESC = "Date_DESC";
    /**
     * Shared formatter for the recent timestamp; it keeps whole seconds, so 14:05:09.750 is stored
     * as 14:05:09 and milliseconds are lost on a round trip.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);

    public static String getSharedPrefData(Context context, String value) {
        // Absent keys read as the string "0", so callers cannot tell a stored "0" from a missing
        // value.
        return context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).getString(value, "0");
    }

    public static void setSharedPrefData(Context context, String key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setAds(Context context, Integer number) {
        // Kept in its own adsDelay file, apart from the main one; getAds returns 1 until something
        // is stored.
        SharedPreferences.Editor editor = context.getSharedPreferences("adsDelay", Context.MODE_PRIVATE).edit();
        editor.putInt("ads", number).commit();
    }

    public static Integer getAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("adsDelay", Context.MODE_PRIVATE);
        return prefs.getInt("ads", 1);
    }

    public static void setRecentTime(Context context, Date date) {

        context.getSharedPreferences("Recent", Context.MODE_PRIVATE).edit().putString("mydate", sdf.format(date)).apply();

    }

    public static Date getRecentTime(Context context) {
        try {
            // When no time is stored yet, the current time is saved first, so the first call both
            // records and returns the present moment, truncated to seconds.
            if (!context.getSharedPreferences("Recent", Context.MODE_PRIVATE).contains("mydate")) setRecentTime(context, Calendar.getInstance().getTime());
            return sdf.parse(context.getSharedPreferences("Recent", Context.MODE_PRIVATE).getString("mydate", sdf.format(Calendar.getInstance().getTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setSharedPreferenceStringList(Context context, String key, ArrayList<superCustomMedia> items) {

        SharedPreferences.Editor editor1 = context.getSharedPreferences("RecentPref", Context.MODE_PRIVATE).edit();
        // The count goes under key plus size and each media path under key plus its index; with
        // key "recent" and three items that gives recentsize = 3 and recent0 to recent2.
        editor1.putInt(key + "size", items.size());
        editor1.commit();

        // Each path is committed separately. When a shorter list replaces a longer one, old
        // higher-index entries remain but are ignored, since the reader stops at the stored count.
        for (int i = 0; i < items.size(); i++) {

            SharedPreferences.Editor editor = context.getSharedPreferences("RecentPref", Context.MODE_PRIVATE).edit();
            editor.putString(key + i, items.get(i).getMediaPath());
            editor.commit();
        }

    }

    public static ArrayList<String> getSharedPreferenceStringList(Context context, String key) {

        // A missing count reads as 0, giving an empty list; a missing indexed entry reads as an
        // empty string rather than being skipped.
        int size = context.getSharedPreferences("RecentPref", Context.MODE_PRIVATE).getInt(key + "size", 0);

        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            items.add(i, context.getSharedPreferences("RecentPref", Context.MODE_PRIVATE).getString(key + i, ""));
        }

        return items;
    }

    public static void setPlaceList(Context context, String key, ArrayList<PlaceModel> items) {

        // The whole list is serialised with Gson and stored as one JSON string under the PlaceList
        // entry of the PlaceList file, replacing any earlier list.
        String jsonText = new Gson().toJson(items);


        SharedPreferences.Editor editor = context.getSharedPreferences("PlaceList", Context.MODE_PRIVATE).edit();
        editor.putString("PlaceList", jsonText);
        editor.apply();

    }

    public static ArrayList<PlaceModel> getPlaceList(Context context, String key) {
        Gson gson = new Gson();

        // With nothing stored the default is an empty string, which Gson parses to null, so
        // callers receive null rather than an empty list.
        String jsonText = context.getSharedPreferences("PlaceList", Context.MODE_PRIVATE).getString("PlaceList", "");

        return gson.fromJson(jsonText, new TypeToken<ArrayList<PlaceModel>>() {
        }.getType());

    }

    public static void setLoopCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences("LoopCount", Context.MODE_PRIVATE).edit();
        editor.putInt("loop", count);
        editor.commit();
    }

    public static int getLoopCount(Context context) {
        return context.getSharedPreferences("LoopCount", Context.MODE_PRIVATE).getInt("loop", 0);
    }

    /**
     * Four independent sort choices share the Sort file under separate keys; each getter falls
     * back to SIZE_DESC, and any string is accepted, not only the six constants above.
     */
    public static void setSort(Context context, String sort) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Sort", Context.MODE_PRIVATE).edit();
        editor.putString("albumSort", sort);
        editor.commit();
    }

    public static String getSort(Context context) {
        return context.getSharedPreferences("Sort", Context.MODE_PRIVATE).getString("albumSort", SIZE_DESC);
    }

    public static void setVideoAlbumSort(Context context, String sort) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Sort", Context.MODE_PRIVATE).edit();
        editor.putString("videoAlbumSort", sort);
        editor.commit();
    }

    public static String getVideoAlbumSort(Context context) {
        return context.getSharedPreferences("Sort", Context.MODE_PRIVATE).getString("videoAlbumSort", SIZE_DESC);
    }

    public static void setAlbumListSort(Context context, String sort) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Sort", Context.MODE_PRIVATE).edit();
        editor.putString("albumListSort", sort);
        editor.commit();
    }

    public static String getAlbumListSort(Context context) {
        return context.getSharedPreferences("Sort", Context.MODE_PRIVATE).getString("albumListSort", SIZE_DESC);
    }

    public static void setVideoAlbumListSort(Context context, String sort) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Sort", Context.MODE_PRIVATE).edit();
        editor.putString("videoalbumListSort", sort);
        editor.commit();
    }

    public static String getVideoAlbumListSort(Context context) {
        return context.getSharedPreferences("Sort", Context.MODE_PRIVATE).getString("videoalbumListSort", SIZE_DESC);
    }

    public static void setViewtype(Context context, String viewType) {
        // View types live in the main file beside the generic keys, so getSharedPrefData with
        // viewType would read the same value; defaults are grid and gridVideo.
        SharedPreferences.Editor editor = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        editor.putString("viewType", viewType);
        editor.commit();
    }

    public static String getViewtype(Context context) {
        return context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).getString("viewType", "grid");
    }

    public static void setViewtypeVideo(Context context, String viewType) {
        SharedPreferences.Editor editor = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        editor.putString("viewTypeVideo", viewType);
        editor.commit();
    }

    public static String getViewtypeVideo(Context context) {
        return context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).getString("viewTypeVideo", "gridVideo");
    }


    /**
     * Pinch hint counters for the photo and video views are stored separately in the main file and
     * both default to 0.
     */
    public static void setPinchHint(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        editor.putInt("pinchHint", count);
        editor.commit();
    }

    public static int getPinchHint(Context context) {
        return context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).getInt("pinchHint", 0);
    }

    public static void setPinchHintVideo(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).edit();
        editor.putInt("pinchHintVideo", count);
        editor.commit();
    }

    public static int getPinchHintVideo(Context context) {
        return context.getSharedPreferences(dMyPref, Context.MODE_PRIVATE).getInt("pinchHintVideo", 0);
    }
}
