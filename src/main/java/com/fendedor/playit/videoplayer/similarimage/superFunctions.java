/*
 * All state is static, so it lives for the whole process and carries values from one scan or
 * screen to the next until overwritten. superScanningActivity replaces the two group lists and
 * totals after each scan. The public marked-photo lists, byte counters and pop-up flags are left
 * to other classes. The sorting helpers reorder a list in place. getOptions builds one
 * DisplayImageOptions on its first call and reuses it, and configureImageLoader initialises the
 * process-wide ImageLoader only once.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.content.Context;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The similar-photo cleaner's shared state: the scan's groups, the photos marked for deletion, sorts and sizes. */
public class superFunctions {
    public static List<superImageItem> file_To_Be_Deleted_Similar = new ArrayList<>();
    public static List<superImageItem> file_To_Be_Deleted_Exact = new ArrayList<>();
    public static List<superImageItem> file_To_Be_Deleted_Preview_Similar = new ArrayList<>();
    public static List<superImageItem> file_To_Be_Deleted_Preview_Exact = new ArrayList<>();
    /**
     * Running byte total, raised by addSizeSimilar, lowered by subSizeSimilar and formatted by
     * sizeInString.
     */
    public static long size_Of_File_Similar = 0;
    public static long size_Of_File_Exact = 0;
    public static boolean ONE_TIME_POPUP = false;
    public static boolean SHOW_REGAIN_POP_UP_ONLY_ON_SCAN_EXACT = false;
    public static boolean SHOW_REGAIN_POP_UP_ONLY_ON_SCAN_SIMILAR = false;
    public static String DELETE_ALERT_TITLE = "Delete";
    public static String DELETE_ALERT_MESSAGE_SIMILAR = "Marked photos deleted.";
    public static String DELETE_ALERT_MESSAGE_SIMILAR_SINGLE = "Marked photo deleted.";
    /**
     * Sort keys, saved under SORT_BY.
     */
    public static String DATE_UP = "DATE_UP";
    public static String DATE_DOWN = "DATE_DOWN";
    public static String SIZE_UP = "SIZE_UP";
    public static String SIZE_DOWN = "SIZE_DOWN";
    public static String SORT_BY = "SimilarSortBy";
    // filled by superScanningActivity
    static List<superGrpData> groupOfDuplicatesSimilar = new ArrayList<>();
    static List<superGrpData> groupOfDuplicatesExact = new ArrayList<>();
    static int totalDuplicatesSimilar, totalDuplicatesExact;
    static String memoryRegainedSimilar = "", memoryRegainedExact = "";
    static DisplayImageOptions options;

    /** 1: similar photos, 0: exact duplicates; superDuplicateActivity shows the similar ones. */
    public static int getTabSelected() {
        return 1;
    }

    public static List<superGrpData> getGroupOfDuplicatesSimilar() {
        return groupOfDuplicatesSimilar;
    }

    public static List<superGrpData> getGroupOfDuplicatesExact() {
        return groupOfDuplicatesExact;
    }

    public static void sortByDateAscending(List<superImageItem> items) {
        // Stable in-place sort, so photos with equal dates keep their order; e.g. dates 30, 10, 20
        // become 10, 20, 30.
        Collections.sort(items, Comparator.comparingLong(superImageItem::getDateAndTime));
    }

    public static void sortByDateDescending(List<superImageItem> items) {
        // reversed() flips the whole comparator, so the newest photo comes first while ties still
        // keep their original order.
        Collections.sort(items, Comparator.comparingLong(superImageItem::getDateAndTime).reversed());
    }

    public static void sortBySizeAscending(List<superImageItem> items) {
        Collections.sort(items, Comparator.comparingLong(superImageItem::getSizeOfTheFile));
    }

    public static void sortBySizeDescending(List<superImageItem> items) {
        // Largest file first, e.g. sizes 2, 9, 5 become 9, 5, 2.
        Collections.sort(items, Comparator.comparingLong(superImageItem::getSizeOfTheFile).reversed());
    }

    public static void setMemoryRegainedSimilar(String memory) {
        memoryRegainedSimilar = memory;
    }

    public static void setMemoryRegainedExact(String memory) {
        memoryRegainedExact = memory;
    }

    public static int getTotalDuplicatesSimilar() {
        return totalDuplicatesSimilar;
    }

    public static int getTotalDuplicatesExact() {
        return totalDuplicatesExact;
    }

    public static void setTotalDuplicatesSimilar(int total) {
        totalDuplicatesSimilar = total;
    }

    public static void setTotalDuplicatesExact(int total) {
        totalDuplicatesExact = total;
    }

    public static String getStringSizeLengthFile(long size) {
        return superAppUtils.getFileSize(size);
    }

    public static void addSizeSimilar(long size) {
        size_Of_File_Similar += size;
    }

    public static void subSizeSimilar(long size) {
        // No floor at zero: subtracting more than was added leaves a negative total.
        size_Of_File_Similar -= size;
    }

    public static void addSizeExact(long size) {
        size_Of_File_Exact += size;
    }

    public static void subSizeExact(long size) {
        size_Of_File_Exact -= size;
    }

    public static String sizeInString() {
        return getStringSizeLengthFile(size_Of_File_Similar);
    }

    /**
     * Returns the library's process-wide singleton, the same one configureImageLoader initialises.
     */
    public static ImageLoader getImageLoadingInstance() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getOptions() {
        // Built on the first call and cached. Photos show the placeholder while loading or on
        // failure, are cached in memory and are rotated per their EXIF data.
        if (options == null) {
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.rsz_empty_photo)
                    .showImageOnFail(R.drawable.rsz_empty_photo).cacheInMemory(true).considerExifParams(true).build();
        }
        return options;
    }

    public static void configureImageLoader(ImageLoader imageLoader, Activity activity) {
        // A loader that is already initialised is left alone. The application context is used so
        // the long-lived loader does not keep the activity alive.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
    }

    public static String getSortBy(Context context) {
        // Reads the sort key from the superSharedPref.dMyPref preferences file, falling back to
        // DATE_UP when none was saved.
        return context.getSharedPreferences(superSharedPref.dMyPref, Context.MODE_PRIVATE).getString(SORT_BY, DATE_UP);
    }
}
