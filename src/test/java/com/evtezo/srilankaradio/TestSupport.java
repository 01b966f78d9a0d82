package com.evtezo.srilankaradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;

import com.evtezo.srilankaradio.service.MediaPlaybackService;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stationapi.StationApi;

/** The host's part in tests: the API stand-in on API_URL, the bound service, reachable streams. */
class TestSupport {

	static StationApi startApi(String applicationId) throws IOException {
		// Only the port of API_URL is used, and the server always listens on 127.0.0.1. A URL with
		// no explicit port gives -1, which InetSocketAddress rejects. The folder path is relative
		// to the working directory.
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.API_URL)).getPort();
		return new StationApi(port, applicationId, new File("stubs/stationapi"));
	}

	static MediaPlaybackService bindPlaybackService() {
		Application app = RuntimeEnvironment.getApplication();
		MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
		// Registers the binder from this instance's onBind, so a bindService call for
		// MediaPlaybackService reaches the same service object that the test holds.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
				service.onBind(null));
		return service;
	}

	static void streamReachable(String url) {
		// ShadowMediaPlayer rejects, in setDataSource, any address without registered media info;
		// this one lasts 3600000 ms (one hour) and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** The message of the alert that the screen shows, once it is shown. */
	static String alertMessage() throws InterruptedException {
		// ProgressDialog is an AlertDialog too, so a loading dialog would otherwise pass as the
		// alert; an empty message means the alert is not filled in yet.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Runs the main looper until done holds, as background work ends. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Ten-second limit; past it, the assertion below fails the test instead of looping
		// forever.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// The sleep gives background threads time to run, and idle then runs what they posted
			// to the main looper, so the next check of done can see it.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
