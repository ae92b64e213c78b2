/*
 * Opens the image viewer and the VideoView player the way a user would, building each next
 * activity from the intent the previous one started. The viewer is reached from MainActivity's
 * Albums tab (page 1) through the album screen, or from the Timeline tab (page 0). Tests check the
 * "n OF m" title and the pager position, and favourites through superDBHelper.getFavoriteData.
 * They also check that a delete removes the file, its media row and its favourite and sets
 * superGlobal.isUpdateAlbumList. The album screen opened by openFromAlbum is kept in a field so
 * the delete test can resume it.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.VideoViewActivity;
import com.fendedor.playit.videoplayer.superactivity.superAlbumItemActivity;
import com.fendedor.playit.videoplayer.superactivity.superShowImageActivity;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superGlobal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The image viewer and the VideoView player, opened as a user does from MainActivity on real files. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ActivityController<MainActivity> main;
    /**
     * Set only by openFromAlbum; stays null in tests that go through the Timeline.
     */
    ActivityController<superAlbumItemActivity> album;

    @Before
    public void start() throws Exception {
        // No storage path is kept; tests take paths from the app's superConstants lists.
        PlayIt.install(PlayIt.sampleMedia(folder.getRoot()));
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void viewerOpensOnTheTappedItemAndSwipesToTheNext() {
        superShowImageActivity viewer = openFromAlbum("Camera", 1);
        // The Camera album holds two images, so the second one opens as "2 OF 2" at pager index 1.
        assertEquals("2 OF 2 at 1", at(viewer));

        viewer = openFromTimeline(1);
        // The Timeline's viewer spans all four items, headers left out.
        assertEquals("2 OF 4 at 1", at(viewer));
        ((ViewPager) viewer.findViewById(R.id.vpImages)).setCurrentItem(2);
        assertEquals("3 OF 4 at 2", at(viewer));
    }

    @Test
    public void favouriteAddsTheImageAndTheFavouritesTabOpensItBack() {
        superShowImageActivity viewer = openFromAlbum("Camera", 0);
        // The first entry of superConstants.PHOTO_LIST is taken to be the photo at grid position
        // 0.
        superCustomMedia photo = superConstants.PHOTO_LIST.get(0);
        click(viewer.findViewById(R.id.ivUnFav));
        assertTrue(new superDBHelper(viewer).getFavoriteData(photo.getMediaId()));

        // Pause and resume make MainActivity reload, so the Favourites tab (page 3) shows the new
        // favourite.
        main.pause().resume();
        tab(3);
        String name = new File(photo.getMediaPath()).getName();
        assertTrue(PlayIt.texts(main.get()).contains(name));
        GridView grid = main.get().findViewById(R.id.gridFav);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("fav", intent.getStringExtra("image_type"));
        viewer = Robolectric.buildActivity(superShowImageActivity.class, intent).setup().get();
        // Opened from Favourites, the viewer spans only the one favourite.
        assertEquals("1 OF 1", viewer.getSupportActionBar().getTitle());

        click(viewer.findViewById(R.id.ivFav));
        assertFalse(new superDBHelper(viewer).getFavoriteData(photo.getMediaId()));
        assertTrue(viewer.findViewById(R.id.ivUnFav).isShown());
    }

    @Test
    public void deleteRemovesTheFileItsRowAndFavouriteAndTheAlbumReloads() {
        superShowImageActivity viewer = openFromAlbum("Camera", 0);
        superCustomMedia photo = superConstants.PHOTO_LIST.get(0);
        // Marks the photo as a favourite first, so the delete can be shown to clear it too.
        click(viewer.findViewById(R.id.ivUnFav));
        click(viewer.findViewById(R.id.ivDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm));

        assertFalse(new File(photo.getMediaPath()).exists());
        // Looks the file up in the media store by its _data path; no rows means its entry went
        // with the file.
        Cursor rows = viewer.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_data=?", new String[]{photo.getMediaPath()}, null);
        assertEquals(0, rows.getCount());
        assertFalse(new superDBHelper(viewer).getFavoriteData(photo.getMediaId()));
        assertTrue(superGlobal.isUpdateAlbumList);
        // Camera drops from two images to one, so the viewer now shows "1 OF 1".
        assertEquals("1 OF 1", viewer.getSupportActionBar().getTitle());

        // Resuming the album screen clears the flag and reloads its grid with the one image left.
        album.pause().resume();
        assertFalse(superGlobal.isUpdateAlbumList);
        assertEquals(1, ((GridView) album.get().findViewById(R.id.gvAlbumItem)).getCount());
    }

    @Test
    public void videoPageOpensVideoViewActivityWhichTogglesItsFavourite() {
        superShowImageActivity viewer = openFromTimeline(0);
        // 3 is MediaStore's MEDIA_TYPE_VIDEO; this finds the first video in the timeline and
        // throws if there is none.
        int video = 0;
        while (superConstants.MOMENT_LIST.get(video).getMediaType() != 3) video++;
        String path = superConstants.MOMENT_LIST.get(video).getMediaPath();
        ViewPager pager = viewer.findViewById(R.id.vpImages);
        pager.setCurrentItem(video, false);
        PlayIt.settle();
        // Pages are looked up by a tag equal to their position in the pager.
        click(pager.findViewWithTag(video).findViewById(R.id.ivVideo));

        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("medium"));
        assertEquals(video, intent.getIntExtra("videoPos", -1));
        assertEquals("moment", intent.getStringExtra("videoType"));

        // Registers 1000 ms of media with no preparation delay for this path, so the shadow player
        // can prepare and start VideoView.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        PlayIt.settle();
        assertTrue(((VideoView) player.findViewById(R.id.videoView)).isPlaying());
        click(player.findViewById(R.id.ivUnFav));
        superDBHelper db = new superDBHelper(player);
        assertTrue(db.getFavoriteData(superConstants.MOMENT_LIST.get(video).getMediaId()));
        click(player.findViewById(R.id.ivFav));
        assertFalse(db.getFavoriteData(superConstants.MOMENT_LIST.get(video).getMediaId()));
    }

    /** Albums tab, tap the album, tap its grid item at position. */
    superShowImageActivity openFromAlbum(String name, int position) {
        tab(1);
        View view = find(main.get().getWindow().getDecorView(), name);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        album = Robolectric.buildActivity(superAlbumItemActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        GridView grid = album.get().findViewById(R.id.gvAlbumItem);
        PlayIt.settle();
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent intent = shadowOf(album.get()).getNextStartedActivity();
        assertEquals("album", intent.getStringExtra("image_type"));
        return Robolectric.buildActivity(superShowImageActivity.class, intent).setup().get();
    }

    /** A tap on what the user sees. */
    static void click(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }

    /**
     * Title plus pager index, for example "2 OF 4" and index 1 give "2 OF 4 at 1".
     */
    static String at(superShowImageActivity viewer) {
        return viewer.getSupportActionBar().getTitle() + " at " + ((ViewPager) viewer.findViewById(R.id.vpImages)).getCurrentItem();
    }

    void tab(int i) {
        ((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(i, false);
        PlayIt.settle();
    }

    /** Timeline tab, tap its row-th photo or video (headers take no taps). */
    superShowImageActivity openFromTimeline(int row) {
        tab(0);
        RecyclerView timeline = main.get().findViewById(R.id.rvTimeLine);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < timeline.getChildCount(); i++) {
            if (timeline.getChildAt(i).hasOnClickListeners()) rows.add(timeline.getChildAt(i));
        }
        rows.get(row).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("moment", intent.getStringExtra("image_type"));
        return Robolectric.buildActivity(superShowImageActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first view in child order whose text equals the given
     * text, or null when none does.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
