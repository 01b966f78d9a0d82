/*
 * Stand-in for FFmpegMediaPlayer, which no registry here serves (it also needs native code): the
 * members that Landing.playUrl calls, handing on to android.media.MediaPlayer.
 */
package wseemann.media;

import android.media.MediaPlayer;

import java.io.IOException;

public class FFmpegMediaPlayer {
	/**
	 * Plays through the platform MediaPlayer, so only formats that it decodes will play; the real
	 * class decodes with native FFmpeg.
	 */
	private final MediaPlayer player = new MediaPlayer();

	public interface OnPreparedListener {
		void onPrepared(FFmpegMediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(FFmpegMediaPlayer mp, int what, int extra);
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				listener.onPrepared(FFmpegMediaPlayer.this);
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return listener.onError(FFmpegMediaPlayer.this, what, extra);
			}
		});
	}

	public void reset() {
		player.reset();
	}

	public void setDataSource(String path) throws IOException {
		player.setDataSource(path);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public void start() {
		player.start();
	}

	public void stop() {
		player.stop();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void release() {
		player.release();
	}
}
