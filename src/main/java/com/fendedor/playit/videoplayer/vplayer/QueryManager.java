/*
 * Persists the player's settings and playback state in the app's default SharedPreferences, one
 * key per value, through paired setters and getters. Each call fetches the preferences from the
 * stored Context afresh, so the mPreferences and mEditor fields only hold the last-used references
 * and no order of calls is required. Setters write with commit, which writes to disk before
 * returning, or with apply, which updates memory at once and writes in the background; the boolean
 * that commit returns is ignored. Video lists are stored as Gson JSON strings and parsed back into
 * DbModel lists on read.
 */
package com.fendedor.playit.videoplayer.vplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Holds no values of its own beyond the Context, so any two instances built on contexts of the
 * same app read and write the same stored values.
 */
public class QueryManager {
    /**
     * Each setter and its getter meet only through these key strings; changing a string's value
     * leaves data already saved under the old key unread.
     */
    private static final String KEY_VALUE_FOR_SETTING_ORIENTATION = "screen";
    private static final String KEY_VALUE_FOR_SETTING_REMEMBER_BRIGHTNESS = "remember_bright";
    private static final String KEY_VALUE_FOR_SETTING_AUTO_NEXT = "next_auto_setting";
    /**
     * Both fields are overwritten on each call that uses them and are read only within that call.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;
    private Context mCtx;
    private static final String KEY_VALUE_SET_BRIGHTNESS = "last_bright";

    private static final String KEY_VIDEO_LIST = "video_list";
    private static final String KEY_VALUE_DEFAULT = "default";
    private static final String KEY_VALUE_FOR_SERVICE = "service";
    private static final String KEY_VIDEO_LIST_PRIVATE = "video_list_private";
    private static final String KEY_VALUE_FOR_PRIVATE_PIN = "private_pin";
    private static final String KEY_VALUE_FOR_PRIVATE_CONFORM = "private_pin_conform";
    /**
     * Has the same value as KEY_VALUE_FOR_PRIVATE_CONFORM, so getPinForPrivateConform reads
     * exactly what setPinForPrivateConform writes.
     */
    private static final String KEY_VALUE_FOR_PRIVATE_PIN_CONFORM = "private_pin_conform";
    private static final String KEY_VALUE_COUNT_CLICK_FOR_AD = "click_count_ad";
    private static final String KEY_VALUE_FOR_BRIGHTNESS_PER = "bright_per";
    private static final String KEY_VALUE_FOR_GRID_VIEW = "grid_view";
    private static final String KEY_VIDEO_TITLE = "video_title";
    private static final String KEY_VIDEO_DURATION_TOTAL = "video_total";
    private static final String KEY_VIDEO_DURATION_CURRENT = "video_duration";
    private static final String KEY_VIDEO_POSITION = "video_position";
    private static final String KEY_VIDEO_CURRENT="video_current";
    private static final String KEY_VALUE_FOR_TREE_URI = "valid_path";
    private static final String KEY_SEND_DATA_SERVICE="send_data";

    /**
     * Only stores the Context; the preferences are looked up on each later call.
     */
    public QueryManager(Context ctx) {
        mCtx = ctx;


    }

