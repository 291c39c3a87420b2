/*
 * Turns hardware media-button key events and the custom "example.player.music.*" notification
 * actions into player commands through Controls. Play/pause toggles on the shared
 * PlayerConstants.SONG_PAUSED flag. The delete action stops SongService and brings up
 * MainActivity.
 */
package velveren.sheelat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import velveren.sheelat.MainActivity;
import velveren.sheelat.controls.Controls;
import velveren.sheelat.service.SongService;
import velveren.sheelat.util.PlayerConstants;

public class NotificationBroadcast extends BroadcastReceiver {

	/**
	 * Returns the receiver's fully qualified class name.
	 */
	public String ComponentName() {
		return getClass().getName();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			KeyEvent event = (KeyEvent) intent.getExtras().get(
					Intent.EXTRA_KEY_EVENT);

			// Only key-down events act, so one press, which sends both down and up, triggers a
			// single command.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {

					// The headset hook and play/pause keys both toggle: pause when playing, play
					// when paused.
					if (!PlayerConstants.SONG_PAUSED) {

						Controls.pauseControl(context);
					} else {
						Controls.playControl(context);
					}

					break;
				}
				case KeyEvent.KEYCODE_MEDIA_NEXT: {

					Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
					Controls.nextControl(context);
				}
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:{

					Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
					Controls.previousControl(context);
				}
					break;
				}

		} else {
			if (intent.getAction().equals("example.player.music.play")) {

				Controls.playControl(context);

			} else if (intent.getAction().equals(
					"example.player.music.pause")) {

				Controls.pauseControl(context);

			} else if (intent.getAction().equals("example.player.music.next")) {

				Controls.nextControl(context);

			} else if (intent.getAction().equals(
					"example.player.music.delete")) {

				Intent i = new Intent(context, SongService.class);
				context.stopService(i);
				Intent in = new Intent(context, MainActivity.class);
				// NEW_TASK is needed because the receiver's context is not an Activity.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);

			} else if (intent.getAction().equals(
					"example.player.music.previous")) {

				Controls.previousControl(context);

			}

		}
	}
}
