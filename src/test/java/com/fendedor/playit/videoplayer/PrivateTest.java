/*
 * Drives the PIN-locked vault screens through MainActivity's options menu with Robolectric, over
 * sample media installed into a temporary folder before each test. Each test opens a screen by
 * selecting a menu item, taking the intent MainActivity started and building the activity it names
 * with open(). PINs are typed by pin(), which taps the digit views listed in KEYS one key at a
 * time. The stored PIN, question and answer live in superSharedPref under PinLock, SecurityQue and
 * SecurityAns; tests either seed them directly or read them back after the screens write them.
 * Hiding photos goes through an AlbumsTest instance that shares this test's activity and storage
 * folder.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fendedor.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbManager;
import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.superAlbumItemActivity;
import com.fendedor.playit.videoplayer.superactivity.superPrivateActivity;
import com.fendedor.playit.videoplayer.superactivity.superShowPrivateImageActivity;
import com.fendedor.playit.videoplayer.superactivity.superpinlock.superChangeQuestionActivity;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The PIN-locked vault, Change PIN and the security question, from MainActivity's menu over real files. */
@RunWith(RobolectricTestRunner.class)
public class PrivateTest {

    /**
     * Digit views indexed by the digit they enter: KEYS[d] is the view for digit d, so pin() maps
     * character c to KEYS[c - '0']. A non-digit character falls outside 0..9 and throws.
     */
    static final int[] KEYS = {R.id.rel0, R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4, R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File storage;
    MainActivity main;
    /**
     * Used as a helper rather than run as a test; start() hands it this test's MainActivity and
     * storage, so its openAlbum() and hidden() work on the same files.
     */
    AlbumsTest albums = new AlbumsTest();

    @Before
    public void start() throws Exception {
        // The folder sampleMedia fills under the rule's root is passed to install, and install's
        // return value is the root every later path check builds on.
        storage = PlayIt.install(PlayIt.sampleMedia(folder.getRoot()));
        // Built only after the files exist, so MainActivity starts over the installed media.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        albums.main = main;
        albums.storage = storage;
    }

    @Test
    public void firstPinIsSetThenOnlyItOpensTheVault() {
        superPrivateActivity vault = open(R.id.menu_private_vault, superPrivateActivity.class);
        assertTrue(PlayIt.texts(vault).contains("Enter new PIN"));
        // With no stored PinLock the vault asks for a new PIN and then for it again; the
        // mismatched 1235 sends it back to the new-PIN prompt without unlocking.
        pin(vault, "1234");
        assertTrue(PlayIt.texts(vault).contains("Confirm PIN"));
        pin(vault, "1235");
        assertTrue(PlayIt.texts(vault).contains("PINs do not match, enter new PIN") && !unlocked(vault));
        pin(vault, "1234");
        // Confirmation typed as 13, Delete drops the 3, and 234 completes 1234, so the delete key
        // removes only the last digit and the confirmation still matches.
        pin(vault, "13");
        click(vault, R.id.relDelete);
        pin(vault, "234");
        // Unlocking also persists the chosen PIN under PinLock.
        assertTrue(unlocked(vault) && "1234".equals(superSharedPref.getSharedPrefData(vault, "PinLock")));

        // Reopened from the menu, the vault finds a stored PIN and asks for it once, with no
        // confirmation step.
        vault = open(R.id.menu_private_vault, superPrivateActivity.class);
        assertTrue(PlayIt.texts(vault).contains("Enter PIN"));
        pin(vault, "4321");
        // One wrong PIN neither unlocks nor shows the forgot-password link.
        assertFalse(unlocked(vault) || vault.dTxtForgetPass.isShown());
        pin(vault, "1234");
        // The vault is empty because nothing was hidden in this test.
        assertTrue(unlocked(vault) && PlayIt.texts(vault).contains("No media found"));
    }

    @Test
    public void threeWrongPinsOfferForgotPasswordWhichAsksTheQuestion() {
        // Seeds PIN 1234 together with the question and its answer, so the vault opens straight to
        // PIN entry.
        question("What is your favorite color?", "Blue");
        superPrivateActivity vault = open(R.id.menu_private_vault, superPrivateActivity.class);
        pin(vault, "1111");
        pin(vault, "2222");
        // Two wrong PINs are not enough to show the forgot-password link.
        assertFalse(vault.dTxtForgetPass.isShown());
        pin(vault, "3333");
        // After the third wrong PIN the link is clicked to open the question panel.
        vault.dTxtForgetPass.performClick();
        assertTrue(vault.dLayoutForgotPass.isShown() && PlayIt.texts(vault).contains("What is your favorite color?"));
        vault.dEdtPass.setText("Red");
        vault.dBtnDone.performClick();
        // The expected toast text includes its trailing space.
        assertEquals("Wrong answer ", ShadowToast.getTextOfLatestToast());
        vault.dEdtPass.setText("Blue");
        vault.dBtnDone.performClick();
        // Only the correct answer reveals the stored PIN in dTxtPass.
        assertEquals("Your password is :- 1234", vault.dTxtPass.getText().toString());
    }

    @Test
    public void vaultListsHiddenPhotosOpensThemUnhidesAndDeletes() {
        // Hides a.jpg and b.jpg; each String[] from albums.hidden() has the original path at [0]
        // and, at [1], a file that must be gone once that photo is unhidden.
        hideCamera();
        List<String[]> hidden = albums.hidden();
        assertEquals(2, hidden.size());
        superPrivateActivity vault = unlockedVault();
        GridView grid = vault.dGvPrivate;
        List<String> texts = PlayIt.texts(vault);
        assertTrue(texts.toString(), grid.getAdapter().getCount() == 2 && texts.containsAll(List.of("a.jpg", "b.jpg")));
        // The grid order is not fixed, so a is the position of a.jpg and 1 - a the position of
        // b.jpg.
        int a = name(grid, 0).equals("a.jpg") ? 0 : 1;
        assertTrue(texts.toString(), texts.contains(((TextView) grid.getChildAt(a).findViewById(R.id.vsize)).getText().toString()));

        // Tapping a cell starts the private viewer; its intent is replayed into a real
        // superShowPrivateImageActivity to check it opens at the tapped position among both hidden
        // photos.
        grid.performItemClick(grid.getChildAt(a), a, a);
        Intent intent = shadowOf(vault).getNextStartedActivity();
        superShowPrivateImageActivity viewer = Robolectric.buildActivity(superShowPrivateImageActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vpImages);
        assertTrue(pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == a);
        pager.setCurrentItem(1 - a);
        assertEquals(1 - a, pager.getCurrentItem());

        // Selects a.jpg alone and unhides it with the public action.
        AlbumsTest.select(grid, a);
        vault.dActionMode.getMenu().performIdentifierAction(R.id.menu_public, 0);
        PlayIt.settle();
        File photo = new File(storage, "Camera/a.jpg");
        // Unhiding restores Camera/a.jpg with one media row and leaves one hidden entry.
        assertTrue(photo.exists() && PlayIt.rows(photo.getPath()) == 1 && albums.hidden().size() == 1);
        assertTrue(grid.getAdapter().getCount() == 1 && name(grid, 0).equals("b.jpg"));
        // Kept before deleting so its hidden file can be checked afterwards.
        String[] left = albums.hidden().get(0);
        // Picks the hidden entry whose original path is a.jpg and checks that its hidden copy was
        // removed.
        assertFalse(new File(hidden.get(hidden.get(0)[0].equals(photo.getPath()) ? 0 : 1)[1]).exists());

        AlbumsTest.select(grid, 0);
        vault.dActionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Deleting from the vault removes the hidden file itself instead of restoring it, and
        // empties the hidden list.
        AlbumsTest.confirm();
        assertTrue(!new File(left[1]).exists() && albums.hidden().isEmpty());
        assertTrue(PlayIt.texts(vault).contains("No media found"));
    }

    @Test
    public void unhideTakesOffOnlyThePlacePrefixThatHidingSet() {
        hideCamera();
        PlaceDbManager places = new PlaceDbManager(main).open();
        String a = new File(storage, "Camera/a.jpg").getPath(), b = new File(storage, "Camera/b.jpg").getPath();
        // a.jpg gets media type img and b.jpg hidden_img; after unhiding both read img, so only
        // the hidden_ prefix is taken off and a plain type stays as it is.
        places.insert(1, "a.jpg", a, "1", "Camera", "1", "", "", "Paris", "", "France", "0", "img");
        places.insert(2, "b.jpg", b, "1", "Camera", "1", "", "", "Paris", "", "France", "0", "hidden_img");

        superPrivateActivity vault = unlockedVault();
        AlbumsTest.select(vault.dGvPrivate, 0);
        // Select-all after one manual selection extends the selection to both hidden photos, as
        // the title "2 Selected" shows.
        vault.dActionMode.getMenu().performIdentifierAction(R.id.menu_select, 0);
        assertEquals("2 Selected", vault.dActionMode.getTitle().toString());
        vault.dActionMode.getMenu().performIdentifierAction(R.id.menu_public, 0);
        PlayIt.settle();
        assertTrue(new File(a).exists() && new File(b).exists() && albums.hidden().isEmpty());
        assertEquals("img", placeType(places, a));
        assertEquals("img", placeType(places, b));
    }

    @Test
    public void changePinAsksTheOldOneThenOnlyTheNewOneOpensTheVault() {
        // Seeds PIN 1234 so the Change PIN screen starts at the old-PIN step; open() is asked only
        // for an Activity, so the exact screen class comes from the menu's intent.
        superSharedPref.setSharedPrefData(main, "PinLock", "1234");
        Activity change = open(R.id.menu_change_pin, Activity.class);
        assertTrue(PlayIt.texts(change).contains("Enter old PIN"));
        // A wrong old PIN keeps the screen on the old-PIN prompt.
        pin(change, "1111");
        assertTrue(PlayIt.texts(change).contains("Enter old PIN"));
        pin(change, "1234");
        assertTrue(PlayIt.texts(change).contains("Enter new PIN"));
        // The new PIN is entered twice, after which the screen finishes with a toast.
        pin(change, "5678");
        pin(change, "5678");
        assertTrue(change.isFinishing() && "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));

        superPrivateActivity vault = open(R.id.menu_private_vault, superPrivateActivity.class);
        // The old PIN no longer unlocks the vault.
        pin(vault, "1234");
        assertFalse(unlocked(vault));
        pin(vault, "5678");
        assertTrue(unlocked(vault));
    }

    @Test
    public void securityQuestionRefusesAnEmptyAnswerAndStoresBoth() {
        superChangeQuestionActivity change = open(R.id.menu_security_question, superChangeQuestionActivity.class);
        MaterialSpinner spinner = change.findViewById(R.id.materialSpinner);
        // Index 2 is the question later read back from SecurityQue.
        spinner.setSelectedIndex(2);
        // Done with an empty answer only toasts and keeps the screen open.
        change.findViewById(R.id.llDone).performClick();
        assertTrue("Please write your answer".equals(ShadowToast.getTextOfLatestToast()) && !change.isFinishing());
        ((TextView) change.findViewById(R.id.etAnswer)).setText("Paris");
        change.findViewById(R.id.llDone).performClick();
        assertTrue(change.isFinishing());
        assertEquals("In which city were you born?", superSharedPref.getSharedPrefData(main, "SecurityQue"));
        assertEquals("Paris", superSharedPref.getSharedPrefData(main, "SecurityAns"));
    }

    <T extends Activity> T open(int menuItem, Class<T> type) {
        // Fakes the menu selection, then pops the intent MainActivity started and builds and sets
        // up the activity it names with that same intent. type.cast throws if the started screen
        // is not of the requested type, an unknown class name becomes an AssertionError, and a
        // menu item that starts nothing leaves intent null.
        main.onOptionsItemSelected(new RoboMenuItem(menuItem));
        Intent intent = shadowOf(main).getNextStartedActivity();
        try {
            return type.cast(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores PIN 1234 with the question and answer, the state the forgot-password panel reads.
     */
    void question(String question, String answer) {
        superSharedPref.setSharedPrefData(main, "PinLock", "1234");
        superSharedPref.setSharedPrefData(main, "SecurityQue", question);
        superSharedPref.setSharedPrefData(main, "SecurityAns", answer);
    }

    /** Hides both Camera photos from the album screen, as a user does. */
    void hideCamera() {
        // Selecting the first cell and then select-all covers every photo of the album before the
        // private action hides them.
        superAlbumItemActivity album = albums.openAlbum("Camera");
        AlbumsTest.select(album.dGvAlbumItem, 0);
        AlbumsTest.action(R.id.menu_select);
        AlbumsTest.action(R.id.menu_private);
    }

    superPrivateActivity unlockedVault() {
        // Seeds the PIN so the vault opens to PIN entry rather than setup, enters it, and fails
        // the test if the vault stays locked.
        superSharedPref.setSharedPrefData(main, "PinLock", "1234");
        superPrivateActivity vault = open(R.id.menu_private_vault, superPrivateActivity.class);
        pin(vault, "1234");
        assertTrue(unlocked(vault));
        return vault;
    }

    /**
     * Presses one digit view per character, in order, each through click().
     */
    static void pin(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            click(activity, KEYS[digit - '0']);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each press is followed by PlayIt.settle() before the next key is pressed.
        PlayIt.settle();
    }

    static boolean unlocked(Activity vault) {
        PlayIt.settle();
        // Unlocked requires both conditions: the private content layout visible and the PIN pad
        // layout gone.
        return vault.findViewById(R.id.rlPrivate).getVisibility() == View.VISIBLE && vault.findViewById(R.id.rlPin).getVisibility() == View.GONE;
    }

    static String name(GridView grid, int position) {
        PlayIt.settle();
        // Reads the name label of the grid child at that position, so the cell must be laid out.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.vname)).getText().toString();
    }

    static String placeType(PlaceDbManager places, String path) {
        // Reads the media-type column of the first row getMediaInfo returns for the path, closing
        // the cursor afterwards; with no matching row, getString on the empty cursor throws.
        try (android.database.Cursor cursor = places.getMediaInfo(path)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE));
        }
    }
}
