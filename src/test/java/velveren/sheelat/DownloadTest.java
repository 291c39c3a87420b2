/*
 * Robolectric tests for the Download screen. Each test starts from a database filled by
 * Catalogue.launch and opens Download on the id of NAME, with an ads mode already stored. They
 * cover the listen preview through ListenBeforDownlaod, the storage permission flow, the
 * DownloadManager request and how its success or failure shows on the button, and the results of
 * DatabaseHandler lookups for a name that is missing. startDownload and finish hold the grant,
 * click and status change that several tests share.
 */
package velveren.sheelat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Must name a row of the sample catalogue; the assertions below rely on its singer and url.
     */
    private static final String NAME = "شيلة الوفاء";

    private Application app;
    private Download download;
    private ActionProcessButton button;

    @Before
    public void openTrack() throws Exception {
        Catalogue.launch(Catalogue.SAMPLE);
        app = RuntimeEnvironment.getApplication();
        // Written before Download is built; the success test later expects AdsShown to become
        // true.
        app.getSharedPreferences("prefAds", Context.MODE_PRIVATE).edit().putString("AdsMode", "admob").commit();
        // KEYDATA carries the row id from getOneData, the same extra ListNabil sends on a tap.
        Intent intent = new Intent(app, Download.class).putExtra("KEYDATA", new DatabaseHandler(app).getOneData(NAME));
        download = Robolectric.buildActivity(Download.class, intent).setup().get();
        button = (ActionProcessButton) download.findViewById(R.id.btnDownload);
        // Drops activities started during setup, so each test's getNextStartedActivity sees only
        // what the test itself starts.
        shadowOf(app).clearNextStartedActivities();
    }

    private String text(int id) {
        return ((TextView) download.findViewById(id)).getText().toString();
    }

    private ShadowDownloadManager.ShadowRequest startDownload() {
        // With the write grant in place the click goes straight to DownloadManager instead of
        // asking, and request 0 is the first one enqueued.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.btnClickedDownload(button);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(manager).getRequest(0));
    }

    private void finish(ShadowDownloadManager.ShadowRequest request, int status) {
        request.setStatus(status);
        // Runs main-looper tasks due within the next second, which gives the screen time to react
        // to the new status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsNameAndSingerOfTheRow() {
        assertEquals(NAME, text(R.id.textNameOfShela));
        assertEquals("سالم", text(R.id.textNameOfSinger));
    }

    @Test
    public void previewPlaysTheUrlAndBackReleasesThePlayer() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source reports a length of 60000 ms, so the shadow player accepts the remote
        // url.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Collects the shadow of each MediaPlayer created, because the screen creates its player
        // internally.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        download.findViewById(R.id.btnListenShela).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric only records started activities, so the preview intent is built into a real
        // ListenBeforDownlaod here.
        ActivityController<ListenBeforDownlaod> listen = Robolectric.buildActivity(ListenBeforDownlaod.class, intent).setup();
        assertEquals(NAME, ((TextView) listen.get().findViewById(R.id.textNameOfShelaListen)).getText().toString());

        listen.get().findViewById(R.id.btnplayoption).performClick();
        // Idling lets any posted preparation callback run before the player's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource("https://media.example/shela/wafa.mp3"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Back finishes the preview, and after destroy the player must be in END, meaning it was
        // released.
        listen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(listen.get().isFinishing());
        listen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void downloadAsksPermissionThenSavesToDownloadsAndReportsSuccess() {
        // Without the write grant, the first click asks for permission instead of downloading.
        download.btnClickedDownload(button);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(download).getLastRequestedPermission().requestedPermissions[0]);

        ShadowDownloadManager.ShadowRequest request = startDownload();
        assertEquals("https://media.example/shela/wafa.mp3", request.getUri().toString());
        // The file goes to the public Download folder as the row name plus .mp3, the folder
        // Player_main lists.
        assertTrue(request.getDestination().getPath().endsWith("/Download/" + NAME + ".mp3"));
        // 50 marks a download in progress; the button stays unclickable until it ends.
        assertEquals(50, button.getProgress());
        assertFalse(button.isClickable());
        // The click also logs a trackEvent through MyApplication whose label ends with the row
        // name.
        assertTrue(ShadowLog.getLogsForTag("trackEvent").get(0).msg.endsWith(NAME));

        finish(request, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(100, button.getProgress());
        assertEquals(View.VISIBLE, download.findViewById(R.id.textCompliteDownload).getVisibility());
        assertEquals(View.VISIBLE, download.findViewById(R.id.btnOpenFile).getVisibility());
        // Advances the main looper five more seconds before expecting the ad to have been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(download.AdsShown);

        download.findViewById(R.id.btnOpenFile).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The open-file button views the same path DownloadManager was given.
        assertEquals(request.getDestination().getPath(), view.getData().getPath());
    }

    @Test
    public void readGrantFromDownloadedFilesOpensThePlayer() {
        // Without a read grant this asks for READ_EXTERNAL_STORAGE; answering with a grant is what
        // opens Player_main.
        download.btnDownloadedFile(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(download).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        download.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Player_main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lookupsOfAMissingRowFindNone() {
        DatabaseHandler db = new DatabaseHandler(app);
        // A missing name gives id -1, and lookups by -1 return null rather than throwing.
        assertEquals(-1, db.getOneData("غير موجودة"));
        assertNull(db.getOneIntData(-1));
        assertNull(db.getSheelatData(-1));
    }

    @Test
    public void failedDownloadLetsTheButtonRetry() {
        // On failure the progress becomes -1, the button is clickable again for a retry, and no
        // open-file button appears.
        finish(startDownload(), DownloadManager.STATUS_FAILED);
        assertEquals(-1, button.getProgress());
        assertTrue(button.isClickable());
        assertEquals(View.GONE, download.findViewById(R.id.btnOpenFile).getVisibility());
    }
}