    /**
     * Saves the title for the resume prompt with commit, so the value is on disk when the method
     * returns.
     */
    public void setVideoNameForResume(String name){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VIDEO_TITLE,name);
        mEditor.commit();

    }
    /**
     * Current and total durations are kept as display strings rather than numbers, written with
     * commit.
     */
    public void setVideoDurationCurrentForResume(String duration){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VIDEO_DURATION_CURRENT,duration);
        mEditor.commit();

    }
    public void setVideoDurationTotalForResume(String duration){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VIDEO_DURATION_TOTAL,duration);
        mEditor.commit();

    }
    public String getVideoNameForResume(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VIDEO_TITLE,"");
    }
    /**
     * Falls back to "00:00" when nothing is saved, as does getVideoDurationTotalForResume;
     * getVideoNameForResume falls back to "" instead.
     */
    public String getVideoDurationCurrentForResume(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VIDEO_DURATION_CURRENT,"00:00");
    }
    public String getVideoDurationTotalForResume(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VIDEO_DURATION_TOTAL,"00:00");
    }

    /**
     * An int under its own key; an unset position reads as 0, the same as a stored 0.
     */
    public void setVideoPosition(int pos){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putInt(KEY_VIDEO_POSITION,pos);
        mEditor.commit();
    }
    public int getVideoPosition(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getInt(KEY_VIDEO_POSITION,0);
    }


    /**
     * A long under KEY_VIDEO_CURRENT, separate from the string durations above; an unset value
     * reads as 0.
     */
    public void setVideoCurrentDuration(long duration){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putLong(KEY_VIDEO_CURRENT,duration);
        mEditor.commit();
    }
    public long getVideoCurrentDuration(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getLong(KEY_VIDEO_CURRENT,0);
    }

    /**
     * Serializes the whole list to one JSON string with Gson, replacing any previous list in full.
     */
    public void setVideoDataList(ArrayList<DbModel> list) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor = mPreferences.edit();
        mEditor.putString(KEY_VIDEO_LIST, new Gson().toJson(list));
        mEditor.commit();
    }

    /**
     * With nothing stored the lookup gives null and Gson turns null input into null, so callers
     * get null, not an empty list; the anonymous TypeToken subclass keeps the DbModel element type
     * that erasure would drop.
     */
    public ArrayList<DbModel> getVideoDataList() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        String object = mPreferences.getString(KEY_VIDEO_LIST, null);
        Type type = new TypeToken<ArrayList<DbModel>>() {
        }.getType();
        ArrayList<DbModel> list = new Gson().fromJson(object, type);
        return list;

    }

    public void setDefault(String value) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor = mPreferences.edit();
        mEditor.putString(KEY_VALUE_DEFAULT, value);
        mEditor.commit();
    }

    /**
     * Returns "Ask" until setDefault has stored a value.
     */
    public String getDefault() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VALUE_DEFAULT, "Ask");
    }

    public void setIsServiceRunning(boolean isRunning) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor = mPreferences.edit();
        mEditor.putBoolean(KEY_VALUE_FOR_SERVICE, isRunning);
        mEditor.commit();
    }



    /**
     * Stores the tree URI as plain text; getTreeUri returns "" when none is saved.
     */
    public void setTreeUri(String uri){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor = mPreferences.edit();
        mEditor.putString(KEY_VALUE_FOR_TREE_URI, uri);
        mEditor.commit();
    }
    public String getTreeUri(){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VALUE_FOR_TREE_URI,"");
    }

    /**
     * Same JSON form as setVideoDataList under a separate key, but written with apply: a read in
     * the same process sees the new list at once while the disk write completes later.
     */
    public void setPrivateDataList(ArrayList<DbModel> list) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor = mPreferences.edit();
        mEditor.putString(KEY_VIDEO_LIST_PRIVATE, new Gson().toJson(list));
        mEditor.apply();
    }

    public ArrayList<DbModel> getPrivateDataList() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        Gson gson = new Gson();
        // The fallback is the JSON of an empty list, so with nothing stored this returns an empty
        // ArrayList rather than null.
        String object = mPreferences.getString(KEY_VIDEO_LIST_PRIVATE, gson.toJson(new ArrayList<DbModel>()));
        Type type = new TypeToken<ArrayList<DbModel>>() {
        }.getType();
        ArrayList<DbModel> list = gson.fromJson(object, type);
        return list;
    }

    public void setPinForPrivate(String pin) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor = mPreferences.edit();
        mEditor.putString(KEY_VALUE_FOR_PRIVATE_PIN, pin);
        mEditor.commit();
    }

    public String getPinForPrivate() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        // The fallback is the four-letter text "null", not a null reference, so an unset PIN shows
        // up only by comparing against that string.
        return mPreferences.getString(KEY_VALUE_FOR_PRIVATE_PIN, "null");
    }

    public void setPinForPrivateConform(String pin) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor = mPreferences.edit();
        mEditor.putString(KEY_VALUE_FOR_PRIVATE_CONFORM, pin);
        mEditor.commit();
    }

    public String getPinForPrivateConform() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getString(KEY_VALUE_FOR_PRIVATE_PIN_CONFORM, "null");
    }

    public void setIsGridView(int gridView) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor = mPreferences.edit();
        mEditor.putInt(KEY_VALUE_FOR_GRID_VIEW, gridView);
        mEditor.commit();
    }

    /**
     * Grid mode is an int flag; 0 is returned when none has been saved.
     */
    public int getIsGridView() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getInt(KEY_VALUE_FOR_GRID_VIEW, 0);
    }

    /**
     * Orientation and the settings after it are written with apply instead of commit.
     */
    public void setOrientation(String orientation){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VALUE_FOR_SETTING_ORIENTATION,orientation);
        mEditor.apply();
    }
    public String getOrientation(){
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        // "landscape" is returned until an orientation is saved.
        return mPreferences.getString(KEY_VALUE_FOR_SETTING_ORIENTATION,"landscape");
    }

    public void setIsRememberBrightness(boolean isRemember){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putBoolean(KEY_VALUE_FOR_SETTING_REMEMBER_BRIGHTNESS,isRemember);
        mEditor.apply();
    }
    public boolean getIsRememberBrightness(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        return mPreferences.getBoolean(KEY_VALUE_FOR_SETTING_REMEMBER_BRIGHTNESS,false);
    }
    public void setIsPlayNext(boolean isPlay){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putBoolean(KEY_VALUE_FOR_SETTING_AUTO_NEXT,isPlay);
        mEditor.apply();
    }
    public boolean getIsPlayNext(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Auto-next defaults to true, the opposite of remember-brightness, which defaults to
        // false.
        return mPreferences.getBoolean(KEY_VALUE_FOR_SETTING_AUTO_NEXT,true);
    }
    public void setBrightnessValue(String val){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_VALUE_SET_BRIGHTNESS,val);
        mEditor.apply();
    }
    public String getBrightnessValue(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Brightness is stored as text; an unset value comes back as "", which is not a number, so
        // parsing it needs a check first.
        return mPreferences.getString(KEY_VALUE_SET_BRIGHTNESS,"");
    }

    public String getDataForSend(){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        // Returns the literal "default" when no data has been stored.
        return mPreferences.getString(KEY_SEND_DATA_SERVICE,"default");
    }

    public void setDataForSend(String data){
        mPreferences=PreferenceManager.getDefaultSharedPreferences(mCtx);
        mEditor=mPreferences.edit();
        mEditor.putString(KEY_SEND_DATA_SERVICE,data);
        mEditor.apply();
    }


}
