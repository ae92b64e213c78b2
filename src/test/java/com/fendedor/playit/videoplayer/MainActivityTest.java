/*
 * Starts MainActivity over the sample media, turns its pager to page 1 without animation, and
 * checks that the visible texts include the four tab titles and the Camera and Trips album names.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.fendedor.playit.videoplayer.superactivity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsWithTabsAndShowsTheAlbumsOfTheMedia() throws Exception {
        PlayIt.install(PlayIt.sampleMedia(folder.getRoot()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        List<String> texts = PlayIt.texts(activity);
        // The message prints every collected text, so a failure shows what was on screen instead.
        assertTrue(texts.toString(), texts.containsAll(List.of("Timeline", "Albums", "Videos", "Favourites", "Camera", "Trips")));
    }
}
