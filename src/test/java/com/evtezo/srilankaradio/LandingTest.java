/*
 * Drives Landing, the station grid, through Robolectric against TestSupport's station API server.
 * openLanding enters the grid from MainTab as a user does and keeps the controller, so tests can
 * recreate, pause or destroy the screen. openLoadedLanding also starts the server and waits for
 * its four stations. The tests cover the loading and refusal dialogs, search filtering, state
 * restore, playback through the bound service and the shared FFmpeg player, error toasts, offline
 * taps and the ad lifecycle.
 */
package com.evtezo.srilankaradio;

import static com.evtezo.srilankaradio.TestSupport.alertMessage;
import static com.evtezo.srilankaradio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtezo.srilankaradio.service.MediaPlaybackService;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stationapi.StationApi;
import wseemann.media.FFmpegMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StationApi api;
	private ActivityController<Landing> controller;

	/**
	 * Stops whichever server a test left running; tests that never start one leave api null.
	 */
	@After
	public void stopApi() {
		if (api != null)
			api.stop();
	}

	/** Starts the app at MainTab and taps Streams, as a user does. */
	private Landing openLanding() {
		MainTab home = Robolectric.buildActivity(MainTab.class).setup().get();
		home.findViewById(R.id.buttonStreams).performClick();
		// Passes on the intent MainTab started, so Landing sees what a user launch gives it.
		controller = Robolectric.buildActivity(Landing.class, shadowOf(home).getNextStartedActivity()).setup();
		return controller.get();
	}

	private Landing openLoadedLanding() throws Exception {
		api = TestSupport.startApi(app.getString(R.string.APPLICATION_ID));
		final Landing landing = openLanding();
		waitFor(() -> grid(landing).getAdapter().getCount() == 4);
		return landing;
	}

	private static GridView grid(Landing landing) {
		return (GridView) landing.findViewById(R.id.gridView);
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and wifi info are removed, so neither network reports a connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
	}

	@Test
	public void showsEachStationWithItsLogo() throws Exception {
		api = TestSupport.startApi(app.getString(R.string.APPLICATION_ID));
		Landing landing = openLanding();
		// Read right after setup, while the request is still in flight.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Loading URLs...", shadowOf((ProgressDialog) loading).getMessage().toString());

		waitFor(() -> grid(landing).getAdapter().getCount() == 4);
		// The loading dialog is dismissed once the list arrives.
		assertFalse(loading.isShowing());
		// In the server's order, position 1 is City FM.
		View cell = grid(landing).getAdapter().getView(1, null, grid(landing));
		assertEquals("City FM", ((TextView) cell.findViewById(R.id.title)).getText().toString());
		ImageView logo = (ImageView) cell.findViewById(R.id.logo);
		// The tag holds the full logo url built from API_URL, IMG_URL and the file name. The image
		// loader compares it before setting the bitmap.
		assertEquals(app.getString(R.string.API_URL) + app.getString(R.string.IMG_URL) + "city.png", logo.getTag());
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void refusalShowsItsMessageAndOkClosesTheScreen() throws Exception {
		// This server is set up for another id, so it refuses the app's id with Unknown
		// application.
		api = TestSupport.startApi("another-application");
		Landing landing = openLanding();
		assertEquals("Unknown application.", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the queued click work, so the screen's finish is visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(landing.isFinishing());
	}

	@Test
	public void noServerOrNoNetworkShowsInternetConnectionError() throws Exception {
		// No server is running, so the request fails and the connection error is shown.
		openLanding();
		assertEquals("Internet connection error.", alertMessage());

		// Clears the first alert, so the second check sees a newly shown one.
		ShadowAlertDialog.reset();
		goOffline();
		openLanding();
		assertEquals("Internet connection error.", alertMessage());
	}

	@Test
	public void answerOfWrongShapeShowsNetworkError() throws Exception {
		Landing landing = openLoadedLanding();
		// Both an empty array, which is not the expected object, and a null answer lead to Network
		// Error.
		landing.response(new JSONArray("[]"));
		assertEquals("Network Error.", alertMessage());
		ShadowAlertDialog.reset();
		landing.response(null);
		assertEquals("Network Error.", alertMessage());
	}

	@Test
	public void searchFiltersByNameAndButtonShowsAllAgain() throws Exception {
		Landing landing = openLoadedLanding();
		EditText search = (EditText) landing.findViewById(R.id.EditText01);
		// fm matches two stations, with Lite FM first.
		search.setText("fm");
		assertEquals(2, grid(landing).getAdapter().getCount());
		View first = grid(landing).getAdapter().getView(0, null, grid(landing));
		assertEquals("Lite FM", ((TextView) first.findViewById(R.id.title)).getText().toString());

		// button1 clears the field and brings back all four stations.
		landing.findViewById(R.id.button1).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(4, grid(landing).getAdapter().getCount());
	}

	@Test
	public void recreatedScreenRestoresListAndSearchWithoutFetching() throws Exception {
		// gold matches a single station.
		Landing landing = openLoadedLanding();
		((EditText) landing.findViewById(R.id.EditText01)).setText("gold");
		// With the server gone, any new fetch would fail, so a restored list can only come from
		// saved state.
		api.stop();
		api = null;
		Dialog before = ShadowDialog.getLatestDialog();

		Landing restored = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is unchanged, so no new loading dialog appeared.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(4, restored.mylist.size());
		// Both the full list and the search text survive: four stations are kept and one is shown.
		assertEquals(1, grid(restored).getAdapter().getCount());
	}

	@Test
	public void recreatedBeforeTheFirstAnswerFetchesAgain() throws Exception {
		api = TestSupport.startApi(app.getString(R.string.APPLICATION_ID));
		Bundle saved = new Bundle();
		// An empty saved list counts as no answer yet, so the screen fetches again.
		saved.putSerializable("list", new ArrayList<HashMap<String, String>>());
		Landing restored = Robolectric.buildActivity(Landing.class).setup(saved).get();
		waitFor(() -> grid(restored).getAdapter().getCount() == 4);
	}

	@Test
	public void tapPlaysStationInServiceAndOpensPlayer() throws Exception {
		// Bound before Landing opens, so a tap reaches this service instance.
		MediaPlaybackService service = TestSupport.bindPlaybackService();
		Landing landing = openLoadedLanding();
		String lite = landing.mylist.get(0).get("url");
		String city = landing.mylist.get(1).get("url");
		TestSupport.streamReachable(lite);
		TestSupport.streamReachable(city);
		GridView grid = grid(landing);

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the service's private player to see what it is playing.
		MediaPlayer first = ReflectionHelpers.getField(service, "mPlayer");
		assertTrue(first.isPlaying());
		assertEquals(DataSource.toDataSource(lite), shadowOf(first).getDataSource());
		Intent player = shadowOf(landing).getNextStartedActivity();
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		// ID travels as a string, and LOGO is the bare file name rather than a url.
		assertEquals("1", player.getStringExtra("ID"));
		assertEquals(lite, player.getStringExtra("URL"));
		assertEquals("Lite FM", player.getStringExtra("TITLE"));
		assertEquals("lite.png", player.getStringExtra("LOGO"));

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Opening a second station released the first player, which is now in END state, before
		// the new one started.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		MediaPlayer second = ReflectionHelpers.getField(service, "mPlayer");
		assertTrue(second.isPlaying());
		assertEquals(DataSource.toDataSource(city), shadowOf(second).getDataSource());
	}

	@Test
	public void offlineTapAlertsAndServiceLifecycleClosesAndUnbinds() throws Exception {
		TestSupport.bindPlaybackService();
		Landing landing = openLoadedLanding();
		// Drains any activity already recorded as started, so the assertNull below concerns only
		// the offline tap.
		shadowOf(landing).getNextStartedActivity();
		goOffline();
		GridView grid = grid(landing);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Offline, the tap shows an alert instead of playing and starts no activity.
		assertEquals("Network Error. Please Check your Internet connection.", alertMessage());
		assertNull(shadowOf(landing).getNextStartedActivity());

		// Losing the service finishes the screen.
		landing.onServiceDisconnected(null);
		assertTrue(landing.isFinishing());
		controller.destroy();
		// Landing is itself the ServiceConnection, and destroying it unbinds.
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(landing));
	}

	@Test
	public void playUrlReusesTheOneSharedPlayer() throws Exception {
		// No server is needed: playUrl uses the app-wide FFmpeg player held by BaseAvtivity.
		Landing landing = openLanding();
		TestSupport.streamReachable("http://streams.example.org/a");
		TestSupport.streamReachable("http://streams.example.org/b");
		landing.playUrl("http://streams.example.org/a");
		shadowOf(Looper.getMainLooper()).idle();
		FFmpegMediaPlayer shared = BaseAvtivity.getInstance().getFfmpegPlayer();
		assertTrue(shared.isPlaying());

		landing.playUrl("http://streams.example.org/b");
		shadowOf(Looper.getMainLooper()).idle();
		// The same instance serves the second url, so playUrl switches source instead of creating
		// a new player.
		assertSame(shared, BaseAvtivity.getInstance().getFfmpegPlayer());
		assertTrue(shared.isPlaying());
	}

	@Test
	public void landingErrorsToast() throws Exception {
		Landing landing = openLanding();
		// A server-died error shows the off-air toast, while an unrecognised code shows nothing.
		landing.onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertEquals("Stream Error!\n\nThis Channel May Be Off Air. Please Try Again Later.", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		landing.onError(null, 42, 0);
		assertEquals(shown, ShadowToast.shownToastCount());
		// displayError puts Error! and a blank line before the message.
		landing.displayError("Stream lost");
		assertEquals("Error!\n\nStream lost", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adsFollowEachScreen() throws Exception {
		Landing landing = openLanding();
		AdView ad = (AdView) landing.findViewById(R.id.ad);
		// The ad view's state follows the screen's lifecycle: resumed after setup, then paused,
		// then destroyed.
		assertTrue(ad.getAdListener() instanceof ToastAdListener);
		assertEquals("resumed", ad.state);
		controller.pause();
		assertEquals("paused", ad.state);
		controller.destroy();
		assertEquals("destroyed", ad.state);

		// Player follows the same rule.
		ActivityController<Player> player = Robolectric.buildActivity(Player.class).setup();
		AdView playerAd = (AdView) player.get().findViewById(R.id.ad);
		assertEquals("resumed", playerAd.state);
		player.pause().destroy();
		assertEquals("destroyed", playerAd.state);
	}
}
