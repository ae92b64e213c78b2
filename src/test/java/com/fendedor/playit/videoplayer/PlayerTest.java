/*
 * Robolectric tests that walk from the main screen into a video folder and then into
 * ActivityPlayer, checking its playlist, the stored resume points and the handoff to and from the
 * FloatingService pop-up. The setup installs sample media with a second video in Movies, opens the
 * third tab, clicks the Movies folder, taps the second video in the grid and keeps the intent that
 * tap starts. Each test then builds a fresh ActivityPlayer from that one intent, so every test
 * begins at the same tapped video. Helpers share app: popUp and leaveAt drive the player to a
 * position and tear it down, while stored reads back what DbHelper saved.
 */
package com.fendedor.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fendedor.playit.videoplayer.superactivity.MainActivity;
import com.fendedor.playit.videoplayer.superactivity.superVideoItemActivity;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.vplayer.ActivityPlayer;
import com.fendedor.playit.videoplayer.vplayer.DbHelper;
import com.fendedor.playit.videoplayer.vplayer.FloatingService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** ActivityPlayer opened from a video folder: the list, the resume point, the pop-up player and back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Intent recorded when the second grid item was tapped; it is reused by every test, and by the
     * repeated launches within a test, to reopen the player.
     */
    Intent open;

    @Before
    public void start() throws Exception {
        File media = PlayIt.sampleMedia(folder.getRoot());
        // sampleMedia puts only v.mp4 in Movies, so this adds a second video; grid index 1 then
        // exists and the player list holds two items.
        Files.write(new File(media, "Movies/w.mp4").toPath(), new byte[4096]);
        PlayIt.install(media);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Lets the switched tab lay out its folder list before the "Movies" text is searched for.
        PlayIt.settle();
        // The label itself may not take clicks, so the loop below climbs to the first ancestor
        // that has a click listener, which is the folder row.
        View view = ViewerTest.find(main.getWindow().getDecorView(), "Movies");
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Advances the main looper clock by two seconds so any delayed work posted by the click
        // runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        superVideoItemActivity videos = Robolectric.buildActivity(superVideoItemActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = videos.findViewById(R.id.gvAlbumItem);
        PlayIt.settle();
        // Position 1 and id 1 select the second video in the grid.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        open = shadowOf(videos).getNextStartedActivity();
    }

    @Test
    public void folderTapPlaysTheListFromTheTappedVideo() {
        Player player = player(Robolectric.buildActivity(ActivityPlayer.class, open).setup());
        // Both Movies videos are queued, the tapped index 1 is current and starts at 0, and
        // previous steps back to index 0.
        assertEquals(2, player.getMediaItemCount());
        assertEquals(superConstants.VIDEO_LIST.get(1).getMediaPath(), file(player));
        assertEquals(0, player.getCurrentPosition());
        player.previous();
        assertEquals(superConstants.VIDEO_LIST.get(0).getMediaPath(), file(player));
    }

    @Test
    public void storedPositionAsksToResumeAndEachChoiceDoesWhatItSays() {
        String path = superConstants.VIDEO_LIST.get(1).getMediaPath();
        // Destroying the player at 1500 ms writes one row, shown by stored as the path, a space
        // and the position.
        leaveAt(Robolectric.buildActivity(ActivityPlayer.class, open).setup(), 1500);
        assertEquals(List.of(path + " 1500"), stored());

        ActivityController<ActivityPlayer> again = Robolectric.buildActivity(ActivityPlayer.class, open).setup();
        // The resume dialog shows only the file name, not the whole path.
        assertEquals(new File(path).getName(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_resume_dialog)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_res_resume_dialog).performClick();
        // Choosing resume seeks to the stored 1500 and starts playing.
        assertEquals(1500, player(again).getCurrentPosition());
        assertTrue(player(again).getPlayWhenReady());
        // Leaving again replaces the row rather than adding one, so the list still has a single
        // entry, now 2500.
        leaveAt(again, 2500);
        assertEquals(List.of(path + " 2500"), stored());

        again = Robolectric.buildActivity(ActivityPlayer.class, open).setup();
        // Ticking the box before "Start over" saves that choice, so the later launch skips the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_resume_dialog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_resume_dialog).performClick();
        assertEquals(0, player(again).getCurrentPosition());
        leaveAt(again, 3000);

        // the remembered "Start over" opens without asking
        again = Robolectric.buildActivity(ActivityPlayer.class, open).setup();
        assertNull(again.get().getSupportFragmentManager().findFragmentByTag("resume"));
        assertEquals(0, player(again).getCurrentPosition());
    }

    @Test
    public void popUpPlaysWhereThePlayerWasAndReturnsToItThere() {
        String path = superConstants.VIDEO_LIST.get(1).getMediaPath();
        ActivityController<ActivityPlayer> player = Robolectric.buildActivity(ActivityPlayer.class, open).setup();
        // The helper seeks the player to 1200 and presses its pop-up control, so the service must
        // begin at that point.
        FloatingService popUp = popUp(player, 1200);
        assertEquals(path, file(popUp.mSimpleExoPlayer));
        assertEquals(1200, popUp.mSimpleExoPlayer.getCurrentPosition());

        // After the seek, a tap shows the pop-up controls so the back-to-activity button can be
        // clicked.
        popUp.mSimpleExoPlayer.seekTo(3000);
        tap(popUp.mFloatingView.findViewById(R.id.root_container));
        ViewerTest.click(popUp.mFloatingView.findViewById(R.id.img_backToActivity_popUp));
        assertTrue(shadowOf(popUp).isStoppedBySelf());
        Intent back = shadowOf(app).getNextStartedActivity();
        // The player opened with FROM set to popUp shows no resume dialog and continues from the
        // pop-up position, 3000.
        assertEquals("popUp", back.getStringExtra("FROM"));
        player = Robolectric.buildActivity(ActivityPlayer.class, back).setup();
        assertNull(player.get().getSupportFragmentManager().findFragmentByTag("resume"));
        assertEquals(path, file(player(player)));
        assertEquals(3000, player(player).getCurrentPosition());

        popUp = popUp(player, 3500);
        popUp.mSimpleExoPlayer.seekTo(4000);
        tap(popUp.mFloatingView.findViewById(R.id.root_container));
        ViewerTest.click(popUp.mFloatingView.findViewById(R.id.img_close_popUp));
        assertTrue(shadowOf(popUp).isStoppedBySelf());
        // Closing the pop-up stores its position, 4000, as the only row for this path.
        assertEquals(List.of(path + " 4000"), stored());
    }

    @Test
    public void floatingAnotherVideoReleasesThePlayerOfTheFirst() {
        FloatingService popUp = popUp(Robolectric.buildActivity(ActivityPlayer.class, open).setup(), 1200);
        // A one-element array so the anonymous listener can set the flag.
        boolean[] released = {false};
        popUp.mSimpleExoPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released[0] = true;
            }
        });
        String other = superConstants.VIDEO_LIST.get(0).getMediaPath();
        // A second start command with another video_url and start id 2; the first player must be
        // released before the other video plays.
        popUp.onStartCommand(new Intent(app, FloatingService.class).putExtra("video_url", other), 0, 2);
        PlayIt.settle();
        assertTrue(released[0]);
        assertEquals(other, file(popUp.mSimpleExoPlayer));
    }

    /** The phone refuses overlay windows, as when "display over other apps" is not allowed. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class NoOverlay extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Only overlay windows are refused; every other window type goes through to super.
            if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                throw new WindowManager.BadTokenException("permission denied for window type 2038");
            super.addView(view, params);
        }
    }

    @Test
    @Config(shadows = NoOverlay.class)
    public void popUpWithoutItsWindowStopsInsteadOfPlaying() {
        FloatingService popUp = popUp(Robolectric.buildActivity(ActivityPlayer.class, open).setup(), 1200);
        // With the overlay window refused, the service stops itself and leaves its player null.
        assertTrue(shadowOf(popUp).isStoppedBySelf());
        assertNull(popUp.mSimpleExoPlayer);
    }

    /** The pop-up control pressed at position: the player closes, the service it starts plays. */
    FloatingService popUp(ActivityController<ActivityPlayer> player, long position) {
        // Seeking first makes the position ride in the intent the pop-up control sends.
        player(player).seekTo(position);
        ViewerTest.click(player.get().findViewById(R.id.img_popUp));
        assertTrue(player.get().isFinishing());
        // Runs the finishing activity's teardown before the started service is read.
        player.pause().stop().destroy();
        Intent intent = shadowOf(app).getNextStartedService();
        // The position travels in "video_duration" and the list index in "v_position"; the -1
        // defaults make a missing extra fail the check.
        assertEquals(position, intent.getLongExtra("video_duration", -1));
        assertEquals(1, intent.getIntExtra("v_position", -1));
        // Starts the service with flags 0 and start id 1, as the system would for a first start.
        ServiceController<FloatingService> service = Robolectric.buildService(FloatingService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    static void leaveAt(ActivityController<ActivityPlayer> player, long position) {
        // The tests rely on destroy to save the position, which stored reads back.
        player(player).seekTo(position);
        player.pause().stop().destroy();
    }

    static Player player(ActivityController<ActivityPlayer> player) {
        return ((PlayerView) player.get().findViewById(R.id.exo_playerView)).getPlayer();
    }

    static String file(Player player) {
        // The current item's URI as a string, compared directly with a media path.
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    List<String> stored() {
        // One "name duration" string for each row DbHelper holds.
        return new DbHelper(app).getAllDurationFiles().stream().map(m -> m.getName() + " " + m.getDuration()).toList();
    }

    /** A short tap, which shows the pop-up's controls. */
    static void tap(View view) {
        // Down and up share one timestamp and point (0, 0), so the view sees a tap with no
        // movement or delay.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
