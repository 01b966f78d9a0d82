/*
 * Wraps one MediaPlayer for a single stream and adds a progress ticker that fires once a second.
 * startStreaming creates the player and prepares it asynchronously. onPrepared starts playback,
 * starts the ticker on the handler and tells rootView. Completion and errors stop the ticker
 * before handing control to rootView. rootView must be assigned before the player calls back,
 * since every callback dereferences it.
 */
package com.evtezo.srilankaradio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

import java.io.IOException;

/**
 * Streams one address through android.media.MediaPlayer. It tells rootView when sound starts, when
 * the stream ends by itself and when the player fails, and shows in textProgress how long it has
 * played.
 */
public class StreamingMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	public Player rootView;
	private TextView textProgress;
	private MediaPlayer mediaPlayer;
	/**
	 * Bound to the looper of the thread that constructs this object, so updater runs there.
	 * Because updater writes to textProgress, construction belongs on the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Counts seconds since playback began. startStreaming never resets it, so a second stream on
	 * the same object continues the count.
	 */
	private int playedSeconds = 0;

	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			// Shows minutes and zero-padded seconds; at 75 the text reads Playing 1:15. The text
			// is written before the increment, so the first tick shows 0:00.
			textProgress.setText("Playing " + playedSeconds / 60 + ":" + String.format("%02d", playedSeconds % 60));
			playedSeconds++;
			// Reposts itself every second until interrupt removes it.
			handler.postDelayed(this, 1000);
		}
	};

	public StreamingMediaPlayer(Context context, TextView textProgress) {
		this.textProgress = textProgress;
	}

	/**
	 * Starts preparing the stream; the player calls back once it can play. The lengths are the
	 * expected size and duration, which a live stream does not have.
	 */
	public void startStreaming(String mediaUrl, long mediaLengthInKb, long mediaLengthInSeconds) throws IOException {
		textProgress.setText("Connecting...");
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setDataSource(mediaUrl);
		mediaPlayer.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		handler.post(updater);
		rootView.startPlayer();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Without removing the ticker, it would overwrite Stopped with a new Playing line a second
		// later.
		interrupt();
		stopStream();
		textProgress.setText("Stopped");
		rootView.stopPlayer();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		interrupt();
		// The return value tells MediaPlayer whether the error was handled. If it is false,
		// MediaPlayer also calls onCompletion, which releases the player.
		return rootView.onError(mp, what, extra);
	}

	/** Stops the progress updates. */
	public void interrupt() {
		handler.removeCallbacks(updater);
	}

	/** Stops and frees the player; the streamer itself stays, with no player. */
	public void stopStream() {
		// The null check makes repeated calls harmless. Afterwards getMediaPlayer returns null
		// until startStreaming runs again.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
}
