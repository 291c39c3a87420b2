/*
 * Shows a preview screen for one song before download: it reads the song URL, name and singer from
 * the launching intent, shows the name and singer, and passes the URL to an AudioPlayerView for
 * playback. It also loads a native ad. A back press finishes the activity, and onDestroy releases
 * the player.
 */
package velveren.sheelat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.hugomatilla.audioplayerview.AudioPlayerView;

public class ListenBeforDownlaod extends AppCompatActivity {

    AdRequest adRequest;
    AudioPlayerView audioPlayerView;

    TextView txtname, txtsinger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_befor_downlaod);

        adRequest = new AdRequest.Builder().build();
        NativeExpressAdView adViewnative = (NativeExpressAdView) findViewById(R.id.adViewNative);
        adViewnative.loadAd(adRequest);


        txtname = (TextView) findViewById(R.id.textNameOfShelaListen);
        txtsinger = (TextView) findViewById(R.id.textNameOfSingerListen);
        Intent i = getIntent();
        // Callers must put all three extras under the keys KEYURL, KEYNAME and KEYSINGER, or these
        // reads return null.
        String url = i.getStringExtra("KEYURL");
        String name = i.getStringExtra("KEYNAME");
        String singer = i.getStringExtra("KEYSINGER");
        txtname.setText(name);
        txtsinger.setText(singer);


        audioPlayerView = (AudioPlayerView) findViewById(R.id.btnplayoption);
        // The player is bound to the remote URL here, so playback streams from the network and
        // nothing is downloaded first.
        audioPlayerView.withUrl(url);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled here (repeat count 0), so holding the key does
        // not call onBackPressed repeatedly. Other keys go to the default handler.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // The activity finishes without calling super.onBackPressed.
        finish();
    }

    @Override
    protected void onDestroy() {
        //Remember to release the player
        audioPlayerView.destroy();
        // The player is released before the superclass teardown runs.
        super.onDestroy();
    }
}
