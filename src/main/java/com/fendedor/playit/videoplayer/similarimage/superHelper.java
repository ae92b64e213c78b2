package com.fendedor.playit.videoplayer.similarimage;

public class superHelper {
    // fonts shipped in src/main/assets/fonts (Roboto, Apache License 2.0)
    public static String roboto_regular_font = "fonts/Roboto-Regular.ttf";
    /**
     * Paths are relative to the assets folder.
     */
    public static String roboto_condense_font = "fonts/RobotoCondensed-Regular.ttf";
}
