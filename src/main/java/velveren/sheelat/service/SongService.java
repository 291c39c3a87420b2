/*
 * Plays the current track from PlayerConstants as a foreground service. Every start command
 * compares the wanted file with the one already loaded, loads a new MediaPlayer only when they
 * differ, then starts or pauses it according to SONG_PAUSED and rebuilds the notification.
 * Notification actions and media buttons go as broadcasts to NotificationBroadcast, and the end of
 * a track goes through Controls.nextControl, which starts this service again. An empty list or a
 * file that cannot be prepared stops the service.
 */
package velveren.sheelat.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import velveren.sheelat.R;
import velveren.sheelat.controls.Controls;
import velveren.sheelat.receiver.NotificationBroadcast;
import velveren.sheelat.util.PlayerConstants;

/**
 * Plays the current track of PlayerConstants and shows a notification whose actions reach
 * NotificationBroadcast. Each start command brings the player in line with PlayerConstants.
 */
public class SongService extends Service implements MediaPlayer.OnCompletionListener {

    private static final String CHANNEL = "player";
    /**
     * One fixed id, so each startForeground call replaces the same notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    private MediaPlayer mediaPlayer;
    /**
     * The file mediaPlayer was prepared with; null whenever there is no player, so the next start
     * command loads afresh.
     */
    private File loadedSong;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Headset and media keys reach NotificationBroadcast.
        ((AudioManager) getSystemService(AUDIO_SERVICE))
                .registerMediaButtonEventReceiver(new ComponentName(this, NotificationBroadcast.class));
        // Notification channels exist only from Android O, where a notification without one is not
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PlayerConstants.SONGS_LIST.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Read without a range check; Player_main sets it from the list it stores, and Controls
        // wraps it inside the list size.
        File song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        // A reload happens only when the track changed, so play after pause resumes the same
        // player where it stopped.
        if (!song.equals(loadedSong)) {
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(song.getPath());
                // prepare is synchronous, so the player can be started as soon as it returns.
                mediaPlayer.prepare();
            } catch (IOException e) {
                Log.e("SongService", "cannot play " + song, e);
                // Releasing also clears loadedSong, so a later command tries this file again.
                releasePlayer();
                stopSelf();
                return START_NOT_STICKY;
            }
            mediaPlayer.setOnCompletionListener(this);
            loadedSong = song;
        }
        if (!PlayerConstants.SONG_PAUSED) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Called on every command with the same id, so the notification always names the current
        // track and offers play while paused, pause while playing.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(song.getName())
                .setContentText(getString(R.string.app_name))
                .addAction(android.R.drawable.ic_media_previous, "السابق", action("previous"))
                .addAction(PlayerConstants.SONG_PAUSED
                        ? new NotificationCompat.Action(android.R.drawable.ic_media_play, "تشغيل", action("play"))
                        : new NotificationCompat.Action(android.R.drawable.ic_media_pause, "إيقاف", action("pause")))
                .addAction(android.R.drawable.ic_media_next, "التالي", action("next"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "إغلاق", action("delete"))
                .build());
        // If the system kills the service it is not restarted; the next Controls call starts it
        // again.
        return START_NOT_STICKY;
    }

    private PendingIntent action(String name) {
        // Gives actions such as "example.player.music.next"; setClass sends the broadcast to
        // NotificationBroadcast only.
        Intent intent = new Intent("example.player.music." + name).setClass(this, NotificationBroadcast.class);
        // All share request code 0, but their actions differ, so each button keeps its own
        // PendingIntent instead of replacing another.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // At the end of a track this moves to the next one, wrapping from the last to the first,
        // and keeps playing.
        Controls.nextControl(this);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        // Leaves the shared state paused, so the next play/pause press in Player_main plays again.
        PlayerConstants.SONG_PAUSED = true;
        super.onDestroy();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            loadedSong = null;
        }
    }
}
