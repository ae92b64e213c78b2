package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.superRecentActivity;
import com.fendedor.playit.videoplayer.superactivity.superShowImageActivity;
import com.fendedor.playit.videoplayer.superfragment.superTimeLineFragment;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The Timeline tab and the Recent screen, from MainActivity over media taken on two dates. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File storage;
    ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        storage = PlayIt.install(folder.newFolder("empty"));
        PlayIt.sampleMedia(storage);
        taken("Camera/a.jpg", 2024, Calendar.MARCH, 5);
        taken("Camera/b.jpg", 2024, Calendar.MARCH, 5);
        taken("Trips/c.jpg", 2024, Calendar.JANUARY, 20);
        taken("Movies/v.mp4", 2024, Calendar.JANUARY, 20);
        MediaProvider.scan(RuntimeEnvironment.getApplication(), storage);
    }

    MainActivity main() {
        if (main == null) {
            superTimeLineFragment.actionMode = null;
            main = Robolectric.buildActivity(MainActivity.class).setup();
        }
        return main.get();
    }

    @Test
    public void timelineGroupsByDateNewestFirstReloadsOnPullAndHidesItsHeaderOnScroll() throws Exception {
        List<String> texts = PlayIt.texts(main());
        assertEquals(List.of("05 Mar 2024", "b.jpg"), texts.subList(texts.indexOf("05 Mar 2024"), texts.indexOf("05 Mar 2024") + 2));
        assertTrue(texts.toString(), texts.indexOf("a.jpg") < texts.indexOf("20 Jan 2024"));
        String size = ((TextView) row("a.jpg").findViewById(R.id.vsize)).getText().toString();
        assertEquals(new File(storage, "Camera/a.jpg").length() + " B", size);

        PlayIt.photo(new File(storage, "New/d.jpg"), Color.BLACK);
        taken("New/d.jpg", 2024, Calendar.APRIL, 1);
        MediaProvider.scan(main(), new File(storage, "New"));
        refresh();
        texts = PlayIt.texts(main());
        assertTrue(texts.toString(), texts.indexOf("01 Apr 2024") < texts.indexOf("d.jpg") && texts.indexOf("d.jpg") < texts.indexOf("05 Mar 2024"));

        View top = main().findViewById(R.id.llTop);
        assertTrue(top.isShown());
        RecyclerView timeline = main().findViewById(R.id.rvTimeLine);
        timeline.scrollBy(0, 30);
        timeline.scrollBy(0, 30);
        assertFalse(top.isShown());
    }

    @Test
    public void rowOpensTheViewerAtItsPlaceInTheMomentList() {
        PlayIt.texts(main());
        RecyclerView timeline = main().findViewById(R.id.rvTimeLine);
        timeline.scrollToPosition(timeline.getAdapter().getItemCount() - 1);
        row("v.mp4").performClick();
        Intent intent = shadowOf(main()).getNextStartedActivity();
        assertEquals("moment", intent.getStringExtra("image_type"));
        int position = intent.getIntExtra(superConstants.INT_position, -1);
        assertTrue(superConstants.MOMENT_LIST.get(position).getMediaPath().endsWith("Movies/v.mp4"));
        superShowImageActivity viewer = Robolectric.buildActivity(superShowImageActivity.class, intent).setup().get();
        assertEquals((position + 1) + " OF 4", viewer.getSupportActionBar().getTitle());
    }

    @Test
    public void longPressSelectsAndTheActionMenuAddsToDeletesSharesAndHides() {
        PlayIt.texts(main());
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
        assertEquals("Are you sure to delete 1 files?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtWarning)).getText().toString());
        AlbumsTest.confirm();
        assertFalse(new File(storage, "Movies/a.jpg").exists());
        assertFalse(PlayIt.texts(main()).contains("a.jpg"));

        row("b.jpg").performLongClick();
        action(R.id.menu_share);
        Intent share = shadowOf(main()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        row("b.jpg").performLongClick();
        action(R.id.menu_private);
        assertFalse(new File(storage, "Movies/b.jpg").exists());
        assertFalse(PlayIt.texts(main()).contains("b.jpg"));

        row("c.jpg").performLongClick();
        action(R.id.menu_Addto);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateNew).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.txtNewAlbum);
        AlbumsTest.confirm();
        assertEquals("Album name can not be empty!", name.getError());
        name.setText("Fresh");
        AlbumsTest.confirm();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCopy).performClick();
        PlayIt.settle();
        assertTrue(new File(superAppUtils.createGalleryDirectory(), "Fresh/c.jpg").exists() && new File(storage, "Trips/c.jpg").exists());
    }

    @Test
    public void moreDialogActsOnItsOwnRowOnly() {
        PlayIt.texts(main());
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
        assertFalse(strip.isShown());
        PlayIt.photo(new File(storage, "New/d.jpg"), Color.BLACK);
        MediaProvider.scan(main(), new File(storage, "New"));
        refresh();
        assertTrue(strip.isShown());
        tap(main().findViewById(R.id.hlistRecent));
        Intent intent = shadowOf(main()).getNextStartedActivity();
        assertEquals(superRecentActivity.class.getName(), intent.getComponent().getClassName());

        superRecentActivity recent = Robolectric.buildActivity(superRecentActivity.class, intent).setup().get();
        GridView grid = recent.findViewById(R.id.gvAlbumItem);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(recent).getNextStartedActivity();
        assertEquals("recent", viewer.getStringExtra("image_type"));
        assertEquals("1 OF 1", Robolectric.buildActivity(superShowImageActivity.class, viewer).setup().get().getSupportActionBar().getTitle());
    }

    View row(String name) {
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
        superTimeLineFragment.actionMode.getMenu().performIdentifierAction(id, 0);
        PlayIt.settle();
    }

    /** A pull on the list: its gesture ends in an animation Robolectric does not report, so call what it reaches. */
    void refresh() {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(main().findViewById(R.id.swipeTime), "mListener").onRefresh();
        PlayIt.settle();
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        PlayIt.settle();
    }

    void taken(String path, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 12, 0, 0);
        assertTrue(new File(storage, path).setLastModified(calendar.getTimeInMillis()));
    }
}
