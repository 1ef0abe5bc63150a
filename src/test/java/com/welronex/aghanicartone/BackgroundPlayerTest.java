/*
 * Plays audio end to end under Robolectric, with ShadowMediaPlayer answering for the media
 * sources. start registers four sources, resets BackgroundPlayer's static flags, creates and
 * starts the service, then opens an activity on a category's audios. Each test taps rows or
 * player-bar items and advances the main looper by fixed amounts to reach preparation and
 * completion. It then checks the loader, the player bar, the icon, the notification and the player
 * state. The service is built before the activity, which starts and binds it in onCreate.
 */
package com.welronex.aghanicartone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayerTest {
    ServiceController<BackgroundPlayer> service;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        for (int id = 1; id <= 4; id++) {
            // Each source gets a 1000 ms duration and a 100 ms preparation delay, which is why the
            // tests idle 100 ms to finish preparing and 1000 ms to reach the end.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/audio/" + id + ".mp3"), new ShadowMediaPlayer.MediaInfo(1000, 100));
        }
        // BackgroundPlayer keeps its state in static fields that outlive a test, so that state is
        // reset here before the service and the activity are built.
        BackgroundPlayer.Repeat_Audio = BackgroundPlayer.Shuffle_Audios = false;
        BackgroundPlayer.CurrentAudioId = 0;
        service = Robolectric.buildService(BackgroundPlayer.class).create().startCommand(0, 0);
        open();
    }

    void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
        ((RecyclerView) activity.findViewById(R.id.categories_rcv)).getChildAt(1).findViewById(R.id.rev_data).performClick();
        idle(0);
    }

    void idle(int millis) {
        // idleFor moves the paused main looper's clock forward by millis and runs every task due
        // by then, so idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void tapAudio(int row) {
        ((RecyclerView) activity.findViewById(R.id.audios_rcv)).getChildAt(row).findViewById(R.id.contentData).performClick();
    }

    void tapControl(int id) {
        // Runs the toolbar's OnMenuItemClickListener as a tap would.
        MainActivity.PlayerAudioToolbar.getMenu().performIdentifierAction(id, 0);
    }

    int playPauseIcon() {
        return shadowOf(MainActivity.PlayerAudioToolbar.getMenu().findItem(R.id.action_play_pause).getIcon()).getCreatedFromResId();
    }

    Notification notification() {
        // Returns null when nothing is posted under BackgroundPlayer.notifyID.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(BackgroundPlayer.notifyID);
    }

    @Test
    public void rowTapOnlineStreamsTheSongWithBarAndNotification() {
        tapAudio(1);
        // While the audio prepares, the loader shows and the bar stays hidden, yet the
        // notification is already posted; preparation completes 100 ms later.
        assertEquals(View.VISIBLE, MainActivity.loadingAudio.getVisibility());
        assertEquals(View.GONE, MainActivity.PlayerAudioToolbar.getVisibility());
        assertEquals("Mountain Quest", shadowOf(notification()).getContentTitle());
        assertEquals(MainActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
        idle(100);
        assertEquals(View.GONE, MainActivity.loadingAudio.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.PlayerAudioToolbar.getVisibility());
        assertEquals("Mountain Quest", MainActivity.PlayerAudioToolbar.getTitle());
        assertEquals("Trail Band", MainActivity.PlayerAudioToolbar.getSubtitle());
        assertEquals(R.drawable.pause, playPauseIcon());
        assertTrue(BackgroundPlayer.isAudioPlaying());
    }

    @Test
    public void rowTapOfflineShowsNoConnectionAndPlaysNothing() {
        // A null active network reads as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapAudio(0);
        idle(100);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(BackgroundPlayer.player).getState());
        assertNull(notification());
    }

    @Test
    public void pauseResumesAndRepeatReplaysAtTheEnd() {
        tapAudio(0);
        idle(100);
        tapControl(R.id.action_play_pause);
        assertFalse(BackgroundPlayer.isAudioPlaying());
        assertEquals(R.drawable.play, playPauseIcon());
        tapControl(R.id.action_play_pause);
        assertTrue(BackgroundPlayer.isAudioPlaying());
        assertEquals(R.drawable.pause, playPauseIcon());
        // Repeat is switched on while the audio plays, so after 1000 ms the audio ends and is
        // prepared again. Switching repeat off lets the next end stop playback.
        tapControl(R.id.action_repeat);
        idle(1000);
        assertEquals(View.VISIBLE, MainActivity.loadingAudio.getVisibility());
        idle(100);
        assertEquals("Ocean Voyage", BackgroundPlayer.CurrentAudio.getTitle());
        assertTrue(BackgroundPlayer.isAudioPlaying());
        tapControl(R.id.action_repeat);
        idle(1000);
        assertFalse(BackgroundPlayer.isAudioPlaying());
    }

    @Test
    public void shuffleMovesOnThroughTheShuffledList() {
        // Shuffle with nothing playing reorders BackgroundPlayer.audios in place and starts its
        // first entry. After one full length plus preparation, the second entry plays.
        tapControl(R.id.action_shuffle);
        idle(100);
        assertEquals(4, BackgroundPlayer.audios.size());
        assertSame(BackgroundPlayer.audios.get(0), BackgroundPlayer.CurrentAudio);
        idle(1000);
        idle(100);
        assertSame(BackgroundPlayer.audios.get(1), BackgroundPlayer.CurrentAudio);
        assertTrue(BackgroundPlayer.isAudioPlaying());
    }

    @Test
    public void closingReleasesThePlayerAndLeavesTheForegroundAndReopeningPlaysAgain() {
        assertEquals(BackgroundPlayer.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        tapAudio(0);
        idle(100);
        controller.destroy();
        // Destroying the activity unbinds its one connection, stops the service and removes the
        // notification.
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        assertEquals(BackgroundPlayer.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertNull(notification());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        MediaPlayer released = BackgroundPlayer.player;
        // ASSERT makes any call made on the player in an invalid state fail the test.
        shadowOf(released).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Unbinding the service must release the player, leaving it in END.
        service.unbind();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        // After rebinding and reopening, playing works again, so a new player must be made.
        service.bind();
        open();
        tapAudio(0);
        idle(100);
        assertTrue(BackgroundPlayer.isAudioPlaying());
    }
}
