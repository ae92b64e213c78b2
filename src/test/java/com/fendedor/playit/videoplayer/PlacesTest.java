package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.providers.media.MediaProvider;
import com.droidnet.DroidNet;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbManager;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.superPlaceActivity;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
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
            for (String[] city : new String[][]{{"42", "Trastevere", "Rome", "Lazio", "Italy"}, {"49", null, "Paris", "Ile-de-France", "France"}}) {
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

    static final double[] ROME = {41.9, 12.5}, PARIS = {48.86, 2.35};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File storage;
    MainActivity main;

    @Before
    public void start() throws Exception {
        File source = folder.newFolder("media");
        geoPhoto(new File(source, "Trip/r1.jpg"), ROME);
        geoPhoto(new File(source, "Trip/r2.jpg"), ROME);
        geoPhoto(new File(source, "Paris/p1.jpg"), PARIS);
        PlayIt.photo(new File(source, "Trip/n.jpg"), Color.BLACK);
        storage = PlayIt.install(source);
        ReflectionHelpers.setStaticField(DroidNet.class, "dInstance", null);
        DroidNet.init(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void placesGridShowsOneTilePerCityAndRescans() throws Exception {
        superPlaceActivity places = openPlaces();
        List<String> texts = PlayIt.texts(places);
        assertTrue(texts.toString(), texts.containsAll(List.of("Rome", "(2 items)", "Paris", "(1 items)")));
        assertEquals(2, grid(places).getAdapter().getItemCount());
        assertEquals(3, placeRows());
        assertFalse(MainActivity.isFirstTime || PreferenceManager.getDefaultSharedPreferences(main).getBoolean("is_first_time", true));

        geoPhoto(new File(storage, "Paris/p2.jpg"), PARIS);
        MediaProvider.scan(main, new File(storage, "Paris"));
        assertTrue(PlayIt.texts(openPlaces()).containsAll(List.of("Rome", "(2 items)", "Paris", "(2 items)")));

        geoPhoto(new File(storage, "Trip/r3.jpg"), ROME);
        MediaProvider.scan(main, new File(storage, "Trip"));
        refresh(places);
        assertTrue(PlayIt.texts(places).containsAll(List.of("Rome", "(3 items)", "Paris", "(2 items)")));
    }

    @Test
    public void offlineShowsTheStoredCitiesAndAConnectionReloads() throws Exception {
        openPlaces().finish();
        online(false);
        superPlaceActivity places = openPlaces();
        geoPhoto(new File(storage, "Paris/p2.jpg"), PARIS);
        MediaProvider.scan(main, new File(storage, "Paris"));
        refresh(places);
        assertEquals("No internet connection available", ShadowToast.getTextOfLatestToast());
        assertTrue(PlayIt.texts(places).containsAll(List.of("Rome", "(2 items)", "Paris", "(1 items)")));

        online(true);
        assertTrue(PlayIt.texts(places).containsAll(List.of("Rome", "(2 items)", "Paris", "(2 items)")));
    }

    @Test
    public void longPressSelectsACityAndDeleteRemovesItsMedia() {
        superPlaceActivity places = openPlaces();
        assertTrue(tile(places, "Rome").performLongClick());
        assertEquals(View.VISIBLE, places.findViewById(R.id.llOptions).getVisibility());
        assertEquals("1/2", ((TextView) places.findViewById(R.id.tvCount)).getText().toString());
        places.findViewById(R.id.ivDelete).performClick();
        yes();
        assertFalse(new File(storage, "Trip/r1.jpg").exists() || new File(storage, "Trip/r2.jpg").exists());
        assertTrue(new File(storage, "Trip/n.jpg").exists() && new File(storage, "Paris/p1.jpg").exists());
        assertEquals(1, placeRows());
        assertEquals(0, mediaRows("%/Trip/r%"));
        List<String> texts = PlayIt.texts(places);
        assertTrue(texts.toString(), texts.contains("Paris") && !texts.contains("Rome"));
        assertEquals(View.GONE, places.findViewById(R.id.llOptions).getVisibility());
    }

    @Test
    public void deletingSeveralCitiesRemovesEachCitysMedia() {
        superPlaceActivity places = openPlaces();
        tile(places, "Rome").performLongClick();
        tile(places, "Paris").performClick();
        assertEquals("2/2", ((TextView) places.findViewById(R.id.tvCount)).getText().toString());
        places.findViewById(R.id.ivDelete).performClick();
        yes();
        assertEquals(0, placeRows());
        assertEquals(1, mediaRows("%.jpg"));
        assertTrue(new File(storage, "Trip/n.jpg").exists() && !new File(storage, "Paris/p1.jpg").exists());
        assertEquals(0, grid(places).getAdapter().getItemCount());
    }

    static void geoPhoto(File file, double[] at) throws IOException {
        PlayIt.photo(file, Color.GRAY);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setLatLong(at[0], at[1]);
        exif.saveAttributes();
    }

    superPlaceActivity openPlaces() {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_places));
        Intent intent = shadowOf(main).getNextStartedActivity();
        superPlaceActivity places = Robolectric.buildActivity(superPlaceActivity.class, intent).setup().get();
        PlayIt.settle();
        return places;
    }

    static RecyclerView grid(superPlaceActivity places) {
        return places.findViewById(R.id.rvImages);
    }

    static View tile(superPlaceActivity places, String city) {
        PlayIt.settle();
        RecyclerView grid = grid(places);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.tvFolderName)).getText().toString().equals(city)) return tile.findViewById(R.id.frmAlbum);
        }
        throw new AssertionError("no city " + city);
    }

    /** The pull gesture ends in an animation Robolectric does not report: call the listener it reaches. */
    static void refresh(superPlaceActivity places) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(places.findViewById(R.id.srlPlace), "mListener").onRefresh();
        PlayIt.settle();
    }

    static void yes() {
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PlayIt.settle();
    }

    void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PlayIt.settle();
    }

    int placeRows() {
        PlaceDbManager db = new PlaceDbManager(main).open();
        return db.getAllPaths().size();
    }

    int mediaRows(String like) {
        try (Cursor cursor = main.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data LIKE ?", new String[]{like}, null)) {
            return cursor.getCount();
        }
    }
}
