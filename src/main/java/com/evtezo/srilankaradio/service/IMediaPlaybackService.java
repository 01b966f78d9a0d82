/*
 * Declares the three playback commands and a Stub that is both the Binder and the implementation.
 * asInterface recovers the implementation from a binder by looking up the descriptor, so calls are
 * never marshalled.
 */
package com.evtezo.srilankaradio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The playback service's interface. The service runs in the app's own process, so the binder that
 * bindService hands back is the Stub itself.
 */
public interface IMediaPlaybackService extends IInterface {

	void pause() throws RemoteException;

	void stop() throws RemoteException;

	void open(long[] list, int position) throws RemoteException;

	public static abstract class Stub extends Binder implements IMediaPlaybackService {
		private static final String DESCRIPTOR = "com.evtezo.srilankaradio.service.IMediaPlaybackService";

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
			// returns it.
			attachInterface(this, DESCRIPTOR);
		}

		public static IMediaPlaybackService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// queryLocalInterface yields null for a binder owned by another process, so
			// asInterface then returns null rather than a proxy.
			return (IMediaPlaybackService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
