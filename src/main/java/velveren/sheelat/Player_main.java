/*
 * Builds the player screen from the .mp3 files in the public Downloads folder, sorted and shown
 * without their extension. A tap stores the whole file list and the tapped index in
 * PlayerConstants and then calls Controls, which starts SongService to play it. The play/pause,
 * next and previous buttons act on that same shared state, so they only do something once a track
 * has been tapped.
 */
package velveren.sheelat;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import velveren.sheelat.controls.Controls;
import velveren.sheelat.util.PlayerConstants;

/**
 * Lists the .mp3 files in the public Downloads folder, where Download saves them, and plays the one
 * tapped through Controls.
 */
public class Player_main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_main);

        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".mp3");
                    }
                });
        // listFiles returns null when the folder is missing or unreadable; the list is then simply
        // empty. Arrays.asList gives a fixed-size list that can still be sorted in place.
        final List<File> songs = Arrays.asList(files == null ? new File[0] : files);
        // File compares by path, and all files share one folder, so this sorts by file name; names
        // and songs keep the same indexes.
        Collections.sort(songs);
        String[] names = new String[songs.size()];
        for (int i = 0; i < names.length; i++) {
            // Only a trailing .mp3 is removed: "a.mp3.mp3" is shown as "a.mp3".
            names[i] = songs.get(i).getName().replaceAll("\\.mp3$", "");
        }

        ListView list = (ListView) findViewById(R.id.listSongs);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is stored again on every tap, so SongService always indexes the list
                // this screen showed when the tap happened.
                PlayerConstants.SONGS_LIST = songs;
                PlayerConstants.SONG_NUMBER = position;
                Controls.playControl(Player_main.this);
            }
        });
    }

    public void btnPlayPause(View view) {
        // SONG_PAUSED starts true, so the first press plays; before any track is tapped the list
        // is empty and Controls does nothing.
        if (PlayerConstants.SONG_PAUSED) {
            Controls.playControl(this);
        } else {
            Controls.pauseControl(this);
        }
    }

    public void btnNext(View view) {
        Controls.nextControl(this);
    }

    public void btnPrevious(View view) {
        Controls.previousControl(this);
    }
}
