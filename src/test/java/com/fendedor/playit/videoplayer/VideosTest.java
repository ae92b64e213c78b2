/*
 * Drives the app's Videos tab and a video folder's screen through Robolectric, over files written
 * into a temporary folder. Setup adds w.mp4 to the sample Movies folder and creates Clips with
 * seven videos of known sizes. It hands the tree to PlayIt.install and starts MainActivity. Each
 * test reaches the UI through helpers that switch the pager to the Videos page, find a folder row
 * by its text, and then open its popup menu or the folder screen. The tests then check three
 * things: files on disk, media rows counted by PlayIt.rows, and entries in the app's "hide" table
 * counted by hidden().
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.superVideoItemActivity;
import com.fendedor.playit.videoplayer.superfragment.superVideoFolderFragment;
import com.fendedor.playit.videoplayer.supermodel.superAlbum;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Videos tab, a video folder's screen and its jobs, from MainActivity over folders Movies (v, w) and Clips (c1..c7). */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * JUnit creates a fresh root for every test and deletes it afterwards, so no test sees
     * another's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Folder returned by PlayIt.install; clip() and every path the tests assert on are built under
     * it rather than under the sample folder.
     */
    File storage;
    /**
     * The controller is kept so tests can pause and resume MainActivity, which makes its tabs
     * reload.
     */
    ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        File media = PlayIt.sampleMedia(folder.getRoot());
        // 3072 bytes is checked again after a copy onto its own folder, to show the file was left
        // as it was; with the sample v.mp4 this makes the "2 Videos" of Movies.
        Files.write(new File(media, "Movies/w.mp4").toPath(), new byte[3072]);
        new File(media, "Clips").mkdirs();
        // c1 is 700 bytes and c2..c7 are i*1024 bytes (2048 to 7168), so a size-descending grid
        // puts c7 ("7 KB") first and c1 ("700 B") last.
        for (int i = 1; i <= 7; i++) Files.write(new File(media, "Clips/c" + i + ".mp4").toPath(), new byte[i == 1 ? 700 : i * 1024]);
        storage = PlayIt.install(media);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void videosTabListsFoldersRefreshesAndRunsTheFolderMenu() throws Exception {
        assertTrue(videosTab().containsAll(List.of("Clips", "7 Videos", "Movies", "2 Videos")));
        // Popup item 0 is the details dialog, whose message carries the folder name and item
        // count.
        folderMenu("Clips", 0);
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.contains("Name: Clips") && details.contains("Items: 7"));

        // Item 1 sends both Movies videos to the hide table and removes their files and media
        // rows, so the folder drops out of the tab.
        folderMenu("Movies", 1);
        assertEquals(2, hidden());
        assertTrue(!new File(storage, "Movies/v.mp4").exists() && PlayIt.rows("%/Movies/%") == 0);
        assertFalse(videosTab().contains("Movies"));

        // Item 2 deletes the folder's videos once AlbumsTest.confirm() accepts; with both folders
        // gone the tab shows its empty text.
        folderMenu("Clips", 2);
        AlbumsTest.confirm();
        assertTrue(!new File(clip(1)).exists() && PlayIt.rows("%/Clips/%") == 0);
        assertTrue(videosTab().contains("No media found"));

        new File(storage, "New").mkdirs();
        Files.write(new File(storage, "New/n.mp4").toPath(), new byte[1024]);
        // A folder added outside the app is only in the media store, so the tab should not list it
        // until it refreshes.
        MediaProvider.scan(main.get(), new File(storage, "New"));
        View tab = main.get().getSupportFragmentManager().getFragments().get(2).getView();
        // The refresh listener sits in SwipeRefreshLayout's private mListener field; calling it
        // directly does what a pull-down gesture would. getFragments().get(2) is taken to be the
        // Videos tab.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(tab.findViewById(R.id.swipeAlbum), "mListener").onRefresh();
        List<String> texts = videosTab();
        assertTrue(texts.toString(), texts.containsAll(List.of("New", "1 Videos")) && !texts.contains("No media found"));
    }

    @Test
    public void folderTapWaitsOnTheProgressDialogThenOpensTheFolderWithNoAd() {
        folderRow("Clips").performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // The next activity only starts once the progress dialog's delay has run; 1500 ms of idle
        // main looper carries the test past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(wait.isShowing());
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(superVideoItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Clips", intent.getStringExtra(superConstants.INT_albumName));
        assertEquals(album("Clips").getMediaBucketId(), intent.getStringExtra(superConstants.INT_bucketId));
        // Exactly one activity was started for the tap.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void folderScreenListsItsVideosBySizeWithDurationAndPlaysTheTappedOne() {
        // Durations are i*61000 ms, so c7 gets 427000 ms, which is 7 min 7 s and shows as "07:07",
        // and c1 gets 61000 ms ("01:01").
        for (int i = 1; i <= 7; i++) ShadowMediaMetadataRetriever.addMetadata(clip(i), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + i * 61000);
        superVideoItemActivity clips = openFolder("Clips");
        GridView grid = clips.dGvAlbumItem;
        assertEquals(8, grid.getCount()); // seven videos and the ad's place after the sixth
        assertEquals(List.of("c7.mp4", "7 KB", "07:07"), cell(grid, 0));
        // Position 7 holds c1 because the ad's place at 6 shifts the last video one slot on.
        assertEquals(List.of("c1.mp4", "700 B", "01:01"), cell(grid, 7));

        grid.performItemClick(null, 7, 7);
        Intent play = shadowOf(clips).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(clip(1), play.getStringExtra("medium"));
        // video_position carries the grid position (7), not the index among the seven videos.
        assertTrue(play.getIntExtra("video_position", -1) == 7 && "VIDEO_LIST".equals(play.getStringExtra("FROM")));
        // Position 6 is the ad's place; tapping it starts nothing.
        grid.performItemClick(null, 6, 6);
        assertNull(shadowOf(clips).getNextStartedActivity());

        clips.findViewById(R.id.lout_back).performClick();
        assertTrue(clips.isFinishing());
    }

    @Test
    public void rowMoreSharesDeletesCopiesAndHidesOnlyItsOwnVideo() {
        superVideoItemActivity movies = openFolder("Movies");
        GridView grid = movies.dGvAlbumItem;
        // Grid is ordered by size, so w.mp4 (3072 bytes) sits at 0 and v.mp4 at 1. In the row's
        // dialog, bb2 shares, bb4 deletes, bb3 copies and bb1 hides.
        more(grid, 0, R.id.bb2);
        ArrayList<Uri> uris = shadowOf(movies).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(uris.toString(), uris.size() == 1 && uris.get(0).getPath().endsWith("w.mp4"));

        // Deletes v.mp4 with no confirmation step, leaving one cell.
        more(grid, 1, R.id.bb4);
        assertTrue(!new File(storage, "Movies/v.mp4").exists() && new File(storage, "Movies/w.mp4").exists());
        assertEquals(1, grid.getCount());

        // Copying into the folder the video already lives in must leave w.mp4 in place at its 3072
        // bytes.
        more(grid, 0, R.id.bb3);
        pickFolder("Movies");
        assertEquals(3072, new File(storage, "Movies/w.mp4").length());
        // Copy into Clips adds a file and a media row there, taking Clips from 7 rows to 8.
        more(grid, 0, R.id.bb3);
        pickFolder("Clips");
        assertTrue(new File(storage, "Clips/w.mp4").exists() && PlayIt.rows("%/Clips/%") == 8);

        File w = new File(storage, "Movies/w.mp4");
        // While w.mp4 cannot be deleted, hiding it must add nothing to the hide table and leave
        // the file and its cell in place.
        AlbumsTest.undeletable(w, true);
        more(grid, 0, R.id.bb1);
        AlbumsTest.undeletable(w, false);
        assertTrue(hidden() == 0 && w.getParentFile().list().length == 1 && grid.getCount() == 1);
        // Once deletable again, hiding removes only the Movies copy; the Clips copy made above
        // stays.
        more(grid, 0, R.id.bb1);
        assertTrue(hidden() == 1 && !new File(storage, "Movies/w.mp4").exists() && new File(storage, "Clips/w.mp4").exists());
    }

    @Test
    public void selectionSharesHidesAndDeletesAll() {
        // the tasks' work runs off the main thread, as on a phone
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Each task runs on its own thread, but join() blocks until it ends, so the results
            // are in place when action() returns and the asserts run.
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // An interrupt while waiting turns into a test failure rather than passing
                // silently.
                throw new AssertionError(e);
            }
        });
        superVideoItemActivity clips = openFolder("Clips");
        GridView grid = clips.dGvAlbumItem;
        // Selects positions 0 and 1, the two largest clips c7 and c6, so the second shared URI
        // ends in c6.mp4.
        selectTwo(clips);
        action(clips, R.id.menu_share);
        ArrayList<Uri> uris = shadowOf(clips).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(uris.toString(), uris.size() == 2 && uris.get(1).getPath().endsWith("c6.mp4"));

        selectTwo(clips);
        // Hiding c7 and c6 leaves five videos plus the ad's place, so the grid counts 6.
        action(clips, R.id.menu_private);
        assertTrue(hidden() == 2 && !new File(clip(7)).exists() && !new File(clip(6)).exists());
        assertEquals(6, grid.getCount());

        // After a long press, menu_select selects every video, so the title counts the five left.
        AlbumsTest.select(grid, 0);
        action(clips, R.id.menu_select);
        assertEquals("5 Selected", clips.dActionMode.getTitle().toString());
        action(clips, R.id.menu_delete);
        assertEquals("Are you sure to delete 5 files?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtWarning)).getText().toString());
        AlbumsTest.confirm();
        // With every clip deleted the folder is empty and its screen finishes.
        assertTrue(PlayIt.rows("%/Clips/%") == 0 && !new File(clip(1)).exists() && clips.isFinishing());
    }

    @Test
    public void selectionMovesToAFolderCopiesToANewOneAndBackShowsThem() {
        superVideoItemActivity movies = openFolder("Movies");
        GridView grid = movies.dGvAlbumItem;
        // Position 1 is v.mp4; moving it to Clips takes Clips to 8 rows and leaves Movies with
        // w.mp4 alone.
        AlbumsTest.select(grid, 1);
        action(movies, R.id.menu_move);
        assertEquals("Move To", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCopyTitle)).getText().toString());
        pickFolder("Clips");
        assertTrue(!new File(storage, "Movies/v.mp4").exists() && new File(storage, "Clips/v.mp4").exists() && PlayIt.rows("%/Clips/%") == 8);
        assertEquals(1, grid.getCount());

        AlbumsTest.select(grid, 0);
        action(movies, R.id.menu_copy);
        // The copy dialog's create-new entry opens a second dialog asking for the album name.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateNew).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        // An empty name must keep that dialog open and set an error on the field instead of
        // creating a folder.
        AlbumsTest.confirm();
        EditText name = create.findViewById(R.id.txtNewAlbum);
        assertTrue(create.isShowing() && "Album name can not be empty!".equals(name.getError()));
        name.setText("Fresh");
        AlbumsTest.confirm();
        // The new folder is made under superAppUtils.createGalleryDirectory(), not under storage,
        // and gets a media row for the copy.
        assertTrue(new File(superAppUtils.createGalleryDirectory(), "Fresh/w.mp4").exists() && PlayIt.rows("%/Fresh/w.mp4") == 1);
        assertTrue(new File(storage, "Movies/w.mp4").exists());

        movies.onBackPressed();
        PlayIt.settle();
        assertTrue(movies.isFinishing());
        // Pausing and resuming MainActivity makes the tab reload, so the new Fresh folder appears
        // and Clips shows the moved v.mp4 as its eighth video.
        main.pause().resume();
        List<String> texts = videosTab();
        assertTrue(texts.toString(), texts.containsAll(List.of("Fresh", "1 Videos", "Clips", "8 Videos", "Movies")));
    }

    @Test
    public void folderToPrivateKeepsTheFolderWhenAVideoCannotBeCopied() {
        // Loads the folder list first, so the app still lists v.mp4 after its file is deleted on
        // the next line.
        videosTab();
        new File(storage, "Movies/v.mp4").delete(); // gone behind the app's back: its copy fails
        folderMenu("Movies", 1);
        // Only w.mp4 reaches the hide table, and the folder stays listed because one of its videos
        // could not be moved.
        assertTrue(hidden() == 1 && !new File(storage, "Movies/w.mp4").exists());
        assertTrue(videosTab().contains("Movies"));
    }

    @Test
    public void sixFoldersShowNoEmptyFolderInTheAdsPlace() throws Exception {
        // Four new one-video folders bring the tab to six folders, enough for the ad's place to
        // fall inside the list.
        for (int i = 1; i <= 4; i++) {
            new File(storage, "F" + i).mkdirs();
            Files.write(new File(storage, "F" + i + "/f.mp4").toPath(), new byte[1024]);
            MediaProvider.scan(main.get(), new File(storage, "F" + i));
        }
        main.pause().resume();
        videosTab();
        RecyclerView list = ((superVideoFolderFragment) main.get().getSupportFragmentManager().getFragments().get(2)).dGridView;
        // Scrolling to the last position binds the cells near the end, where the ad's place is, so
        // their texts are on screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        List<String> texts = videosTab();
        assertTrue(texts.toString(), texts.contains("Clips") && !texts.contains("0 Videos"));
    }

    /**
     * Page 2 of MainActivity's pager is the Videos tab; the jump is made without animation, and
     * the texts PlayIt.texts finds on screen are returned.
     */
    List<String> videosTab() {
        ((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(2, false);
        return PlayIt.texts(main.get());
    }

    /**
     * Walks up from the view showing the name to the first ancestor with a click listener, which
     * is the whole folder row. A name not on screen makes find return null, and the loop then
     * throws.
     */
    View folderRow(String name) {
        videosTab();
        View view = ViewerTest.find(main.get().getWindow().getDecorView(), name);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /**
     * Opens the row's popup, then taps the given index in the list of the application's latest
     * popup window.
     */
    void folderMenu(String name, int item) {
        folderRow(name).findViewById(R.id.lout_more).performClick();
        PlayIt.settle();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
        PlayIt.settle();
    }

    /**
     * Taps the row, waits out the progress dialog, and builds the folder screen from the intent
     * MainActivity started.
     */
    superVideoItemActivity openFolder(String name) {
        folderRow(name).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        superVideoItemActivity screen = Robolectric.buildActivity(superVideoItemActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        PlayIt.settle();
        return screen;
    }

    /**
     * Looks in superConstants.VideoList, the folder list the app keeps, and fails the test if no
     * folder has that name.
     */
    static superAlbum album(String name) {
        for (superAlbum album : superConstants.VideoList) {
            if (album.getMediaBucketName().equals(name)) return album;
        }
        throw new AssertionError("no folder " + name);
    }

    String clip(int i) {
        return new File(storage, "Clips/c" + i + ".mp4").getPath();
    }

    /** Name, size and duration the grid's cell shows. */
    static List<String> cell(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        PlayIt.settle();
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.vname, R.id.vsize, R.id.v_duration}) texts.add(((TextView) cell.findViewById(id)).getText().toString());
        return texts;
    }

    /**
     * Uses getChildAt, so position must be a child currently laid out in the grid; item is the id
     * of the entry in the row's dialog.
     */
    static void more(GridView grid, int position, int item) {
        grid.getChildAt(position).findViewById(R.id.lout_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        PlayIt.settle();
    }

    /**
     * Uses the folder's index in superConstants.VideoList as its position in the picker grid,
     * which holds only while the picker lists folders in that order.
     */
    static void pickFolder(String name) {
        int position = superConstants.VideoList.indexOf(album(name));
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder)).performItemClick(null, position, position);
        PlayIt.settle();
    }

    /** A long press on the first video, a tap on the second. */
    static void selectTwo(superVideoItemActivity screen) {
        AlbumsTest.select(screen.dGvAlbumItem, 0);
        screen.dGvAlbumItem.performItemClick(screen.dGvAlbumItem.getChildAt(1), 1, 1);
        PlayIt.settle();
    }

    static void action(superVideoItemActivity screen, int id) {
        screen.dActionMode.getMenu().performIdentifierAction(id, 0);
        PlayIt.settle();
    }

    /**
     * Counts rows in the app's hide table; try-with-resources closes the helper after the query.
     */
    int hidden() {
        try (superDBHelper db = new superDBHelper(main.get())) {
            return (int) DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "hide");
        }
    }
}
