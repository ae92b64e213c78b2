/*
 * Robolectric tests drive the gallery's album features end to end against real sample files: the
 * albums tab and its per-album popup menu, the album grid with pinch zoom and selection actions,
 * and the new-album picker. Each test begins from media that PlayIt installs in a temporary folder
 * and a set-up MainActivity. It then checks files on disk, PlayIt.rows counts, the hide table and
 * the texts shown on screen. The helpers at the bottom simulate taps, long presses, pinches and
 * dialog confirmations, and most of them call PlayIt.settle before the next step.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.PhotoSelectActivity;
import com.fendedor.playit.videoplayer.superactivity.superAlbumItemActivity;
import com.fendedor.playit.videoplayer.superactivity.superShowImageActivity;
import com.fendedor.playit.videoplayer.superfragment.superAlbumFragment;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScaleGestureDetector;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * JUnit creates and deletes this folder around each test, so every test starts from fresh
     * sample media.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File storage;
    MainActivity main;

    @Before
    public void start() throws Exception {
        // The tests rely on Camera holding a.jpg and b.jpg, Trips holding c.jpg and Movies holding
        // v.mp4.
        storage = PlayIt.install(PlayIt.sampleMedia(folder.getRoot()));
        // setup() runs create, start and resume, so the pager's fragments exist before albumsTab
        // reads them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void albumsTabListsRefreshesAndRunsTheAlbumMenu() throws Exception {
        assertTrue(albumsTab(main).containsAll(List.of("Camera", "2 images", "Trips", "1 images")));
        // A new folder with one photo is created and scanned, so the refresh has something new to
        // list.
        PlayIt.photo(new File(storage, "New/d.jpg"), Color.BLACK);
        MediaProvider.scan(main, new File(storage, "New"));
        // the pull gesture ends in an animation whose end Robolectric does not report: call the listener it reaches
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(albums().getView().findViewById(R.id.swipeAlbum), "mListener").onRefresh();
        assertTrue(PlayIt.texts(main).contains("New"));

        // In the album popup, item 0 shows details, item 1 hides the album and item 2 deletes it
        // once confirmed.
        albumMenu("Camera", 0);
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.contains("Name: Camera") && details.contains("Items: 2"));

        albumMenu("Camera", 1);
        // Each hide row holds the original path, then the hidden copy; the original is gone, the
        // copy exists and no Camera rows remain.
        assertEquals(2, hidden().size());
        String[] hidden = hidden().get(0);
        assertTrue(!new File(hidden[0]).exists() && new File(hidden[1]).exists() && PlayIt.rows("%/Camera/%") == 0);
        assertFalse(PlayIt.texts(main).contains("Camera"));

        albumMenu("Trips", 2);
        confirm();
        assertTrue(!new File(storage, "Trips/c.jpg").exists() && PlayIt.rows("%/Trips/%") == 0);
        assertFalse(PlayIt.texts(main).contains("Trips"));
    }

    @Test
    public void albumScreenShowsPinchesOpensTheViewerAndGoesBack() {
        superAlbumItemActivity album = openAlbum("Camera");
        GridView grid = album.dGvAlbumItem;
        // The grid starts with both Camera photos in 3 columns.
        assertTrue(grid.getAdapter().getCount() == 2 && grid.getNumColumns() == 3);
        // A scale factor below 1 adds a column, 3 to 4, and saves it to preferences.
        pinch(grid, 0.6f);
        assertTrue(grid.getNumColumns() == 4 && columnsPref(album) == 4);
        // Three spreading gestures take 4 to 3 to 2 and then stay at 2, so 2 is the floor.
        for (int i = 0; i < 3; i++) pinch(grid, 1.5f);
        assertTrue(grid.getNumColumns() == 2 && columnsPref(album) == 2);

        // Clicking position 1 must open the image viewer with the album's bucket id and that
        // position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(superShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("album", viewer.getStringExtra("image_type"));
        assertEquals(album.getIntent().getStringExtra(superConstants.INT_bucketId), viewer.getStringExtra("bucket_id"));
        assertEquals(1, viewer.getIntExtra(superConstants.INT_position, -1));

        album.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(album.isFinishing());
    }

    @Test
    public void albumSelectionSharesAndDeletes() {
        superAlbumItemActivity album = openAlbum("Camera");
        // A long press on the first cell starts selection mode; menu_select then checks every
        // item, here both.
        select(album.dGvAlbumItem, 0);
        action(R.id.menu_select);
        assertEquals(2, album.dGvAlbumItem.getCheckedItemCount());
        action(R.id.menu_share);
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Shared items are content URIs under the app's provider authority, not file paths.
        assertEquals("com.fendedor.playit.videoplayer.provider", uris.get(0).getAuthority());

        // The grid position of b.jpg follows PHOTO_LIST order, so it is looked up by path.
        select(album.dGvAlbumItem, position(new File(storage, "Camera/b.jpg").getPath()));
        action(R.id.menu_delete);
        confirm();
        assertTrue(!new File(storage, "Camera/b.jpg").exists() && new File(storage, "Camera/a.jpg").exists());
        assertTrue(PlayIt.rows("%/Camera/%") == 1 && album.dGvAlbumItem.getAdapter().getCount() == 1);
        // The delete also refreshes the count shown on the albums tab.
        assertEquals("1 images", ((TextView) albumRow("Camera").findViewById(R.id.txtCount)).getText().toString());
    }

    @Test
    public void albumSelectionMovesCopiesAndHides() {
        superAlbumItemActivity album = openAlbum("Camera");
        String a = new File(storage, "Camera/a.jpg").getPath();
        select(album.dGvAlbumItem, position(a));
        action(R.id.menu_move);
        // Trips' index in superAlbumListNew is taken as its position in the move dialog's folder
        // grid.
        int trips = superConstants.superAlbumListNew.get(0).getMediaBucketName().equals("Trips") ? 0 : 1;
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder)).performItemClick(null, trips, trips);
        PlayIt.settle();
        // A move removes the source file, and Trips goes from 1 row to 2.
        assertTrue(!new File(a).exists() && new File(storage, "Trips/a.jpg").exists() && PlayIt.rows("%/Trips/%") == 2);
        assertEquals(1, album.dGvAlbumItem.getAdapter().getCount());

        select(album.dGvAlbumItem, 0);
        action(R.id.menu_copy);
        // "Create new" opens a second dialog; confirming it with an empty name keeps it open with
        // an error.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateNew).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        confirm();
        EditText name = create.findViewById(R.id.txtNewAlbum);
        assertTrue(create.isShowing() && "Album name can not be empty!".equals(name.getError()));
        name.setText("Fresh");
        confirm();
        // The copy lands in the gallery directory while the source b.jpg stays in Camera.
        assertTrue(new File(superAppUtils.createGalleryDirectory(), "Fresh/b.jpg").exists() && PlayIt.rows("%/Fresh/b.jpg") == 1);
        assertTrue(new File(storage, "Camera/b.jpg").exists());

        album.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        PlayIt.settle();
        assertTrue(album.isFinishing());
        List<String> texts = PlayIt.texts(main);
        // Camera's count drops to 1 after the move, Trips has 2, and the new Fresh album appears,
        // giving 3 albums.
        assertTrue(texts.toString(), texts.containsAll(List.of("Fresh", "1 images", "Trips", "2 images")));
        assertEquals(3, superConstants.superAlbumListNew.size());

        album = openAlbum("Camera");
        File b = new File(storage, "Camera/b.jpg");
        // With the immutable flag set, b.jpg cannot be deleted, so hiding it must change nothing:
        // no hide row, one file, one grid item and its row.
        undeletable(b, true);
        select(album.dGvAlbumItem, 0);
        action(R.id.menu_private);
        undeletable(b, false);
        assertTrue(hidden().isEmpty() && b.getParentFile().list().length == 1 && album.dGvAlbumItem.getAdapter().getCount() == 1 && PlayIt.rows(b.getPath()) == 1);
        select(album.dGvAlbumItem, 0);
        // With the flag cleared, the same hide succeeds and Camera disappears.
        action(R.id.menu_private);
        assertEquals(1, hidden().size());
        assertTrue(!new File(storage, "Camera/b.jpg").exists() && PlayIt.rows("%/Camera/%") == 0);
        assertFalse(PlayIt.texts(main).contains("Camera"));
    }

    @Test
    public void newAlbumPicksMediaAndCopiesThemIntoTheNewFolder() {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_album));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtNewAlbum)).setText("Holiday");
        confirm();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("Holiday", started.getStringExtra("folderName"));
        PhotoSelectActivity pick = Robolectric.buildActivity(PhotoSelectActivity.class, started).setup().get();
        // The picker lists all four sample files, both photos and the video.
        assertEquals(4, pick.SELECTION_LIST.size());
        // Positions are found by path because the list order is not fixed.
        int video = -1, photo = -1;
        for (int i = 0; i < 4; i++) {
            String path = pick.SELECTION_LIST.get(i).getMediaPath();
            video = path.endsWith("v.mp4") ? i : video;
            photo = path.endsWith("c.jpg") ? i : photo;
        }

        // Outside selection, tapping a video opens an external player and tapping a photo opens a
        // preview dialog.
        pick.dGvAlbumItem.performItemClick(null, video, video);
        Intent play = shadowOf(pick).getNextStartedActivity();
        assertTrue(Intent.ACTION_VIEW.equals(play.getAction()) && "video/*".equals(play.getType()));
        assertTrue(play.getData().toString().endsWith("Movies/v.mp4"));
        pick.dGvAlbumItem.performItemClick(null, photo, photo);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing() && preview.findViewById(R.id.ivPhoto) != null);
        preview.findViewById(R.id.ivClose).performClick();
        assertFalse(preview.isShowing());

        select(pick.dGvAlbumItem, photo);
        // Once selection has started with the photo, tapping the video adds it instead of playing
        // it.
        pick.dGvAlbumItem.performItemClick(null, video, video);
        pick.dActionMode.getMenu().performIdentifierAction(R.id.menu_done, 0);
        PlayIt.settle();
        // Both picked files are copied into Holiday and get rows, and the picker then returns to
        // MainActivity.
        assertTrue(new File(storage, "Holiday/c.jpg").exists() && new File(storage, "Holiday/v.mp4").exists());
        assertEquals(2, PlayIt.rows("%/Holiday/%"));
        // Holiday appears in the photo album list (3 entries) and in the video album list (2).
        assertTrue(superConstants.superAlbumListNew.size() == 3 && superConstants.VIDEO_ALBUM_LIST.size() == 2);
        Intent back = shadowOf(pick).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        List<String> texts = albumsTab(Robolectric.buildActivity(MainActivity.class, back).setup().get());
        assertTrue(texts.toString(), texts.contains("Holiday"));
    }

    @Test
    public void newAlbumListsTheMediaOnceReadingIsGrantedWithLocationRefusedAndAFailedCopyIsNoSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        // With reading denied the picker starts empty; granting it and delivering the result loads
        // all four items, while location stays denied.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_album));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtNewAlbum)).setText("Holiday");
        confirm();
        ActivityController<PhotoSelectActivity> pick = Robolectric.buildActivity(PhotoSelectActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Built from the intent recorded by the confirm, since Robolectric does not launch it.
        assertEquals(0, pick.get().dGvAlbumItem.getCount());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        PlayIt.settle();
        assertEquals(4, pick.get().dGvAlbumItem.getCount());

        // the picked file is gone by the time of the copy
        assertTrue(new File(pick.get().SELECTION_LIST.get(0).getMediaPath()).delete());
        select(pick.get().dGvAlbumItem, 0);
        pick.get().dActionMode.getMenu().performIdentifierAction(R.id.menu_done, 0);
        PlayIt.settle();
        assertNotEquals("Copy successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumToPrivateKeepsTheAlbumWhenAFileCannotBeCopied() {
        // Lays out the album rows before the file disappears.
        albumsTab(main);
        new File(storage, "Camera/a.jpg").delete(); // gone behind the app's back: its copy fails
        albumMenu("Camera", 1);
        // Only b.jpg is hidden; the album stays and no success toast appears.
        assertTrue(hidden().size() == 1 && !new File(storage, "Camera/b.jpg").exists());
        assertTrue(PlayIt.texts(main).contains("Camera"));
        assertFalse("Added to private".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Switches the pager to page 1 without animation and returns PlayIt.texts for the activity.
     */
    static List<String> albumsTab(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        return PlayIt.texts(activity);
    }

    /**
     * The albums fragment is taken to be the second fragment the manager holds, matching pager
     * page 1.
     */
    superAlbumFragment albums() {
        return (superAlbumFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    /**
     * Only laid-out children are searched, so the album must be on screen; an AssertionError is
     * thrown when no row shows the name.
     */
    View albumRow(String name) {
        albumsTab(main);
        RecyclerView list = albums().albumGrid;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtAlbum)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no album " + name);
    }

    /**
     * Opens the row's overflow popup and clicks the item at the given position in its ListView.
     */
    void albumMenu(String name, int item) {
        albumRow(name).findViewById(R.id.imgMore).performClick();
        PlayIt.settle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, item);
        PlayIt.settle();
    }

    /**
     * Tapping a row only records the intent, so the test builds superAlbumItemActivity from it.
     */
    superAlbumItemActivity openAlbum(String name) {
        albumRow(name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(superAlbumItemActivity.class, intent).setup().get();
    }

    /**
     * Index of the path in PHOTO_LIST, or -1 if absent.
     */
    static int position(String path) {
        for (int i = 0; i < superConstants.PHOTO_LIST.size(); i++) {
            if (superConstants.PHOTO_LIST.get(i).getMediaPath().equals(path)) return i;
        }
        return -1;
    }

    /** A long press on the cell, which starts the selection with it. */
    static void select(AbsListView grid, int position) {
        // Child indexes count from the first visible position, so the cell must be on screen.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for a second passes the long-press timeout before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        PlayIt.settle();
    }

    /**
     * Clicks the confirm view of the newest dialog, whichever it is.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        PlayIt.settle();
    }

    /**
     * Uses the static action mode, so selection must already be active.
     */
    static void action(int id) {
        superAlbumItemActivity.dActionMode.getMenu().performIdentifierAction(id, 0);
        PlayIt.settle();
    }

    /** Robolectric's ScaleGestureDetector takes no touches: its shadow hands out the grid's gesture listener. */
    static void pinch(View grid, float scale) {
        // Reads the grid's private detector field by name.
        ScaleGestureDetector detector = ReflectionHelpers.getField(grid, "dScaleDetector");
        ShadowScaleGestureDetector gesture = shadowOf(detector);
        gesture.setScaleFactor(scale);
        gesture.getListener().onScaleBegin(detector);
        gesture.getListener().onScale(detector);
        gesture.getListener().onScaleEnd(detector);
        // Lets delayed work queued by the gesture run before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A file the phone cannot delete (as on a read-only card), or can again. */
    static void undeletable(File file, boolean on) {
        try {
            // chattr +i sets the Linux immutable flag and -i clears it; the command must start and
            // exit with 0, or the test fails.
            assertEquals(0, new ProcessBuilder("chattr", on ? "+i" : "-i", file.getPath()).inheritIO().start().waitFor());
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static int columnsPref(superAlbumItemActivity activity) {
        // Returns -1 when no column count has been saved.
        return activity.getSharedPreferences("colum_count", 0).getInt("colum_count_image", -1);
    }

    /** The hide table: original path, hidden copy. */
    List<String[]> hidden() {
        List<String[]> rows = new ArrayList<>();
        // Try-with-resources closes both the cursor and the helper.
        try (superDBHelper db = new superDBHelper(main); Cursor cursor = db.getReadableDatabase().rawQuery("SELECT _data, new_data FROM hide", null)) {
            while (cursor.moveToNext()) rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        return rows;
    }
}
