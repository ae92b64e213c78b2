/*
 * Exercises the similar-photos flow from MainActivity's menu with Robolectric, covering the
 * scanning screen, the groups screen, preview and deletion over small JPEGs drawn by the test.
 * install() writes the pictures, installs them as storage and starts MainActivity; openGroups()
 * follows the menu intent to superScanningActivity and then the intent it starts to
 * superDuplicateActivity. Group contents are read from superFunctions' static lists and from
 * static fields such as superSimilarPhotosFragment.recyler_similar_photos and
 * file_To_Be_Deleted_Similar, so the groups screen must be built before cell(), mark() or names()
 * are used. Marked-count labels are compared with marked(), which recomputes the expected text
 * from file sizes on disk.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendedor.playit.videoplayer.similarimage.superDuplicateActivity;
import com.fendedor.playit.videoplayer.similarimage.superDuplicateAdapter;
import com.fendedor.playit.videoplayer.similarimage.superDuplicatePreviewActivity;
import com.fendedor.playit.videoplayer.similarimage.superFunctions;
import com.fendedor.playit.videoplayer.similarimage.superGrpData;
import com.fendedor.playit.videoplayer.similarimage.superImageItem;
import com.fendedor.playit.videoplayer.similarimage.superScanningActivity;
import com.fendedor.playit.videoplayer.similarimage.superSimilarPhotosFragment;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Similar photos from MainActivity's menu: scan, groups, preview, delete, over real pictures. */
@RunWith(RobolectricTestRunner.class)
public class SimilarTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File storage;
    MainActivity main;

    /** near1/near2: one gradient, the second a little brighter; copy.jpg: the bytes of third.jpg; other: unrelated. */
    void install(boolean lookalikes) throws Exception {
        File dir = folder.getRoot();
        picture(new File(dir, "Pics/other.jpg"), 1, 0);
        picture(new File(dir, "Pics/third.jpg"), 2, 0);
        if (lookalikes) {
            picture(new File(dir, "Pics/near1.jpg"), 0, 0);
            // The same gradient with every pixel raised by 12, so near2 differs from near1 only
            // slightly.
            picture(new File(dir, "Pics/near2.jpg"), 0, 12);
            // A byte-for-byte copy of third.jpg, which is expected in both the exact and the
            // similar groups.
            Files.copy(new File(dir, "Pics/third.jpg").toPath(), new File(dir, "Pics/copy.jpg").toPath());
        }
        storage = PlayIt.install(dir);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** 64x64 grey picture: 0 gradient left to right, 1 top to bottom, 2 two bright quadrants; shift brightens. */
    static void picture(File file, int kind, int shift) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Grey level per pixel: kind 0 is x*4 (0 at the left edge, 252 at the right), kind
                // 1 is y*4, and kind 2 is 250 where x and y fall in the same half (top-left and
                // bottom-right quadrants) and 0 elsewhere. The shift is added and capped at 255,
                // so with shift 12 the right edge gives 252 + 12 = 264, stored as 255.
                int v = Math.min(255, shift + (kind == 0 ? x * 4 : kind == 1 ? y * 4 : (x < 32) == (y < 32) ? 250 : 0));
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Encoded as JPEG at quality 90, so file sizes come from the encoder and tests compute
            // them from the files instead of fixing them.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Menu item Similar photos: the scan runs, then the groups screen opens. */
    superDuplicateActivity openGroups() {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_similar));
        Intent scan = shadowOf(main).getNextStartedActivity();
        // The menu must start the scanning screen first, not the groups screen.
        assertEquals(superScanningActivity.class.getName(), scan.getComponent().getClassName());
        Activity scanning = Robolectric.buildActivity(superScanningActivity.class, scan).setup().get();
        PlayIt.settle();
        // After settling, the scanning screen has started the groups screen and is finishing.
        Intent groups = shadowOf(scanning).getNextStartedActivity();
        assertTrue(scanning.isFinishing());
        superDuplicateActivity activity = Robolectric.buildActivity(superDuplicateActivity.class, groups).setup().get();
        PlayIt.settle();
        return activity;
    }

    /** Each group's file names, both in name order. */
    static List<String> names(List<superGrpData> groups) {
        List<String> names = new ArrayList<>();
        for (superGrpData group : groups) {
            List<String> line = new ArrayList<>();
            // Only file names are kept, so the temporary root does not enter comparisons.
            for (superImageItem item : group.getIndividualGrpOfDupes()) line.add(new File(item.getImage()).getName());
            Collections.sort(line);
            names.add(String.join(" ", line));
        }
        // Sorting inside each group and then across groups makes the result independent of scan
        // order, e.g. "copy.jpg third.jpg" before "near1.jpg near2.jpg".
        Collections.sort(names);
        return names;
    }

    /** The grid cell of the named photo on the groups screen. */
    static View cell(String name) {
        // Searches each group row attached to the static list and each grid child within it,
        // pairing child j with adapter item j; a photo whose cell is not laid out is not found and
        // the lookup fails.
        RecyclerView list = superSimilarPhotosFragment.recyler_similar_photos;
        for (int i = 0; i < list.getChildCount(); i++) {
            GridView grid = list.getChildAt(i).findViewById(R.id.gridGroup);
            for (int j = 0; j < grid.getChildCount(); j++) {
                superDuplicateAdapter adapter = (superDuplicateAdapter) grid.getAdapter();
                // Matching on "/" + name keeps a name from matching a longer file name that merely
                // ends with it.
                if (adapter.app_data.get(j).getImage().endsWith("/" + name)) return grid.getChildAt(j);
            }
        }
        throw new AssertionError("no cell " + name);
    }

    static void mark(String name) {
        // Toggles the photo's checkbox; the groups screen may refuse a mark, as with the last
        // unmarked photo of a group.
        ViewerTest.click(cell(name).findViewById(R.id.checkIndividual));
        PlayIt.settle();
    }

    /** Yes on the delete dialog of the groups screen. */
    static void delete(Activity groups) {
        ViewerTest.click(groups.findViewById(R.id.similar_rel_delete));
        // Confirms the dialog the delete button opened.
        ViewerTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes));
        PlayIt.settle();
    }

    /** An item of the groups screen's options menu. */
    static void menu(Activity groups, int id) {
        // Uses the options menu Robolectric recorded for the activity.
        shadowOf(groups).getOptionsMenu().performIdentifierAction(id, 0);
        PlayIt.settle();
    }

    String marked(String... names) {
        long size = 0;
        for (String name : names) size += new File(storage, "Pics/" + name).length();
        // Expected label from sizes on disk: files of 2000 and 3000 bytes give "Marked: 2 (" +
        // getFileSize(5000) + ")", and no names give "Marked: 0 (" + getFileSize(0) + ")".
        return "Marked: " + names.length + " (" + superAppUtils.getFileSize(size) + ")";
    }

    @Test
    public void scanGroupsTheLookalikesAndTheExactCopy() throws Exception {
        install(true);
        superDuplicateActivity groups = openGroups();
        // The lookalikes form a similar group with no exact counterpart, while the copy pair is
        // found by both lists.
        assertEquals(List.of("copy.jpg third.jpg", "near1.jpg near2.jpg"), names(superFunctions.getGroupOfDuplicatesSimilar()));
        assertEquals(List.of("copy.jpg third.jpg"), names(superFunctions.getGroupOfDuplicatesExact()));
        List<String> texts = PlayIt.texts(groups);
        assertTrue(texts.toString(), texts.containsAll(List.of("Group 1: 2 photos", "Group 2: 2 photos")));
        assertFalse(texts.contains("No similar photos found"));
    }

    @Test
    public void groupsSortByTheChosenKeyMarkAndKeepOnePhotoOfEach() throws Exception {
        install(true);
        // Stores SIZE_UP as the sort key in superSharedPref's preference file before the scan
        // runs.
        main.getSharedPreferences(superSharedPref.dMyPref, 0).edit().putString(superFunctions.SORT_BY, superFunctions.SIZE_UP).commit();
        superDuplicateActivity groups = openGroups();
        List<String> kept = new ArrayList<>(), others = new ArrayList<>();
        for (superGrpData group : superFunctions.getGroupOfDuplicatesSimilar()) {
            List<superImageItem> items = group.getIndividualGrpOfDupes();
            // Under this key the first photo of each group is at least as large as the second; the
            // first is recorded as kept and the second as the one select-all marks.
            assertTrue(items.get(0).getSizeOfTheFile() >= items.get(1).getSizeOfTheFile());
            kept.add(new File(items.get(0).getImage()).getName());
            others.add(new File(items.get(1).getImage()).getName());
        }

        mark("near1.jpg");
        assertTrue(PlayIt.texts(groups).contains(marked("near1.jpg")));
        mark("copy.jpg");
        assertTrue(PlayIt.texts(groups).contains(marked("near1.jpg", "copy.jpg")));
        // the last unmarked photo of a group stays unmarked
        mark("near2.jpg");
        assertTrue(PlayIt.texts(groups).contains(marked("near1.jpg", "copy.jpg")));
        // Only near1 and copy stay marked; near2 was refused.
        assertEquals(2, superFunctions.file_To_Be_Deleted_Similar.size());
        // Marking copy.jpg again unmarks it.
        mark("copy.jpg");
        assertTrue(PlayIt.texts(groups).contains(marked("near1.jpg")));

        // Select all marks all but the first photo of each group, Deselect all none
        menu(groups, R.id.menu_select);
        // Select all marks exactly the second photo of each group.
        assertTrue(PlayIt.texts(groups).contains(marked(others.toArray(new String[0]))));
        menu(groups, R.id.menu_deselect);
        assertTrue(PlayIt.texts(groups).contains(marked()));
        menu(groups, R.id.menu_select);
        // Deleting after select all removes every second photo and keeps every first.
        delete(groups);
        for (String name : kept) assertTrue(new File(storage, "Pics/" + name).exists());
        for (String name : others) assertFalse(new File(storage, "Pics/" + name).exists());
    }

    @Test
    public void tappingAPhotoPreviewsIt() throws Exception {
        install(true);
        superDuplicateActivity groups = openGroups();
        // Tapping the image, not the checkbox, starts the preview with the size of its group as
        // totalNumberOfFiles.
        ViewerTest.click(cell("third.jpg").findViewById(R.id.ivDuplicate));
        Intent intent = shadowOf(groups).getNextStartedActivity();
        assertEquals(superDuplicatePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("totalNumberOfFiles", 0));
        Activity preview = Robolectric.buildActivity(superDuplicatePreviewActivity.class, intent).setup().get();
        String info = PlayIt.texts(preview).toString();
        assertTrue(info, info.contains("third.jpg") && info.contains("one of 2 similar photos"));
    }

    @Test
    public void deleteAsksThenDeletesTheMarkedFilesAndShowsTheGroupsLeft() throws Exception {
        install(true);
        superDuplicateActivity groups = openGroups();
        mark("near2.jpg");
        ViewerTest.click(groups.findViewById(R.id.similar_rel_delete));
        assertEquals("Are you sure you want to delete the marked photos?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_txt_message)).getText().toString());
        ViewerTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes));
        PlayIt.settle();

        assertFalse(new File(storage, "Pics/near2.jpg").exists());
        assertTrue(new File(storage, "Pics/near1.jpg").exists());
        // The media database no longer has a row for near2.jpg.
        assertEquals(0, PlayIt.rows("%near2.jpg"));
        // With near2 gone, near1 has no partner and its group disappears, leaving the copy group
        // shown as Group 1.
        assertEquals(List.of("copy.jpg third.jpg"), names(superFunctions.getGroupOfDuplicatesSimilar()));
        List<String> texts = PlayIt.texts(groups);
        assertTrue(texts.toString(), texts.contains("Group 1: 2 photos") && !texts.contains("Group 2: 2 photos"));
        // The marked label drops back to zero after deleting.
        assertTrue(texts.contains(marked()));

        // the last group's delete leaves no group on screen
        mark("copy.jpg");
        delete(groups);
        assertFalse(new File(storage, "Pics/copy.jpg").exists());
        texts = PlayIt.texts(groups);
        assertTrue(texts.toString(), texts.contains("No similar photos found") && texts.contains(marked()));
        // No group row stays attached to the list.
        assertEquals(0, superSimilarPhotosFragment.recyler_similar_photos.getChildCount());
    }

    @Test
    public void noLookalikesShowsNoneAndDeleteWithNothingMarkedDeletesNothing() throws Exception {
        install(false);
        superDuplicateActivity groups = openGroups();
        assertTrue(superFunctions.getGroupOfDuplicatesSimilar().isEmpty());
        assertTrue(PlayIt.texts(groups).contains("No similar photos found"));
        // Delete with nothing marked only shows a toast, and both files remain.
        delete(groups);
        assertEquals("Please select at least one photo.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new File(storage, "Pics").list().length);
    }
}
