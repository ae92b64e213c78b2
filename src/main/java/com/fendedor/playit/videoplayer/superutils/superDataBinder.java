/*
 * Returns the five fixed security question prompts, in display order, as a new mutable list on
 * each call.
 */
package com.fendedor.playit.videoplayer.superutils;

import java.util.ArrayList;

public class superDataBinder {

    public static ArrayList<String> fetchQue() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("What was your childhood nickname?");
        arrayList.add("What is your favorite color?");
        arrayList.add("In which city were you born?");
        arrayList.add("What is your dream job?");
        arrayList.add("What is your favorite movie?");
        return arrayList;
    }



}
