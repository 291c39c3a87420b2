// Stand-in for the AudioPlayerView library (not served here): a button that streams the url given to
// withUrl with MediaPlayer; a tap plays, the next pauses.
package com.hugomatilla.audioplayerview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

public class AudioPlayerView extends Button implements View.OnClickListener, MediaPlayer.OnPreparedListener {

    private static final String PLAY = "▶", PAUSE = "❚❚";

    private String url;
    private MediaPlayer mediaPlayer;
    private boolean prepared;

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(PLAY);
        setOnClickListener(this);
    }

    public void withUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(url);
            } catch (IOException e) {
                Log.e("AudioPlayerView", "cannot play " + url, e);
                destroy();
                return;
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setText(PLAY);
        } else if (prepared) {
            onPrepared(mediaPlayer);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        player.start();
        setText(PAUSE);
    }

    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }
}
