/*
 * Owns at most one MediaPlayer, reached through the Stub that onBind returns. open releases any
 * current player and builds a new one for the url that MusicUtils keeps under the chosen id. It
 * starts playing once asynchronous preparation completes. pause and stop act on whichever player
 * is current.
 */
package com.evtezo.srilankaradio.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the station that open names with android.media.MediaPlayer, in the app's own process.
 */
public class MediaPlaybackService extends Service {
	private MediaPlayer mPlayer;

	private final IMediaPlaybackService.Stub mBinder = new IMediaPlaybackService.Stub() {
		@Override
		public void pause() {
			if (mPlayer != null && mPlayer.isPlaying())
				mPlayer.pause();
		}

		@Override
		public void stop() {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}

		@Override
		public void open(long[] list, int position) {
			// Releasing the current player first keeps a single stream playing, so opening a
			// second station ends the first.
			stop();
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			try {
				// position selects an id from list, and that id must be one that MusicUtils.insert
				// returned, or getUrl throws.
				mPlayer.setDataSource(MusicUtils.getUrl(list[position]));
				mPlayer.prepareAsync();
			} catch (IOException e) {
				// A bad data source is only logged. mPlayer stays set but unprepared, so nothing
				// plays.
				e.printStackTrace();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		if (mPlayer != null)
			mPlayer.release();
		super.onDestroy();
	}
}
