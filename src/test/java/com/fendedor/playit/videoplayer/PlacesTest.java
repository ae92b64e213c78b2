/*
 * Tests the Places screens opened from MainActivity's menu: superPlaceActivity's city grid,
 * superPlaceItemActivity's day-grouped city screen with its selection menu, and
 * superPlaceShowActivity's pager. Geocoder is shadowed by Cities, so r1 and r2 resolve to Rome, p1
 * to Paris, and n.jpg, which has no EXIF location, to no city. Tests add photos and rescan
 * folders, then drive taps, popups and dialogs through the helpers below and check the files on
 * disk, media store rows through PlayIt.rows, and place rows through PlaceDbManager. Each test
 * resets DroidNet, so online() reaches an instance bound to this test's application.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.droidnet.DroidNet;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbManager;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.superPlaceActivity;
import com.fendedor.playit.videoplayer.superactivity.superPlaceItemActivity;
import com.fendedor.playit.videoplayer.superactivity.superPlaceShowActivity;
import com.fendedor.playit.videoplayer.supermodel.AllImageAlbum;
import com.fendedor.playit.videoplayer.supermodel.ListItems;
import com.fendedor.playit.videoplayer.superutils.PlacesPhotoandVideo;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Places from MainActivity's menu over geotagged JPEGs in Rome and Paris, and one photo without a location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesTest.Cities.class)
public class PlacesTest {

    /** The geocoding server: answers the city whose latitude rounds to the asked one. */
    @Implements(Geocoder.class)
    public static class Cities {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            List<Address> found = new ArrayList<>();
            // Rome carries a sub-locality and Paris has none, so Rome's city screen shows the
            // joined address "Trastevere,Rome,Lazio,Italy".
            for (String[] city : new String[][]{{"42", "Trastevere", "Rome", "Lazio", "Italy"}, {"49", null, "Paris", "Ile-de-France", "France"}}) {
                // Only latitude is compared: 41.9 rounds to 42 (Rome) and 48.86 to 49 (Paris); any
                // other latitude yields an empty list, and longitude and max are ignored.
                if (Math.round(latitude) == Long.parseLong(city[0])) {
                    Address address = new Address(Locale.US);
                    address.setSubLocality(city[1]);
                    address.setLocality(city[2]);
                    address.setAdminArea(city[3]);
                    address.setCountryName(city[4]);
                    found.add(address);
                }
            }
            return found;
        }
    }

    /**
     * Written into EXIF by geoPhoto; Cities uses only the first value of each.
     */
    static final double[] ROME = {41.9, 12.5}, PARIS = {48.86, 2.35};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File storage;
    MainActivity main;

    @Before
    public void start() throws Exception {
        File source = folder.newFolder("media");
        geoPhoto(new File(source, "Trip/r1.jpg"), ROME, Color.RED);
        geoPhoto(new File(source, "Trip/r2.jpg"), ROME, Color.GREEN);
        geoPhoto(new File(source, "Paris/p1.jpg"), PARIS, Color.BLUE);
        PlayIt.photo(new File(source, "Trip/n.jpg"), Color.BLACK);
        storage = PlayIt.install(source);
        // DroidNet keeps a static instance, so clearing dInstance before init binds this test's
        // application instead of one from an earlier test.
        ReflectionHelpers.setStaticField(DroidNet.class, "dInstance", null);
        DroidNet.init(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void placesGridShowsOneTilePerCityAndRescans() throws Exception {
        superPlaceActivity places = openPlaces();
        List<String> texts = PlayIt.texts(places);
        // Each tile shows its city and "(N items)"; n.jpg has no location and counts in no city.
        assertTrue(texts.toString(), texts.containsAll(List.of("Rome", "(2 items)", "Paris", "(1 items)")));
        assertEquals(2, grid(places).getAdapter().getItemCount());
        // One place row each for r1, r2 and p1.
        assertEquals(3, placeRows());
        // Opening Places must clear both the static isFirstTime flag and the "is_first_time"
        // preference.
        assertFalse(MainActivity.isFirstTime || PreferenceManager.getDefaultSharedPreferences(main).getBoolean("is_first_time", true));

        // A new Paris photo is scanned and Places reopened, which picks it up as Paris (2 items).
        geoPhoto(new File(storage, "Paris/p2.jpg"), PARIS, Color.BLUE);
        MediaProvider.scan(main, new File(storage, "Paris"));
        assertTrue(PlayIt.texts(openPlaces()).containsAll(List.of("Rome", "(2 items)", "Paris", "(2 items)")));

        // This time the screen already open is refreshed instead of reopened.
        geoPhoto(new File(storage, "Trip/r3.jpg"), ROME, Color.RED);
        MediaProvider.scan(main, new File(storage, "Trip"));
        refresh(places);
        assertTrue(PlayIt.texts(places).containsAll(List.of("Rome", "(3 items)", "Paris", "(2 items)")));
    }

    @Test
    public void offlineShowsTheStoredCitiesAndAConnectionReloads() throws Exception {
        // The first open, while online, stores the cities; the screen is then closed and the
        // device goes offline.
        openPlaces().finish();
        online(false);
        superPlaceActivity places = openPlaces();
        geoPhoto(new File(storage, "Paris/p2.jpg"), PARIS, Color.BLUE);
        MediaProvider.scan(main, new File(storage, "Paris"));
        // Refreshing offline shows the toast and keeps the stored counts, so Paris stays at 1
        // although p2 was scanned.
        refresh(places);
        assertEquals("No internet connection available", ShadowToast.getTextOfLatestToast());
        assertTrue(PlayIt.texts(places).containsAll(List.of("Rome", "(2 items)", "Paris", "(1 items)")));

        // The connectivity broadcast alone reloads the open screen, with no further refresh,
        // bringing Paris to 2.
        online(true);
        assertTrue(PlayIt.texts(places).containsAll(List.of("Rome", "(2 items)", "Paris", "(2 items)")));
    }

    @Test
    public void longPressSelectsACityAndDeleteRemovesItsMedia() {
        superPlaceActivity places = openPlaces();
        // A long press starts selection with Rome and shows the options bar with "1/2" of the two
        // tiles.
        assertTrue(tile(places, "Rome").performLongClick());
        assertEquals(View.VISIBLE, places.findViewById(R.id.llOptions).getVisibility());
        assertEquals("1/2", ((TextView) places.findViewById(R.id.tvCount)).getText().toString());
        // These two taps leave Paris unselected, as the outcome below shows: only Rome's media are
        // deleted.
        tile(places, "Paris").performClick();
        tile(places, "Paris").findViewById(R.id.llSelected).performClick();
        places.findViewById(R.id.ivDelete).performClick();
        yes();
        // No null entry may be left in dDatess after the delete.
        assertFalse(PlacesPhotoandVideo.dDatess.contains(null));
        assertFalse(new File(storage, "Trip/r1.jpg").exists() || new File(storage, "Trip/r2.jpg").exists());
        // n.jpg sits in Trip but has no location, so deleting Rome removes only that city's media,
        // not its folder.
        assertTrue(new File(storage, "Trip/n.jpg").exists() && new File(storage, "Paris/p1.jpg").exists());
        assertEquals(1, placeRows());
        // The pattern matches the store rows of r1 and r2 only.
        assertEquals(0, PlayIt.rows("%/Trip/r%"));
        List<String> texts = PlayIt.texts(places);
        assertTrue(texts.toString(), texts.contains("Paris") && !texts.contains("Rome"));
        assertEquals(View.GONE, places.findViewById(R.id.llOptions).getVisibility());
    }

    @Test
    public void deletingSeveralCitiesRemovesEachCitysMedia() {
        superPlaceActivity places = openPlaces();
        tile(places, "Rome").performLongClick();
        tile(places, "Paris").performClick();
        // A long press on Rome and a tap on Paris select both tiles.
        assertEquals("2/2", ((TextView) places.findViewById(R.id.tvCount)).getText().toString());
        places.findViewById(R.id.ivDelete).performClick();
        yes();
        assertEquals(0, placeRows());
        // Only n.jpg's row remains among the .jpg rows.
        assertEquals(1, PlayIt.rows("%.jpg"));
        assertTrue(new File(storage, "Trip/n.jpg").exists() && !new File(storage, "Paris/p1.jpg").exists());
        assertEquals(0, grid(places).getAdapter().getItemCount());
    }

    @Test
    public void cityScreenGroupsByDaySearchesOpensAndRunsTheSelectionMenu() throws Exception {
        String r1 = new File(storage, "Trip/r1.jpg").getPath(), video = new File(storage, "Trip/v.mp4").getPath();
        ContentValues earlier = new ContentValues();
        // Backdating r1 in the store gives the city screen a second day header; the assertion
        // below expects "02 Jan 20" beside today's date.
        earlier.put(MediaStore.Images.Media.DATE_TAKEN, 1577966400000L);
        main.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, earlier, "_data=?", new String[]{r1});
        // A 2048-byte video is inserted straight into the store with Rome's coordinates and no
        // scan, so it joins Rome through the store's location columns rather than EXIF.
        Files.write(new File(video).toPath(), new byte[2048]);
        ContentValues clip = new ContentValues();
        clip.put(MediaStore.MediaColumns.DATA, video);
        clip.put(MediaStore.Video.Media.LATITUDE, ROME[0]);
        clip.put(MediaStore.Video.Media.LONGITUDE, ROME[1]);
        main.getContentResolver().insert(MediaStore.Files.getContentUri("external"), clip);
        superPlaceItemActivity rome = openCity(openPlaces(), "Rome");
        List<String> texts = PlayIt.texts(rome);
        String today = MainActivity.getDate(System.currentTimeMillis(), "dd MMM yy");
        // Headers for today (r2 and the video), for r1's earlier date, and the address built by
        // Cities.
        assertTrue(texts.toString(), texts.containsAll(List.of(today, "02 Jan 20", "Trastevere,Rome,Lazio,Italy")));
        assertEquals("Rome", rome.getSupportActionBar().getTitle());

        SearchView search = (SearchView) shadowOf(rome).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("r1.jpg", false);
        assertEquals(2, superPlaceItemActivity.placeItemAdapter.getItemCount());
        // A photo opens superPlaceShowActivity with its file name as image_name; the video opens
        // ActivityPlayer with its path and FROM "SINGAL".
        cell(rome, r1).performClick();
        Intent viewer = shadowOf(rome).getNextStartedActivity();
        assertEquals(superPlaceShowActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("r1.jpg", viewer.getStringExtra("image_name"));
        // Clearing the query restores the full list, so the video's cell can be found again.
        search.setQuery("", false);
        cell(rome, video).performClick();
        Intent player = shadowOf(rome).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertTrue(video.equals(player.getStringExtra("video_path")) && "SINGAL".equals(player.getStringExtra("FROM")));

        String r2 = new File(storage, "Trip/r2.jpg").getPath(), renamed = new File(storage, "Trip/rome2.jpg").getPath();
        // Selects r2 alone: one of the city's three media.
        assertTrue(cell(rome, r2).performLongClick());
        assertEquals("1/3", ((TextView) rome.findViewById(R.id.tvCount)).getText().toString());
        more(rome, R.id.info);
        assertEquals("r2.jpg", ((TextView) rome.infod.findViewById(R.id.tvName)).getText().toString());
        more(rome, R.id.share);
        Intent share = shadowOf(rome).getNextStartedActivity();
        // Share uses ACTION_SEND_MULTIPLE even for a single item, whose stream list holds just r2.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Tapping the video and then its llSelected overlay leaves r2 as the only selection, so
        // the rename below applies to r2.
        cell(rome, video).performClick();
        cell(rome, video).findViewById(R.id.llSelected).performClick();
        more(rome, R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.txtRename)).setText("rome2");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        // The rename keeps the extension, moves the file, and leaves one store row and one place
        // row under the new path.
        assertTrue(new File(renamed).exists() && !new File(r2).exists() && PlayIt.rows(renamed) == 1);
        assertTrue(placeRows(renamed) == 1);

        cell(rome, video).performLongClick();
        // Select all marks all three media; ivBack then leaves selection mode.
        more(rome, R.id.selectAll);
        assertEquals("3/3", ((TextView) rome.findViewById(R.id.tvCount)).getText().toString());
        rome.findViewById(R.id.ivBack).performClick();

        cell(rome, renamed).performLongClick();
        rome.findViewById(R.id.ivDelete).performClick();
        yes();
        // Deleting the renamed photo removes its file, its store row and its place row.
        assertTrue(!new File(renamed).exists() && PlayIt.rows(renamed) == 0 && placeRows(renamed) == 0);
        int files = new File(r1).getParentFile().list().length;
        // While r1 cannot be deleted, ivPrivate must leave the folder's file count unchanged and
        // show no success toast.
        AlbumsTest.undeletable(new File(r1), true);
        cell(rome, r1).performLongClick();
        rome.findViewById(R.id.ivPrivate).performClick();
        AlbumsTest.undeletable(new File(r1), false);
        assertTrue(new File(r1).getParentFile().list().length == files && !"Moved successfully".equals(ShadowToast.getTextOfLatestToast()));
        cell(rome, r1).performLongClick();
        rome.findViewById(R.id.ivPrivate).performClick();
        PlayIt.settle();
        assertEquals("Moved successfully", ShadowToast.getTextOfLatestToast());
        // Once the block is lifted the move succeeds: r1 and its place row are gone and the
        // adapter drops to 2 items.
        assertTrue(!new File(r1).exists() && placeRows(r1) == 0);
        assertEquals(2, superPlaceItemActivity.placeItemAdapter.getItemCount());
        texts = PlayIt.texts(rome);
        // r1 was the only item of its day, so that header goes with it.
        assertTrue(texts.toString(), texts.contains(today) && !texts.contains("02 Jan 20"));

        cell(rome, video).performLongClick();
        more(rome, R.id.rename);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.txtRename)).setText("clip");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        // Renaming the store-inserted video carries its place row over to clip.mp4.
        assertEquals(1, placeRows(new File(storage, "Trip/clip.mp4").getPath()));
    }

    @Test
    public void placeViewerSwipesTogglesAndRunsItsMenuAndBar() throws Exception {
        // Five more Rome photos give the viewer seven pages: r1, r2 and a to e.
        for (String name : new String[]{"a", "b", "c", "d", "e"}) geoPhoto(new File(storage, "Roma/" + name + ".jpg"), ROME, Color.GREEN);
        MediaProvider.scan(main, new File(storage, "Roma"));
        superPlaceItemActivity rome = openCity(openPlaces(), "Rome");
        String r1 = new File(storage, "Trip/r1.jpg").getPath();
        cell(rome, r1).performClick();
        superPlaceShowActivity show = Robolectric.buildActivity(superPlaceShowActivity.class, shadowOf(rome).getNextStartedActivity()).setup().get();
        ViewPager pager = show.findViewById(R.id.vpImages);
        assertEquals(r1, current(show));
        assertEquals(7, pager.getAdapter().getCount());
        View toolbar = show.findViewById(R.id.toolbar);
        // The toolbar starts hidden and each tap on the image toggles it.
        assertEquals(View.GONE, toolbar.getVisibility());
        tapImage(show);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        tapImage(show);
        assertEquals(View.GONE, toolbar.getVisibility());

        show.onOptionsItemSelected(new RoboMenuItem(R.id.clock90));
        ArrayList<AllImageAlbum> pages = ReflectionHelpers.getField(show, "imageAlbums");
        // r2's page index is found by scanning the private imageAlbums list the pager shows.
        for (int i = 0; i < pages.size(); i++) if (pages.get(i).getPath().endsWith("r2.jpg")) pager.setCurrentItem(i);
        // The title shows the 1-based page number out of the count.
        assertEquals((pager.getCurrentItem() + 1) + " OF 7", show.getSupportActionBar().getTitle());
        // r2 was drawn in green, which the colour check on the saved file relies on.
        String green = current(show);
        show.onOptionsItemSelected(new RoboMenuItem(R.id.clock90));
        show.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // Saving writes a _rotated90 file beside the source, adds its store row, and adds a page,
        // 7 becoming 8.
        File saved = new File(green.replace(".jpg", "_rotated90.jpg"));
        assertTrue(saved.exists() && PlayIt.rows(saved.getPath()) == 1 && pager.getAdapter().getCount() == 8);
        // A low red channel at the sampled pixel shows the saved image came from the green photo
        // and not a red one.
        assertTrue(Color.red(BitmapFactory.decodeFile(saved.getPath()).getPixel(4, 4)) < 100);

        show.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        assertEquals(new File(green).getName(), ((TextView) show.infod.findViewById(R.id.tvName)).getText().toString());
        show.onOptionsItemSelected(new RoboMenuItem(R.id.path));
        // The path item puts the current file's full path on the clipboard.
        assertEquals(green, ((ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        show.onOptionsItemSelected(new RoboMenuItem(R.id.setAs));
        Intent chooser = shadowOf(show).getNextStartedActivity();
        // Set as starts a chooser whose wrapped intent is ACTION_ATTACH_DATA.
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        show.onOptionsItemSelected(new RoboMenuItem(R.id.print));
        show.findViewById(R.id.ivShare).performClick();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(show).getNextStartedActivity().getAction());

        show.onOptionsItemSelected(new RoboMenuItem(R.id.rename));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.txtRename)).setText("renamed");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        String renamed = new File(new File(green).getParent(), "renamed.jpg").getPath();
        // The renamed photo keeps one place row and stays the current page.
        assertTrue(new File(renamed).exists() && !new File(green).exists() && placeRows(renamed) == 1 && renamed.equals(current(show)));

        // Move to opens the folder dialog and folder() picks Paris; the file moves, its place row
        // follows, and the page count goes from 8 back to 7.
        show.onOptionsItemSelected(new RoboMenuItem(R.id.moveTO));
        folder("Paris");
        String moved = new File(storage, "Paris/renamed.jpg").getPath();
        assertTrue(new File(moved).exists() && !new File(renamed).exists() && placeRows(moved) == 1 && pager.getAdapter().getCount() == 7);
        // The target is whichever of Trip and Paris the current photo is not in, so the copy
        // always lands in another folder; the source stays and the copy gets a store row.
        String copied = current(show), to = copied.contains("/Trip/") ? "Paris" : "Trip";
        show.onOptionsItemSelected(new RoboMenuItem(R.id.copyTo));
        folder(to);
        String copy = new File(new File(storage, to), new File(copied).getName()).getPath();
        assertTrue(new File(copy).exists() && new File(copied).exists() && PlayIt.rows(copy) == 1);

        String vaulted = current(show);
        // Vault moves the file into .gaVault under storage and removes its page, leaving 6.
        show.onOptionsItemSelected(new RoboMenuItem(R.id.vault));
        assertTrue(!new File(vaulted).exists() && new File(storage, ".gaVault/" + new File(vaulted).getName()).exists());
        assertEquals(6, pager.getAdapter().getCount());

        String deleted = current(show);
        // Delete from the menu and from ivDelete both ask for confirmation; the second check also
        // needs the dialog closed and the path gone from imageAlbums.
        show.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        yes();
        assertTrue(!new File(deleted).exists() && PlayIt.rows(deleted) == 0 && pager.getAdapter().getCount() == 5);
        deleted = current(show);
        show.findViewById(R.id.ivDelete).performClick();
        yes();
        assertFalse(new File(deleted).exists() || ShadowDialog.getLatestDialog().isShowing());
        pages = ReflectionHelpers.getField(show, "imageAlbums");
        for (AllImageAlbum page : pages) assertFalse(deleted.equals(page.getPath()));
        // Page count before hiding; the hide steps below are measured against it.
        int left = pages.size();

        String hidden = current(show);
        int files = new File(hidden).getParentFile().list().length;
        // With the file blocked from deletion, ivPrivate must leave both the folder and the pager
        // unchanged.
        AlbumsTest.undeletable(new File(hidden), true);
        show.findViewById(R.id.ivPrivate).performClick();
        PlayIt.settle();
        AlbumsTest.undeletable(new File(hidden), false);
        assertTrue(new File(hidden).getParentFile().list().length == files && pager.getAdapter().getCount() == left);
        // Two successful hides in a row take two different pages, so the pager ends two pages
        // shorter.
        show.findViewById(R.id.ivPrivate).performClick();
        PlayIt.settle();
        String hidden2 = current(show);
        show.findViewById(R.id.ivPrivate).performClick();
        PlayIt.settle();
        assertFalse(new File(hidden).exists() || new File(hidden2).exists() || hidden.equals(hidden2));
        // Reads the hide table directly: one row for each hidden file.
        try (superDBHelper db = new superDBHelper(main); Cursor cursor = db.getReadableDatabase().rawQuery("SELECT _data FROM hide", null)) {
            assertEquals(2, cursor.getCount());
        }
        assertEquals(left - 2, pager.getAdapter().getCount());

        String gone = current(show);
        ShadowToast.reset();
        // A directory at the flipped file's target name makes that save fail; no page and no toast
        // may appear.
        new File(gone.replace(".jpg", "_flipedH.jpg")).mkdir();
        show.onOptionsItemSelected(new RoboMenuItem(R.id.flipH));
        show.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertTrue(pager.getAdapter().getCount() == left - 2 && ShadowToast.shownToastCount() == 0);
        // Vaulting a page whose file is already gone must likewise change nothing and show no
        // toast.
        new File(gone).delete();
        show.onOptionsItemSelected(new RoboMenuItem(R.id.vault));
        assertTrue(pager.getAdapter().getCount() == left - 2 && ShadowToast.shownToastCount() == 0);
    }

    @Test
    public void placeViewerTwoQuarterTurnsMakeAHalfTurn() throws Exception {
        // The dot inside the stem checks that _rotated90 goes before the extension, giving
        // wide.2019_rotated90.jpg; the 8 by 4 size lets the width show the rotation.
        File wide = new File(storage, "Paris/wide.2019.jpg");
        try (FileOutputStream out = new FileOutputStream(wide)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(wide.getPath());
        exif.setLatLong(PARIS[0], PARIS[1]);
        exif.saveAttributes();
        MediaProvider.scan(main, wide.getParentFile());
        superPlaceItemActivity paris = openCity(openPlaces(), "Paris");
        cell(paris, wide.getPath()).performClick();
        superPlaceShowActivity show = Robolectric.buildActivity(superPlaceShowActivity.class, shadowOf(paris).getNextStartedActivity()).setup().get();
        show.onOptionsItemSelected(new RoboMenuItem(R.id.clock90));
        show.onOptionsItemSelected(new RoboMenuItem(R.id.clock90));
        show.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        File saved = new File(storage, "Paris/wide.2019_rotated90.jpg");
        assertTrue(saved.exists());
        // Two quarter turns make a half turn, so the width stays 8 rather than becoming 4.
        assertEquals(8, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void renamingAPlacePhotoWhoseStoreRowLostItsLocationMovesTheRow() {
        superPlaceItemActivity rome = openCity(openPlaces(), "Rome");
        String r2 = new File(storage, "Trip/r2.jpg").getPath(), renamed = new File(storage, "Trip/rome2.jpg").getPath();
        // edited elsewhere since the scan: the media store keeps the photo without a location
        ContentValues unplaced = new ContentValues();
        unplaced.putNull(MediaStore.Images.Media.LATITUDE);
        unplaced.putNull(MediaStore.Images.Media.LONGITUDE);
        main.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, unplaced, "_data=?", new String[]{r2});
        cell(rome, r2).performLongClick();
        more(rome, R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.txtRename)).setText("rome2");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        // Even with the location cleared in the store, the rename moves the store row: one row
        // under the new path, none under the old.
        assertTrue(new File(renamed).exists() && PlayIt.rows(renamed) == 1 && PlayIt.rows(r2) == 0);
    }

    /**
     * Writes the photo, then stamps the given latitude and longitude into its EXIF.
     */
    static void geoPhoto(File file, double[] at, int color) throws IOException {
        PlayIt.photo(file, color);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setLatLong(at[0], at[1]);
        exif.saveAttributes();
    }

    superPlaceActivity openPlaces() {
        // Robolectric records a started activity instead of launching it, so the activity is built
        // from the intent that main recorded.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_places));
        Intent intent = shadowOf(main).getNextStartedActivity();
        superPlaceActivity places = Robolectric.buildActivity(superPlaceActivity.class, intent).setup().get();
        PlayIt.settle();
        return places;
    }

    static RecyclerView grid(superPlaceActivity places) {
        return places.findViewById(R.id.rvImages);
    }

    /**
     * Only children already laid out are searched; returns the tile's frmAlbum view and throws
     * AssertionError when no visible tile has that city name.
     */
    static View tile(superPlaceActivity places, String city) {
        PlayIt.settle();
        RecyclerView grid = grid(places);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.tvFolderName)).getText().toString().equals(city)) return tile.findViewById(R.id.frmAlbum);
        }
        throw new AssertionError("no city " + city);
    }

    superPlaceItemActivity openCity(superPlaceActivity places, String city) {
        tile(places, city).performClick();
        Intent intent = shadowOf(places).getNextStartedActivity();
        // The city name reaches the city screen as the dCity extra.
        assertEquals(city, intent.getStringExtra("dCity"));
        return Robolectric.buildActivity(superPlaceItemActivity.class, intent).setup().get();
    }

    static View cell(superPlaceItemActivity city, String path) {
        PlayIt.settle();
        RecyclerView grid = city.findViewById(R.id.rvGallery);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Children without a tag are skipped; the others carry ListItems whose image path is
            // compared.
            if (cell.getTag() != null && path.equals(((ListItems) cell.getTag()).getAl_imagepath())) return cell;
        }
        throw new AssertionError("no cell " + path);
    }

    static void more(superPlaceItemActivity city, int id) {
        city.findViewById(R.id.ivMore).performClick();
        PlayIt.settle();
        // The popup's content is a ListView of menu items; the item with a matching id is clicked,
        // and nothing happens when none matches.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) menu.performItemClick(null, i, i);
        }
        PlayIt.settle();
    }

    int placeRows(String path) {
        // Counts the place database's rows for one path.
        try (Cursor cursor = new PlaceDbManager(main).open().getMediaInfo(path)) {
            return cursor.getCount();
        }
    }

    static String current(superPlaceShowActivity show) {
        // Path of the page the pager currently shows, taken from the private imageAlbums list.
        return ReflectionHelpers.<ArrayList<AllImageAlbum>>getField(show, "imageAlbums").get(((ViewPager) show.findViewById(R.id.vpImages)).getCurrentItem()).getPath();
    }

    static void tapImage(superPlaceShowActivity show) {
        ViewPager pager = show.findViewById(R.id.vpImages);
        pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.image).performClick();
        // Runs the main looper a second ahead, so work the tap posts with a delay has run before
        // the toolbar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void folder(String album) {
        // The dialog grid is clicked at the album's index in superAlbumListNew, which assumes both
        // list albums in the same order.
        GridView folders = ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder);
        for (int i = 0; i < superConstants.superAlbumListNew.size(); i++) {
            if (superConstants.superAlbumListNew.get(i).getMediaBucketName().equals(album)) folders.performItemClick(null, i, i);
        }
        PlayIt.settle();
    }

    /** The pull gesture ends in an animation Robolectric does not report: call the listener it reaches. */
    static void refresh(superPlaceActivity places) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(places.findViewById(R.id.srlPlace), "mListener").onRefresh();
        PlayIt.settle();
    }

    static void yes() {
        // Confirms the latest AlertDialog with its positive button.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PlayIt.settle();
    }

    void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; the broadcast lets registered receivers see the
        // change.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PlayIt.settle();
    }

    int placeRows() {
        // Counts every path stored in the place database.
        return new PlaceDbManager(main).open().getAllPaths().size();
    }
}
