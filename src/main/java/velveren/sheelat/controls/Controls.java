/*
 * Changes the shared player state in PlayerConstants and then starts SongService, which brings
 * playback in line with it. Play and pause only set the paused flag; next and previous move the
 * index around the list and always resume playback.
 */
package velveren.sheelat.controls;

import android.content.Context;
import android.content.Intent;

import velveren.sheelat.service.SongService;
import velveren.sheelat.util.PlayerConstants;

/**
 * Changes the player's state and has SongService act on it. Next and previous wrap round the list.
 */
public class Controls {

    public static void playControl(Context context) {
        setPaused(context, false);
    }

    public static void pauseControl(Context context) {
        setPaused(context, true);
    }

    public static void nextControl(Context context) {
        move(context, 1);
    }

    public static void previousControl(Context context) {
        move(context, -1);
    }

    private static void move(Context context, int step) {
        int size = PlayerConstants.SONGS_LIST.size();
        if (size > 0) {
            // Adding size before the modulo keeps the index non-negative: with 3 tracks at index
            // 0, previous gives (0 - 1 + 3) % 3 = 2, and next from 2 gives (2 + 1 + 3) % 3 = 0.
            PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + step + size) % size;
            setPaused(context, false);
        }
    }

    // With no tracks listed there is nothing to play or pause.
    private static void setPaused(Context context, boolean paused) {
        if (!PlayerConstants.SONGS_LIST.isEmpty()) {
            PlayerConstants.SONG_PAUSED = paused;
            // Each change starts the service again; its onStartCommand reads the new state rather
            // than anything in this intent.
            context.startService(new Intent(context, SongService.class));
        }
    }
}
