/*
 * Static helpers shared by the screens. bindToService binds a screen to MediaPlaybackService,
 * creating the service if needed, and returns a token that unbindFromService later uses to undo
 * that binding. insert and getUrl keep a process-wide list of stream urls in which an id is simply
 * the list index.
 */
package com.evtezo.srilankaradio.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.ArrayList;

/**
 * Binds screens to the playback service, and keeps the stations that the service opens by id.
 */
public class MusicUtils {
	/**
	 * Only ever grows, so issued ids stay valid for the life of the process. Access goes through
	 * the synchronized methods, which share the class lock.
	 */
	private static final ArrayList<String> urls = new ArrayList<String>();

	public static class ServiceToken {
		Context mContext;
		ServiceConnection mConnection;

		ServiceToken(Context context, ServiceConnection connection) {
			mContext = context;
			mConnection = connection;
		}
	}

	public static ServiceToken bindToService(Activity activity, ServiceConnection connection) {
		activity.bindService(new Intent(activity, MediaPlaybackService.class), connection, Context.BIND_AUTO_CREATE);
		return new ServiceToken(activity, connection);
	}

	public static void unbindFromService(ServiceToken token) {
		token.mContext.unbindService(token.mConnection);
	}

	/**
	 * Keeps the station's stream address and returns the id that the service's open takes.
	 */
	public static synchronized long insert(Context context, String url, String title, String img) {
		urls.add(url);
		// Ids count from zero in insertion order: the third url stored gets id 2. Storing the same
		// url twice yields two ids.
		return urls.size() - 1;
	}

	static synchronized String getUrl(long id) {
		// Narrows the id to int; an id outside the list makes get throw IndexOutOfBoundsException.
		return urls.get((int) id);
	}
}
