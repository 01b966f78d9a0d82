/*
 * Robolectric tests for Utils. CopyStream must copy a 2500-byte stream exactly and must let an
 * IOException from the source reach the caller. getConnectivityStatus must be false with no mobile
 * or Wi-Fi entry, and true when either one is connecting or connected.
 */
package com.evtezo.srilankaradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void copyStreamCopiesEveryChunkAndPassesOnAReadError() throws IOException {
		byte[] data = new byte[2500];
		// A fixed seed gives the same bytes on every run, so a failure can be repeated.
		new Random(1).nextBytes(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utils.CopyStream(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());

		// The first stream yields all 2500 bytes, then the second one throws on its first read,
		// like a connection dropped mid-copy. InputStream's default bulk read passes on an
		// exception from the first read().
		InputStream dropped = new SequenceInputStream(new ByteArrayInputStream(data), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		assertThrows(IOException.class, () -> Utils.CopyStream(dropped, new ByteArrayOutputStream()));
	}

	@Test
	public void connectedOrConnectingMobileOrWifiCounts() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both entries null is the no-network case, where the result must be false.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(Utils.getConnectivityStatus(context));

		// The arguments are the detailed state, type, subtype 0, available and state. A network
		// that is still connecting already counts.
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(Utils.getConnectivityStatus(context));

		// Wi-Fi is cleared first, so the last assertion rests on the mobile entry alone.
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Utils.getConnectivityStatus(context));
	}
}
