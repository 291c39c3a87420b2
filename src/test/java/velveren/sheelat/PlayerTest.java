/*
 * Robolectric tests that drive the player from the home screen's downloaded-tracks button through
 * Player_main and SongService, then check which file the newest shadow MediaPlayer holds and
 * whether it is started or paused. Setup writes two mp3 files and one text file into the public
 * Downloads folder and resets the static PlayerConstants fields, which outlive a single test.
 * Robolectric only records startService calls, so after each control the test calls serviceActs.
 * That checks SongService was asked to start and then replays a start command on the service
 * created once in openPlayer. Media-key and notification broadcasts need the main looper idled
 * before their effects can be seen.
 */
package velveren.sheelat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import velveren.sheelat.receiver.NotificationBroadcast;
import velveren.sheelat.service.SongService;
import velveren.sheelat.util.PlayerConstants;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private Application app;
    private File downloads;
    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener
     * set in setup; current() reads the last one.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Player_main player;
    private ServiceController<SongService> service;

    @Before
    public void twoTracksInDownloads() throws Exception {
        app = RuntimeEnvironment.getApplication();
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // b.mp3 is created before a.mp3 and a text file sits beside them, so the first test's
        // expectation of two entries starting with "a" shows both sorting and filtering.
        for (String name : new String[]{"b.mp3", "a.mp3", "notes.txt"}) {
            new File(downloads, name).createNewFile();
        }
        // These fields are static and shared with the app code, so each test starts from an empty
        // list, index 0 and the paused state.
        PlayerConstants.SONGS_LIST = new ArrayList<File>();
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        // Gives every data source a 60000 ms duration and zero preparation delay, so
        // ShadowMediaPlayer accepts the track paths instead of rejecting an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
    }

    /** Opens the player from the home screen, as the downloaded-tracks button does. */
    private ListView openPlayer() {
        // Granted before any screen is built, so reading the Downloads folder is permitted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops activities started while MainActivity set up, so the next started activity checked
        // below is the one the button launched.
        shadowOf(app).clearNextStartedActivities();
        main.btnDownloadedFile(null);
        assertEquals(Player_main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the player is built
        // here by hand. The service is only created, and its start commands are replayed in
        // serviceActs.
        player = Robolectric.buildActivity(Player_main.class).setup().get();
        service = Robolectric.buildService(SongService.class).create();
        return (ListView) player.findViewById(R.id.listSongs);
    }

    /** Runs the start command that the last control sent to SongService. */
    private void serviceActs() {
        // getNextStartedService consumes the record it returns, so each call matches exactly one
        // start request from the control just used.
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.startCommand(0, 1);
    }

    private ShadowMediaPlayer current() {
        // Throws IndexOutOfBoundsException if no MediaPlayer has been created yet.
        return players.get(players.size() - 1);
    }

    private void assertPlaying(String name) {
        // Compares against the file's path wrapped as a Robolectric DataSource, so the service
        // must have set the data source from that exact path.
        assertEquals(DataSource.toDataSource(new File(downloads, name).getPath()), current().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, current().getState());
    }

    private void broadcast(Intent intent) {
        // setClass makes the intent explicit so it reaches NotificationBroadcast; idling the main
        // looper then delivers it before any state is read.
        app.sendBroadcast(intent.setClass(app, NotificationBroadcast.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsDownloadedTracksAndPlaysTheOneTapped() {
        ListView list = openPlayer();
        // Two entries: the text file is left out, and a.mp3 is listed first as "a", without its
        // extension.
        assertEquals(2, list.getCount());
        assertEquals("a", list.getAdapter().getItem(0));

        // Position 1 is b.mp3 in that sorted list.
        list.performItemClick(null, 1, 1);
        serviceActs();
        assertPlaying("b.mp3");

        // From b, the last track, next wraps round to a.
        player.btnNext(null);
        serviceActs();
        assertPlaying("a.mp3");

        player.btnPlayPause(null);
        serviceActs();
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(ShadowMediaPlayer.State.PAUSED, current().getState());

        // From a, the first track, previous wraps round to b.
        player.btnPrevious(null);
        serviceActs();
        assertPlaying("b.mp3");
    }

    @Test
    public void mediaKeysAndNotificationActionsReachControls() throws Exception {
        // Position 0 plays a.mp3.
        openPlayer().performItemClick(null, 0, 0);
        serviceActs();

        // The flag is checked before serviceActs, so the receiver itself marks the track paused
        // before asking the service to act.
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertTrue(PlayerConstants.SONG_PAUSED);
        serviceActs();
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        serviceActs();
        assertPlaying("b.mp3");

        // Indexes 1, 2 and 3 act as play/pause, next and close below; this array is reused for the
        // first play/pause.
        Notification.Action[] actions = shadowOf(service.get()).getLastForegroundNotification().actions;
        // From b, next wraps round to a.
        actions[2].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        serviceActs();
        assertPlaying("a.mp3");

        actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerConstants.SONG_PAUSED);
        serviceActs();
        // Read again after the pause was acted on, so the resume uses the newest notification's
        // actions.
        actions = shadowOf(service.get()).getLastForegroundNotification().actions;
        actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerConstants.SONG_PAUSED);
        serviceActs();

        // Close stops SongService and opens MainActivity; no start command follows, so serviceActs
        // is not called.
        actions[3].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
