/*
 * Checks the Timeline tab and the Recent screen of MainActivity with Robolectric, over sample
 * media whose modification times start() sets to two dates before scanning them into the media
 * provider. MainActivity is built lazily by main(), so a test can change files or preferences
 * first, and its controller is kept in started for pause and resume. Rows are found by name among
 * the timeline's laid-out children, selection actions go through the static
 * superTimeLineFragment.actionMode, and Recent results are read from superConstants.RECENT_IMAGES
 * and the stored recent time. refresh() and tap() stand in for a pull gesture and a touch by
 * calling the listener or dispatching raw events.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.VideoViewActivity;
import com.fendedor.playit.videoplayer.superactivity.superRecentActivity;
import com.fendedor.playit.videoplayer.superactivity.superShowImageActivity;
import com.fendedor.playit.videoplayer.superfragment.superTimeLineFragment;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The Timeline tab and the Recent screen, from MainActivity over media taken on two dates. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File storage;
    ActivityController<MainActivity> started;
    MainActivity main;

    @Before
    public void start() throws Exception {
        // Installs an empty folder and then writes the samples into the folder install returned,
        // so storage holds exactly these files.
        storage = PlayIt.install(folder.newFolder("empty"));
        PlayIt.sampleMedia(storage);
        // Dates are set before the scan so the provider records them: a and b on 5 March 2024, c
        // and v on 20 January 2024, each at noon.
        taken("Camera/a.jpg", 2024, Calendar.MARCH, 5);
        taken("Camera/b.jpg", 2024, Calendar.MARCH, 5);
        taken("Trips/c.jpg", 2024, Calendar.JANUARY, 20);
        taken("Movies/v.mp4", 2024, Calendar.JANUARY, 20);
        MediaProvider.scan(RuntimeEnvironment.getApplication(), storage);
    }

    MainActivity main() {
        // Clears the static action mode an earlier test may have left, then builds MainActivity
        // once and keeps its controller.
        if (main == null) {
            superTimeLineFragment.actionMode = null;
            main = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        }
        return main;
    }

    @Test
    public void timelineGroupsByDateNewestFirstReloadsOnPullAndHidesItsHeaderOnScroll() throws Exception {
        List<String> texts = PlayIt.texts(main());
        // Newest date first: the 05 Mar 2024 header is directly followed by b.jpg, and a.jpg comes
        // before the January header.
        assertEquals(List.of("05 Mar 2024", "b.jpg"), texts.subList(texts.indexOf("05 Mar 2024"), texts.indexOf("05 Mar 2024") + 2));
        assertTrue(texts.toString(), texts.indexOf("a.jpg") < texts.indexOf("20 Jan 2024"));
        String size = ((TextView) row("a.jpg").findViewById(R.id.vsize)).getText().toString();
        // The size text is the byte length followed by " B", e.g. 842 bytes shows "842 B".
        assertEquals(new File(storage, "Camera/a.jpg").length() + " B", size);

        PlayIt.photo(new File(storage, "New/d.jpg"), Color.BLACK);
        // Dated 1 April 2024, newer than every sample, so after the rescan and refresh its header
        // and row come first.
        taken("New/d.jpg", 2024, Calendar.APRIL, 1);
        MediaProvider.scan(main(), new File(storage, "New"));
        refresh();
        texts = PlayIt.texts(main());
        assertTrue(texts.toString(), texts.indexOf("01 Apr 2024") < texts.indexOf("d.jpg") && texts.indexOf("d.jpg") < texts.indexOf("05 Mar 2024"));

        View top = main().findViewById(R.id.llTop);
        assertTrue(top.isShown());
        RecyclerView timeline = main().findViewById(R.id.rvTimeLine);
        // Two 30-pixel scrolls down hide the llTop header.
        timeline.scrollBy(0, 30);
        timeline.scrollBy(0, 30);
        assertFalse(top.isShown());
    }

    @Test
    public void rowOpensTheViewerAtItsPlaceInTheMomentList() {
        PlayIt.texts(main());
        RecyclerView timeline = main().findViewById(R.id.rvTimeLine);
        // Scrolls to the last item so the v.mp4 row is laid out and row() can find it.
        timeline.scrollToPosition(timeline.getAdapter().getItemCount() - 1);
        row("v.mp4").performClick();
        Intent intent = shadowOf(main()).getNextStartedActivity();
        assertEquals("moment", intent.getStringExtra("image_type"));
        // The position indexes superConstants.MOMENT_LIST of the four samples, and the viewer
        // title counts from 1, e.g. position 3 shows "4 OF 4".
        int position = intent.getIntExtra(superConstants.INT_position, -1);
        assertTrue(superConstants.MOMENT_LIST.get(position).getMediaPath().endsWith("Movies/v.mp4"));
        superShowImageActivity viewer = Robolectric.buildActivity(superShowImageActivity.class, intent).setup().get();
        assertEquals((position + 1) + " OF 4", viewer.getSupportActionBar().getTitle());
        PlayIt.settle();
        ((ViewPager) viewer.findViewById(R.id.vpImages)).findViewWithTag(position).findViewById(R.id.ivVideo).performClick();
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(superConstants.MOMENT_LIST.get(position).getMediaPath(), player.getStringExtra("medium"));
    }

    @Test
    public void longPressSelectsAndTheActionMenuAddsToDeletesSharesAndHides() {
        PlayIt.texts(main());
        // A long press starts selection with a.jpg, a plain click then adds b.jpg, and the action
        // mode title is the count.
        row("a.jpg").performLongClick();
        row("b.jpg").performClick();
        assertEquals("2", superTimeLineFragment.actionMode.getTitle());
        action(R.id.menu_Addto);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMove).performClick();
        PlayIt.settle();
        assertTrue(!new File(storage, "Camera/a.jpg").exists() && new File(storage, "Movies/a.jpg").exists() && new File(storage, "Movies/b.jpg").exists());

        row("a.jpg").performLongClick();
        action(R.id.menu_delete);
        // Deleting one selected file asks with its count in the warning.
        assertEquals("Are you sure to delete 1 files?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtWarning)).getText().toString());
        AlbumsTest.confirm();
        assertFalse(new File(storage, "Movies/a.jpg").exists());
        assertFalse(PlayIt.texts(main()).contains("a.jpg"));

        row("b.jpg").performLongClick();
        action(R.id.menu_share);
        Intent share = shadowOf(main()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Sharing sends one stream per selected file.
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        row("b.jpg").performLongClick();
        action(R.id.menu_private);
        // Hiding removes the file from Movies and its row from the timeline.
        assertFalse(new File(storage, "Movies/b.jpg").exists());
        assertFalse(PlayIt.texts(main()).contains("b.jpg"));

        row("c.jpg").performLongClick();
        action(R.id.menu_Addto);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateNew).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.txtNewAlbum);
        AlbumsTest.confirm();
        // The new-album dialog refuses an empty name with an error on the field.
        assertEquals("Album name can not be empty!", name.getError());
        name.setText("Fresh");
        AlbumsTest.confirm();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCopy).performClick();
        PlayIt.settle();
        // Copy, unlike move, leaves Trips/c.jpg in place; the new album is created under the
        // directory createGalleryDirectory returns.
        assertTrue(new File(superAppUtils.createGalleryDirectory(), "Fresh/c.jpg").exists() && new File(storage, "Trips/c.jpg").exists());
    }

    @Test
    public void moreDialogActsOnItsOwnRowOnly() {
        PlayIt.texts(main());
        // Each more dialog acts only on the row it was opened from: bb2 shares a.jpg alone, bb4
        // removes b.jpg, and bb1 removes a.jpg while c.jpg stays.
        more("a.jpg");
        assertEquals("a.jpg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.videoname)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.bb2).performClick();
        PlayIt.settle();
        List<android.os.Parcelable> uris = shadowOf(main()).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(uris.size() == 1 && uris.get(0).toString().endsWith("a.jpg"));

        more("b.jpg");
        ShadowDialog.getLatestDialog().findViewById(R.id.bb4).performClick();
        PlayIt.settle();
        assertTrue(!new File(storage, "Camera/b.jpg").exists() && new File(storage, "Camera/a.jpg").exists());

        more("a.jpg");
        ShadowDialog.getLatestDialog().findViewById(R.id.bb1).performClick();
        PlayIt.settle();
        assertTrue(!new File(storage, "Camera/a.jpg").exists() && new File(storage, "Trips/c.jpg").exists());
        assertFalse(PlayIt.texts(main()).contains("a.jpg"));
    }

    @Test
    public void fileAddedAfterTheFirstStartShowsInTheStripWhichOpensTheRecentScreen() throws Exception {
        PlayIt.texts(main());
        View strip = main().findViewById(R.id.cardRecent);
        // Files scanned in start() predate the first start of MainActivity, so the recent strip
        // stays hidden until d.jpg is added and the list refreshed.
        assertFalse(strip.isShown());
        PlayIt.photo(new File(storage, "New/d.jpg"), Color.BLACK);
        MediaProvider.scan(main(), new File(storage, "New"));
        refresh();
        assertTrue(strip.isShown());
        // The strip is tapped with raw touch events through tap().
        tap(main().findViewById(R.id.hlistRecent));
        Intent intent = shadowOf(main()).getNextStartedActivity();
        assertEquals(superRecentActivity.class.getName(), intent.getComponent().getClassName());

        superRecentActivity recent = Robolectric.buildActivity(superRecentActivity.class, intent).setup().get();
        GridView grid = recent.findViewById(R.id.gvAlbumItem);
        // Only d.jpg counts as recent.
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(recent).getNextStartedActivity();
        assertEquals("recent", viewer.getStringExtra("image_type"));
        assertEquals("1 OF 1", Robolectric.buildActivity(superShowImageActivity.class, viewer).setup().get().getSupportActionBar().getTitle());

        // "recent" counts from the first start until the Recent screen is left, not from each return or start
        for (long added = new File(storage, "New/d.jpg").lastModified() / 1000; added == System.currentTimeMillis() / 1000; ) PlayIt.settle();
        started.pause().resume();
        PlayIt.settle();
        assertTrue(strip.isShown());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayIt.settle();
        assertTrue(again.findViewById(R.id.cardRecent).isShown());
        // Leaving the Recent screen stores the time, so in the MainActivity it starts only e.jpg,
        // added afterwards, is recent.
        recent.onBackPressed();
        PlayIt.photo(new File(storage, "New/e.jpg"), Color.BLACK);
        MediaProvider.scan(main(), new File(storage, "New"));
        again = Robolectric.buildActivity(MainActivity.class, shadowOf(recent).getNextStartedActivity()).setup().get();
        PlayIt.settle();
        assertTrue(superConstants.RECENT_IMAGES.size() == 1 && superConstants.RECENT_IMAGES.get(0).getMediaPath().endsWith("New/e.jpg"));
    }

    @Test
    public void recentScreenSelectsAllSharesHidesAndDeletes() throws Exception {
        PlayIt.texts(main());
        for (String name : List.of("d", "e", "f")) PlayIt.photo(new File(storage, "New/" + name + ".jpg"), Color.BLACK);
        MediaProvider.scan(main(), new File(storage, "New"));
        refresh();
        tap(main().findViewById(R.id.hlistRecent));
        superRecentActivity recent = Robolectric.buildActivity(superRecentActivity.class, shadowOf(main()).getNextStartedActivity()).setup().get();
        GridView grid = recent.findViewById(R.id.gvAlbumItem);
        // Selects the first cell, then select-all checks all three new photos.
        AlbumsTest.select(grid, 0);
        recent.dActionMode.getMenu().performIdentifierAction(R.id.menu_select, 0);
        assertEquals(3, grid.getCheckedItemCount());
        recentAction(recent, R.id.menu_share);
        assertEquals(3, shadowOf(recent).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        String first = superConstants.RECENT_IMAGES.get(0).getMediaPath();
        // With the first file marked undeletable, hiding it changes nothing: the grid and folder
        // keep three files, no toast appears and no private data is stored; once that is undone,
        // the same hide succeeds.
        AlbumsTest.undeletable(new File(first), true);
        AlbumsTest.select(grid, 0);
        recentAction(recent, R.id.menu_private);
        AlbumsTest.undeletable(new File(first), false);
        assertTrue(grid.getCount() == 3 && new File(first).getParentFile().list().length == 3 && ShadowToast.getTextOfLatestToast() == null);
        assertNull(new superDBHelper(recent).getPrivateData());
        AlbumsTest.select(grid, 0);
        recentAction(recent, R.id.menu_private);
        assertFalse(new File(first).exists());
        assertEquals(2, grid.getCount());

        // After the hide, RECENT_IMAGES starts with a different file; deleting it leaves the next
        // one on disk.
        String second = superConstants.RECENT_IMAGES.get(0).getMediaPath();
        AlbumsTest.select(grid, 0);
        recentAction(recent, R.id.menu_delete);
        AlbumsTest.confirm();
        assertTrue(!new File(second).exists() && new File(superConstants.RECENT_IMAGES.get(0).getMediaPath()).exists());
        assertEquals(1, grid.getCount());
    }

    @Test
    public void recentKeepsWhatChangedSinceTheStoredTimeAndLeavingTheScreenStoresNow() throws Exception {
        long now = System.currentTimeMillis();
        // Recent time one hour back: d.jpg modified 30 minutes ago is recent, e.jpg modified two
        // hours ago is not.
        superSharedPref.setRecentTime(RuntimeEnvironment.getApplication(), new Date(now - 3600_000));
        PlayIt.photo(new File(storage, "New/d.jpg"), Color.BLACK);
        PlayIt.photo(new File(storage, "New/e.jpg"), Color.BLACK);
        assertTrue(new File(storage, "New/d.jpg").setLastModified(now - 1800_000) && new File(storage, "New/e.jpg").setLastModified(now - 7200_000));
        MediaProvider.scan(RuntimeEnvironment.getApplication(), new File(storage, "New"));
        PlayIt.texts(main());
        // The strip's inner container holds one view, for d.jpg.
        assertEquals(1, ((ViewGroup) ((ViewGroup) main().findViewById(R.id.hlistRecent)).getChildAt(0)).getChildCount());
        assertTrue(superConstants.RECENT_IMAGES.get(0).getMediaPath().endsWith("New/d.jpg"));

        tap(main().findViewById(R.id.hlistRecent));
        superRecentActivity recent = Robolectric.buildActivity(superRecentActivity.class, shadowOf(main()).getNextStartedActivity()).setup().get();
        // Back from Recent finishes it and starts MainActivity; the stored time is now later than
        // both files, so the new MainActivity hides the strip and shows "No recent media".
        recent.onBackPressed();
        Intent back = shadowOf(recent).getNextStartedActivity();
        assertTrue(recent.isFinishing() && MainActivity.class.getName().equals(back.getComponent().getClassName()));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        List<String> texts = PlayIt.texts(again);
        assertFalse(again.findViewById(R.id.cardRecent).isShown());
        assertTrue(texts.toString(), texts.contains("No recent media"));
    }

    void recentAction(superRecentActivity recent, int id) {
        recent.dActionMode.getMenu().performIdentifierAction(id, 0);
        PlayIt.settle();
    }

    View row(String name) {
        // Only laid-out children are searched, so rows scrolled out of view are not found; rows
        // without a vname view, such as date headers, are skipped.
        PlayIt.settle();
        RecyclerView timeline = main().findViewById(R.id.rvTimeLine);
        for (int i = 0; i < timeline.getChildCount(); i++) {
            TextView text = timeline.getChildAt(i).findViewById(R.id.vname);
            if (text != null && text.getText().toString().equals(name)) return timeline.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    void more(String name) {
        row(name).findViewById(R.id.more).performClick();
        PlayIt.settle();
    }

    void action(int id) {
        PlayIt.settle();
        // Needs an active action mode, started by a long press on a row.
        superTimeLineFragment.actionMode.getMenu().performIdentifierAction(id, 0);
        PlayIt.settle();
    }

    /** A pull on the list: its gesture ends in an animation Robolectric does not report, so call what it reaches. */
    void refresh() {
        // Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh
        // directly, so it depends on that field name.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(main().findViewById(R.id.swipeTime), "mListener").onRefresh();
        PlayIt.settle();
    }

    static void tap(View view) {
        // Down, then up 50 ms later, both at (10, 10) in the view's coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        PlayIt.settle();
    }

    void taken(String path, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Noon on the given day; Calendar months start at zero, so callers pass constants like
        // Calendar.MARCH, and the test fails if setLastModified does.
        calendar.set(year, month, day, 12, 0, 0);
        assertTrue(new File(storage, path).setLastModified(calendar.getTimeInMillis()));
    }
}
