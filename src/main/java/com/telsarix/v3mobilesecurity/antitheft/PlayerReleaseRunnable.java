/*
 * Stops and releases the ring player, if there is one, then unregisters the volume observer to end
 * the ring session. A released MediaPlayer cannot be restarted, so this runs once per player.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.media.MediaPlayer;

class PlayerReleaseRunnable implements Runnable {

	final ATCommandService service;
	final MediaPlayer player;
	final VolumeObserver observer;

	PlayerReleaseRunnable(ATCommandService service,
			MediaPlayer mediaPlayer, VolumeObserver volumeObserver) {
		this.service = service;
		player = mediaPlayer;
		observer = volumeObserver;
	}

	public void run() {

		if(null != player) {
			player.stop();
			player.release();
		}

		service.getApplication().getContentResolver()
				.unregisterContentObserver(observer);
	}

}
