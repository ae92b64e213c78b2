/*
 * Sets up the main screen. Four fragments created in onCreate feed a FragmentPagerAdapter whose
 * pages are titled from the main_tabs array and linked to the TabLayout. Each menu item opens
 * another activity, starts the similar-photo flow through superDialogClass, or asks for a new
 * album name. That name goes to PhotoSelectActivity as folderName. Before building the pages,
 * onCreate reads the stored first-run flag and calls the permission check.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.similarimage.superDialogClass;
import com.fendedor.playit.videoplayer.superactivity.superpinlock.superChangePassActivity;
import com.fendedor.playit.videoplayer.superactivity.superpinlock.superChangeQuestionActivity;
import com.fendedor.playit.videoplayer.superfragment.superAlbumFragment;
import com.fendedor.playit.videoplayer.superfragment.superTimeLineFragment;
import com.fendedor.playit.videoplayer.superfragment.superVideoFolderFragment;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    /**
     * Overwritten in onCreate from the default preferences' is_first_time key, true when that key
     * was never stored.
     */
    public static boolean isFirstTime = true;
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        isFirstTime = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_first_time", true);
        PhotoSelectActivity.checkForPermission(this);

        // getItem returns these instances. The pager asks for a page only when the FragmentManager
        // holds none for it, so after recreation the restored fragments are used instead.
        final Fragment[] dFragments = {new superTimeLineFragment(), new superAlbumFragment(), new superVideoFolderFragment(), new Fav_frag()};
        // main_tabs needs at least four entries, one per fragment, or getPageTitle fails.
        final String[] dTitles = getResources().getStringArray(R.array.main_tabs);
        viewPager = findViewById(R.id.viewPager);
        // Keeps the other three pages alive beside the visible one, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(dFragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return dFragments[position];
            }

            @Override
            public int getCount() {
                return dFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return dTitles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    /**
     * Uses the default locale and time zone; e.g. pattern "HH:mm" gives hours and minutes. A new
     * formatter on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
     */
    public static String getDate(long millis, String format) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true shows the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_new_album:
                createNewAlbum();
                return true;
            case R.id.menu_similar:
                new superDialogClass(this, this).ScanDuplicatePhotoScreen();
                return true;
            case R.id.menu_private_vault:
                startActivity(new Intent(this, superPrivateActivity.class));
                return true;
            case R.id.menu_change_pin:
                startActivity(new Intent(this, superChangePassActivity.class));
                return true;
            case R.id.menu_security_question:
                startActivity(new Intent(this, superChangeQuestionActivity.class));
                return true;
            case R.id.menu_places:
                startActivity(new Intent(this, superPlaceActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createNewAlbum() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_create_new);
        final EditText txtNewAlbum = dialog.findViewById(R.id.txtNewAlbum);
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });
        dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = txtNewAlbum.getText().toString();
                // Only an empty name is refused; a name made of spaces passes as it is.
                if (str.isEmpty()) {
                    txtNewAlbum.requestFocus();
                    txtNewAlbum.setError("Album name can not be empty!");
                    return;
                }
                // The dialog closes before the next screen starts, and the name travels as the
                // folderName extra.
                superDialogDismiss.dismissWithCheck(dialog);
                startActivity(new Intent(MainActivity.this, PhotoSelectActivity.class).putExtra("folderName", str));
            }
        });
        dialog.show();
    }
}
