/*
 * Holds the player state shared by Player_main, Controls and SongService as static fields: the
 * track files, the index of the current one and whether playback is paused. Nothing here guards
 * the fields; callers keep SONG_NUMBER inside SONGS_LIST.
 */
package velveren.sheelat.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The player's shared state: the tracks, the current one and whether it is paused.
 */
public class PlayerConstants {

    public static List<File> SONGS_LIST = new ArrayList<File>();
    // index of the current track in SONGS_LIST
    public static int SONG_NUMBER = 0;
    /**
     * Starts true, so nothing plays until a play call sets it false.
     */
    public static boolean SONG_PAUSED = true;
}
