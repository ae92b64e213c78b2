/*
 * Exercises MainActivity's Favourites tab over favourites made through the app's own screens:
 * favouritePhotoAndVideo marks a photo in the timeline viewer and the video in VideoViewActivity,
 * then resumes MainActivity and opens tab 3. The tests read the grid's cell texts, open items from
 * it, unfavourite through its action mode, and watch the empty-state view llNomedia. ViewerTest's
 * helpers run on this test's activity through the shared viewer.main field, and photo, video and
 * grid are only set once favouritePhotoAndVideo has run.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fendedor.playit.videoplayer.superactivity.Fav_frag;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.VideoViewActivity;
import com.fendedor.playit.videoplayer.superactivity.superShowImageActivity;
import com.fendedor.playit.videoplayer.supermodel.superCustomMedia;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.vplayer.ActivityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The Favourites tab over a photo and a video favourited in the viewer and in VideoViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * A fresh root per test, so favourites and files do not carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /** ViewerTest's navigation (tabs, timeline viewer) over this test's MainActivity. */
    ViewerTest viewer = new ViewerTest();
    /**
     * Set by favouritePhotoAndVideo from MOMENT_LIST; null until it runs.
     */
    superCustomMedia photo, video;
    GridView grid;

    @Before
    public void start() throws Exception {
        File storage = PlayIt.install(PlayIt.sampleMedia(folder.getRoot()));
        String path = new File(storage, "Movies/v.mp4").getPath();
        // the phone reads the video's duration: 65 s
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // The duration is registered under the plain path, the file Uri data source and the media
        // player data source, so whichever lookup the app uses finds 65000 ms.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path))), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // Assigned to ViewerTest's field so its tab and viewer helpers act on this activity.
        viewer.main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void tabListsTheFavouritesNewestFirstAndRefreshDropsGoneFiles() {
        viewer.tab(3);
        // Before any favourite exists the tab shows only its empty-state view.
        assertTrue(fav().getView().findViewById(R.id.llNomedia).isShown());

        favouritePhotoAndVideo();
        String photoName = new File(photo.getMediaPath()).getName();
        // The video, favourited after the photo, comes first, with its size and 65000 ms as 01:05;
        // the photo cell has no duration and its size, under 1 KB, stays in bytes.
        assertEquals(List.of("v.mp4", "2 KB", "01:05", photoName, new File(photo.getMediaPath()).length() + " B"), cells());
        assertFalse(fav().getView().findViewById(R.id.llNomedia).isShown());

        new File(photo.getMediaPath()).delete();
        // Calls the SwipeRefreshLayout's listener field directly to run a refresh; the photo's
        // file is deleted first, so the refresh must drop it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(viewer.main.get().findViewById(R.id.swipeFav), "mListener").onRefresh();
        assertEquals(List.of("v.mp4", "2 KB", "01:05"), cells());
    }

    @Test
    public void photoOpensTheViewerAndVideoPlaysInActivityPlayer() {
        favouritePhotoAndVideo();
        // Position 1 is the photo; the viewer intent must carry image_type "fav" and that
        // position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(viewer.main.get()).getNextStartedActivity();
        assertEquals(superShowImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fav", intent.getStringExtra("image_type"));
        assertEquals(1, intent.getIntExtra(superConstants.INT_position, -1));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        intent = shadowOf(viewer.main.get()).getNextStartedActivity();
        // The video opens with FROM "SINGAL"; feeding the same intent to ActivityPlayer checks
        // that it queues only this file and starts at 0.
        assertEquals("SINGAL", intent.getStringExtra("FROM"));
        ActivityController<ActivityPlayer> player = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        assertEquals(1, PlayerTest.player(player).getMediaItemCount());
        assertEquals(video.getMediaPath(), PlayerTest.file(PlayerTest.player(player)));
        assertEquals(0, PlayerTest.player(player).getCurrentPosition());
    }

    @Test
    public void unfavouriteRemovesTheSelectedAndTheLastLeavesTheEmptyState() {
        favouritePhotoAndVideo();
        Fav_frag fav = fav();
        // Cell 0 is the video; selecting it starts the fragment's action mode, whose unfavourite
        // item is then run.
        AlbumsTest.select(grid, 0);
        fav.dActionMode.getMenu().performIdentifierAction(R.id.icon_unfav, 0);
        PlayIt.settle();
        // The video's favourite row is gone and the photo moves up to the first cell.
        assertFalse(new superDBHelper(fav.getContext()).getFavoriteData(video.getMediaId()));
        assertEquals(new File(photo.getMediaPath()).getName(), cells().get(0));
        assertEquals(1, grid.getChildCount());

        AlbumsTest.select(grid, 0);
        fav.dActionMode.getMenu().performIdentifierAction(R.id.icon_unfav, 0);
        PlayIt.settle();
        // Unfavouriting the last item empties the grid and brings back the empty-state view.
        assertFalse(new superDBHelper(fav.getContext()).getFavoriteData(photo.getMediaId()));
        assertEquals(0, grid.getChildCount());
        assertTrue(fav().getView().findViewById(R.id.llNomedia).isShown());
    }

    @Test
    public void videoWhoseDurationThePhoneCannotReadStillShows() {
        // Clearing the metadata shadow leaves the video without a readable duration; its cell then
        // shows only name and size.
        ShadowMediaMetadataRetriever.reset();
        favouritePhotoAndVideo();
        assertEquals(List.of("v.mp4", "2 KB", new File(photo.getMediaPath()).getName(), new File(photo.getMediaPath()).length() + " B"), cells());
    }

    /** Favourites a photo in the timeline's viewer, then the video in VideoViewActivity; opens the Favourites tab. */
    void favouritePhotoAndVideo() {
        // Opens the timeline viewer at index 0; MOMENT_LIST is the list its pager walks.
        superShowImageActivity shown = viewer.openFromTimeline(0);
        int v = 0;
        while (superConstants.MOMENT_LIST.get(v).getMediaType() != 3) v++;
        video = superConstants.MOMENT_LIST.get(v);
        photo = superConstants.MOMENT_LIST.get(v == 0 ? 1 : 0);
        ViewPager pager = shown.findViewById(R.id.vpImages);
        // Switching pages without animation makes the photo's page current at once, before its
        // favourite icon is clicked.
        pager.setCurrentItem(superConstants.MOMENT_LIST.indexOf(photo), false);
        PlayIt.settle();
        ViewerTest.click(shown.findViewById(R.id.ivUnFav));
        pager.setCurrentItem(v, false);
        PlayIt.settle();
        // The video page is found by its tag v; its play icon starts VideoViewActivity, which is
        // built from the recorded intent and favourites the video there.
        ViewerTest.click(pager.findViewWithTag(v).findViewById(R.id.ivVideo));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        ViewerTest.click(player.findViewById(R.id.ivUnFav));

        // Pausing and resuming runs MainActivity's resume path after both favourites were made in
        // other activities, before the tab is shown.
        viewer.main.pause().resume();
        viewer.tab(3);
        grid = viewer.main.get().findViewById(R.id.gridFav);
    }

    Fav_frag fav() {
        // First Fav_frag among the activity's fragments; get() throws if none is attached.
        return (Fav_frag) viewer.main.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fav_frag).findFirst().get();
    }

    /** The texts of the tab's cells, in order. */
    List<String> cells() {
        PlayIt.settle();
        List<String> texts = new ArrayList<>();
        PlayIt.collect(grid, texts);
        return texts;
    }
}
