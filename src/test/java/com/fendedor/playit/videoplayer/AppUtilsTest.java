/*
 * Checks superAppUtils' fetch, sort, copy, delete and size-formatting methods against sample media
 * scanned into the media provider, reading results from the static lists in superConstants that
 * the fetches fill. setUp pads three photos and sets last-modified times on all five files so that
 * name, size and date orders differ, rescans, and then gives the video a date taken unlike its
 * file time. The helpers names and albums reduce those lists to file names or "bucket count cover"
 * strings that the assertions compare.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.fendedor.playit.videoplayer.supermodel.superAlbum;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.supermodel.superSection;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** The superAppUtils rules the screens rest on, over real files in the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Each test gets a fresh root, so copies and deletes in one test never reach another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Robolectric's application context; every content resolver query and superAppUtils call in
     * this class goes through it.
     */
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Root returned by PlayIt.install; path() and date() resolve relative names against it.
     */
    File storage;

    // Camera a (large, 2020), b (small, newest), d (medium, 2019): name, size and date orders all differ
    @Before
    public void setUp() throws Exception {
        File media = PlayIt.sampleMedia(folder.getRoot());
        PlayIt.photo(new File(media, "Camera/d.jpg"), Color.BLACK);
        storage = PlayIt.install(media);
        // The dates make b the newest photo (2021), put a and c on the same day two hours apart, d
        // in 2019 and the video in 2018.
        date("Camera/a.jpg", 5000, day(2020, 1, 2, 12));
        date("Camera/b.jpg", 0, day(2021, 3, 4, 12));
        date("Camera/d.jpg", 2000, day(2019, 5, 1, 12));
        date("Trips/c.jpg", 0, day(2020, 1, 2, 10));
        date("Movies/v.mp4", 0, day(2018, 7, 8, 12));
        // Clears every row of the external files table before rescanning, so the rows carry the
        // padded sizes and the times set above.
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), null, null);
        MediaProvider.scan(context, storage);
        // the video says it was taken in 2022, but its file was last changed in 2018
        ContentValues values = new ContentValues();
        // Set after the scan, so the section list sees 2022 for the video while the recent list
        // still orders it by its 2018 file time.
        values.put("datetaken", day(2022, 1, 1, 12));
        context.getContentResolver().update(MediaStore.Files.getContentUri("external"), values, "_data=?", new String[]{path("Movies/v.mp4")});
    }

    @Test
    public void fetchesFillPhotosVideosAlbumsDaySectionsAndRecent() {
        // Running each fetch twice checks that a second run replaces the shared static lists
        // instead of appending; doubled entries would break every count below.
        for (int i = 0; i < 2; i++) {
            superAppUtils.fetchPhotoData(context);
            superAppUtils.fetchAlbum(context);
            superAppUtils.fetchVideoData(context);
            superAppUtils.fetchVideoAlbum(context);
            superAppUtils.fetchAllData(context);
            superAppUtils.fetchSection(context);
            superAppUtils.fetchRecentData(context);
        }
        // Newest file time first: b (2021), a (2020 at noon), c (2020 at 10:00), d (2019).
        assertEquals(List.of("b.jpg", "a.jpg", "c.jpg", "d.jpg"), names(superConstants.PHOTO_ARRAY_LIST));
        // Type 1 marks photo albums; Camera holds a, b and d, with its newest photo b as cover.
        assertEquals("[Camera 3 b.jpg, Trips 1 c.jpg]", albums(superConstants.superAlbumListNew, 1));
        assertEquals(List.of("v.mp4"), names(superConstants.VIDEO_ALBUM_LIST));
        // Type 3 marks video albums.
        assertEquals("[Movies 1 v.mp4]", albums(superConstants.VideoList, 3));
        // The video leads this combined list, matching its 2022 date taken, though its file time
        // is the oldest.
        assertEquals(List.of("v.mp4", "b.jpg", "a.jpg", "c.jpg", "d.jpg"), names(superConstants.CUSTOM_MEDIA_ARRAY_LIST));
        List<String> sections = new ArrayList<>();
        // Each entry reads "timestamp count"; a and c share 02 Jan 2020 and so form one section of
        // 2.
        for (superSection section : superConstants.superSectionList)
            sections.add(section.getTimestamp() + " " + section.getItemCount());
        assertEquals(List.of("01 Jan 2022 1", "04 Mar 2021 1", "02 Jan 2020 2", "01 May 2019 1"), sections);
        // the timeline's recent strip: photos and videos, last changed first
        assertEquals(List.of("b.jpg", "a.jpg", "c.jpg", "d.jpg", "v.mp4"), names(superConstants.RECENT_MEDIA_ARRAY_LIST));
    }

    @Test
    public void sortAlbumListFollowsTheSavedAlbumListSort() {
        // Each row is a saved sort key followed by the expected Camera order; the null row must
        // stay first, because once a key is saved it stays saved for the later rows.
        String[][] orders = {
                {null, "a.jpg", "d.jpg", "b.jpg"}, // unset: Size_DESC
                {superSharedPref.NAME_ASC, "a.jpg", "b.jpg", "d.jpg"}, {superSharedPref.NAME_DESC, "d.jpg", "b.jpg", "a.jpg"},
                {superSharedPref.SIZE_ASC, "b.jpg", "d.jpg", "a.jpg"}, {superSharedPref.DATE_ASC, "d.jpg", "a.jpg", "b.jpg"},
                {superSharedPref.DATE_DESC, "b.jpg", "a.jpg", "d.jpg"}};
        superAppUtils.fetchPhotoData(context);
        for (String[] order : orders) {
            if (order[0] != null)
                superSharedPref.setAlbumListSort(context, order[0]);
            // PHOTO_LIST is refilled with the Camera photos in fetch order every round, so each
            // sort starts from the same input and its result is read back from that list.
            superConstants.PHOTO_LIST.clear();
            for (superCustomMedia media : superConstants.PHOTO_ARRAY_LIST)
                if (media.getMediaParent().equals("Camera"))
                    superConstants.PHOTO_LIST.add(media);
            superAppUtils.sortAlbumList(context);
            // The sort key is the assertion message, so a failure names the order that broke.
            assertEquals(order[0], List.of(order[1], order[2], order[3]), names(superConstants.PHOTO_LIST));
        }
    }

    @Test
    public void copiesBecomeMediaStoreRowsInTheTargetAlbum() {
        // copyFileToOther returns true on success; refreshMediaStore then adds a store row for the
        // copy, so the fetches below find it.
        assertTrue(superAppUtils.copyFileToOther(path("Camera/a.jpg"), path("Trips/a.jpg")));
        superAppUtils.refreshMediaStore(context, new File(path("Trips/a.jpg")));
        assertTrue(superAppUtils.copyFileToOther(path("Movies/v.mp4"), path("Camera/v.mp4")));
        superAppUtils.refreshMediaStore(context, new File(path("Camera/v.mp4")));
        // Both calls return false: nothing creates a Gone folder, and Camera/x.jpg does not exist.
        assertFalse(superAppUtils.copyFileToOther(path("Camera/a.jpg"), path("Gone/a.jpg")));
        assertFalse(superAppUtils.copyFileToOther(path("Camera/x.jpg"), path("Trips/x.jpg")));

        superAppUtils.fetchPhotoData(context);
        superAppUtils.fetchAlbum(context);
        superAppUtils.fetchVideoAlbum(context);
        // Same length shows the copy holds the whole file.
        assertEquals(new File(path("Camera/a.jpg")).length(), new File(path("Trips/a.jpg")).length());
        // Trips now holds c and the copied a.jpg, so its count is 2.
        assertEquals("[Trips 2 a.jpg, Camera 3 b.jpg]", albums(superConstants.superAlbumListNew, 1));
        // The copied video gives Camera a video album of its own.
        assertEquals("[Camera 1 v.mp4, Movies 1 v.mp4]", albums(superConstants.VideoList, 3));
    }

    @Test
    public void deleteFileRemovesFileAndRowAndTheRefetchDropsIt() {
        superAppUtils.fetchPhotoData(context);
        superAppUtils.fetchVideoData(context);
        // Index 2 of the newest-first photo list is c.jpg, the only Trips photo; index 0 of the
        // video list is v.mp4.
        assertTrue(superAppUtils.deleteFile(context, superConstants.PHOTO_ARRAY_LIST.get(2)));
        assertTrue(superAppUtils.deleteFile(context, superConstants.VIDEO_ALBUM_LIST.get(0)));
        for (String gone : new String[]{"Trips/c.jpg", "Movies/v.mp4"}) {
            assertFalse(gone, new File(path(gone)).exists());
            // A query on _data for the removed path must return no rows, so deleteFile must drop
            // the store row as well as the file.
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data=?", new String[]{path(gone)}, null)) {
                assertEquals(gone, 0, cursor.getCount());
            }
        }
        superAppUtils.fetchPhotoData(context);
        superAppUtils.fetchAlbum(context);
        superAppUtils.fetchVideoAlbum(context);
        assertEquals(List.of("b.jpg", "a.jpg", "d.jpg"), names(superConstants.PHOTO_ARRAY_LIST));
        assertEquals("[Camera 3 b.jpg]", albums(superConstants.superAlbumListNew, 1));
        // With its only video gone, no video album is left.
        assertEquals("[]", superConstants.VideoList.toString());
    }

    @Test
    public void fileSizesInBinaryUnits() {
        // The sizes sit on each unit boundary: 1023 stays in bytes, 1024 becomes 1 KB, 1536
        // becomes 1.5 KB, and 2^40 shows as 1024 GB because GB is the largest unit used.
        long[] sizes = {0, 1023, 1024, 1536, 1024 * 1024, 1L << 30, 1L << 40};
        String[] texts = {"0 B", "1023 B", "1 KB", "1.5 KB", "1 MB", "1 GB", "1024 GB"};
        for (int i = 0; i < sizes.length; i++)
            assertEquals(texts[i], superAppUtils.getFileSize(sizes[i]));
    }

    String path(String name) {
        return new File(storage, name).getAbsolutePath();
    }

    /**
     * Appends zero bytes first and sets the time last, since writing after setLastModified would
     * replace the time.
     */
    void date(String name, int padding, long time) throws Exception {
        Files.write(new File(storage, name).toPath(), new byte[padding], StandardOpenOption.APPEND);
        new File(storage, name).setLastModified(time);
    }

    static long day(int year, int month, int day, int hour) {
        // GregorianCalendar counts months from 0, hence month - 1; day(2020, 1, 2, 12) is noon on
        // 2 Jan 2020 in the default time zone.
        return new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis();
    }

    static List<String> names(List<superCustomMedia> list) {
        List<String> names = new ArrayList<>();
        for (superCustomMedia media : list)
            names.add(new File(media.getMediaPath()).getName());
        return names;
    }

    // name, count and cover of each album, checking each has the album type and the bucket of its cover
    static String albums(List<superAlbum> list, int type) {
        List<String> albums = new ArrayList<>();
        for (superAlbum album : list) {
            assertEquals(type, album.getMediaType());
            // The bucket name must equal the cover's folder, for example Camera for a cover at
            // .../Camera/b.jpg.
            assertEquals(new File(album.getMediaPath()).getParentFile().getName(), album.getMediaBucketName());
            albums.add(album.getMediaBucketName() + " " + album.getCount() + " " + new File(album.getMediaPath()).getName());
        }
        return albums.toString();
    }
}
