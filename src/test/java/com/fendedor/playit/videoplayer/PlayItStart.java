package com.fendedor.playit.videoplayer;

import androidx.viewpager.widget.ViewPager;

import com.fendedor.playit.videoplayer.superactivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The app's start: MainActivity under Robolectric over a folder of media files, printing what each tab shows.
 * mvn -B -q test -Dtest=PlayItStart -Dmedia=/path/to/folder -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PlayItStart {

    @Test
    public void start() throws Exception {
        // Without -Dmedia, getProperty returns null and new File(null) throws a
        // NullPointerException.
        PlayIt.install(new File(System.getProperty("media")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            // false jumps straight to the page without a smooth scroll, so the texts read next
            // belong to this tab.
            pager.setCurrentItem(tab, false);
            System.out.println("== " + pager.getAdapter().getPageTitle(tab) + " ==");
            for (String text : PlayIt.texts(activity)) {
                System.out.println(text);
            }
        }
    }
}
