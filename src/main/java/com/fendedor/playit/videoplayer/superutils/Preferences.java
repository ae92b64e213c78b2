/*
 * Stores two ints, under the keys Privacy and counter, in the private MyPrefs SharedPreferences
 * file; reads return 0 when a key was never written.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Reassigned on every call from the given context, so no method needs it set beforehand.
     */
    public static SharedPreferences sharedpreferences;

    public static void setPrivacy(Context context,int security){

        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("Privacy", security);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getPrivacy already sees the new value.
        editor.apply();
    }

    public static int getPrivacy(Context context){
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getInt("Privacy",0);

    }

    public static void setCounter(Context context,int counter){

        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("counter", counter);
        editor.apply();
    }

    public static int getCounter(Context context){
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getInt("counter",0);

    }
}
