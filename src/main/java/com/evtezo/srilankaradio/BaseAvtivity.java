/*
 * Holds one StreamingMediaPlayer and one FFmpegMediaPlayer reference behind getters and setters,
 * and offers a lazily created static instance so callers such as playUrl share one player.
 */
package com.evtezo.srilankaradio;

import android.support.v4.app.FragmentActivity;

import wseemann.media.FFmpegMediaPlayer;

public class BaseAvtivity extends FragmentActivity {
	private static BaseAvtivity instance=null;
	private StreamingMediaPlayer audioStreamer;
	private FFmpegMediaPlayer ffmpegPlayer;
	protected BaseAvtivity(){}
	
	/**
	 * Builds the instance with the protected constructor on the first call, so it is a plain
	 * object and not an activity the system started; later calls return that same object.
	 */
	public static BaseAvtivity getInstance(){
		if(instance==null){
			instance=new BaseAvtivity();
		}
		return instance;
	}

	public StreamingMediaPlayer getAudioStreamer() {

		return audioStreamer;
	}

	public void setAudioStreamer(StreamingMediaPlayer audioStreamer) {
		this.audioStreamer = audioStreamer;
	}
	public void setFfmpegPlayer(FFmpegMediaPlayer ffmpegPlayer) {
		this.ffmpegPlayer = ffmpegPlayer;
	}
	public FFmpegMediaPlayer getFfmpegPlayer() {
		return ffmpegPlayer;
	}
	
}
