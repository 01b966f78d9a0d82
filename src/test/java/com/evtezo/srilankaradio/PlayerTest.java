/*
 * Tests Player, the single-station screen. Before each test the station API server starts and one
 * stream url is registered as reachable. openPlayer builds the intent Landing would send, and
 * tapPlay presses Play, runs queued main-thread work and returns the streamer's MediaPlayer. The
 * tests cover the logo, starting and stopping playback with the button images and progress text,
 * teardown on back and on destroy, error toasts, broken-stream reports recorded by the server, and
 * cache cleanup.
 */
package com.evtezo.srilankaradio;

import static com.evtezo.srilankaradio.TestSupport.alertMessage;
import static com.evtezo.srilankaradio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stationapi.StationApi;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private static final String STREAM = "http://streams.example.org/lite";
	private final Application app = RuntimeEnvironment.getApplication();
	private StationApi api;

	@Before
	public void startApi() throws IOException {
		api = TestSupport.startApi(app.getString(R.string.APPLICATION_ID));
		// Registered for every test, so preparing STREAM succeeds under the media shadow.
		TestSupport.streamReachable(STREAM);
	}

	@After
	public void stopApi() {
		api.stop();
	}

	/** Opens Player with the extras that Landing hands on. */
	private ActivityController<Player> openPlayer(String id, String url) {
		Intent intent = new Intent(app, Player.class).putExtra("ID", id).putExtra("URL", url)
				.putExtra("TITLE", "Lite FM").putExtra("LOGO", "lite.png");
		return Robolectric.buildActivity(Player.class, intent).setup();
	}

	private static MediaPlayer tapPlay(Player player) {
		player.findViewById(R.id.buttonPlay).performClick();
		// Preparation completes on the main looper, so idling it runs onPrepared and the stream is
		// playing on return.
		shadowOf(Looper.getMainLooper()).idle();
		return player.getAudioStreamer().getMediaPlayer();
	}

	private static int backgroundOf(Player player) {
		// Identifies the button's background by the resource it was created from.
		return shadowOf(player.findViewById(R.id.buttonPlay).getBackground()).getCreatedFromResId();
	}

	/** The colour of the image's middle: each placeholder image is one colour. */
	private static int colourOf(ImageView image) {
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void showsStationAndPlayTapsStartAndStopTheStream() throws Exception {
		// The intent carries only a logo name the server does not have, so Player keeps its
		// fallback image, checked by its colour.
		Intent unknownLogo = new Intent(app, Player.class).putExtra("LOGO", "none.png");
		ImageView icon = (ImageView) Robolectric.buildActivity(Player.class, unknownLogo).setup().get().findViewById(R.id.playlogo);
		assertEquals(0xfffb8c00, colourOf(icon));

		Player player = openPlayer("1", STREAM).get();
		assertEquals("Player", ((TextView) player.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals("Lite FM", ((TextView) player.findViewById(R.id.playtitle)).getText().toString());
		ImageView logo = (ImageView) player.findViewById(R.id.playlogo);
		// The downloaded logo replaces the fallback image asynchronously.
		waitFor(() -> colourOf(logo) == 0xff43a047);

		MediaPlayer mp = tapPlay(player);
		assertTrue(mp.isPlaying());
		assertEquals(DataSource.toDataSource(STREAM), shadowOf(mp).getDataSource());
		View animator = player.findViewById(R.id.animator);
		assertEquals(View.VISIBLE, animator.getVisibility());
		assertNotNull(animator.getAnimation());
		// Playing switches the button to its on image.
		assertEquals(R.drawable.play_button_blue_on, backgroundOf(player));
		assertTrue(((TextView) player.findViewById(R.id.textViewProgress)).getText().toString().startsWith("Playing"));

		// A second tap stops playback: the player is released, the streamer dropped and the button
		// shows off.
		player.findViewById(R.id.buttonPlay).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertNull(player.getAudioStreamer());
		assertEquals(R.drawable.play_button_blue_off, backgroundOf(player));
	}

	@Test
	public void backAndLeavingTheScreenStopTheAudio() {
		Player player = openPlayer("1", STREAM).get();
		MediaPlayer mp = tapPlay(player);
		// Back stops the audio and finishes the screen.
		player.findViewById(R.id.buttonBack).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertTrue(player.isFinishing());

		ActivityController<Player> controller = openPlayer("1", STREAM);
		MediaPlayer other = tapPlay(controller.get());
		// Destroying the screen without pressing back stops the audio too.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(other).getState());
	}

	@Test
	public void streamErrorsToastAndResetTheButton() {
		Player player = openPlayer("1", STREAM).get();
		MediaPlayer mp = tapPlay(player);
		// The background is set to off first, so the check below shows the error path itself sets
		// the on image.
		player.findViewById(R.id.buttonPlay).setBackgroundResource(R.drawable.play_button_blue_off);
		// Raises a server-died error. The streamer stops its ticker and forwards the error to
		// Player.
		shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertEquals("Stream Error!\n\nThis Channel May Be Off Air. Please Try Again Later.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play_button_blue_on, backgroundOf(player));
		assertFalse(mp.isPlaying());

		int shown = ShadowToast.shownToastCount();
		// An unrecognised code shows no toast.
		player.onError(null, 42, 0);
		assertEquals(shown, ShadowToast.shownToastCount());

		String offAir = "http://streams.example.org/off-air";
		// setDataSource throws for this url, so the tap fails before preparation and shows the
		// initialize message.
		ShadowMediaPlayer.addException(DataSource.toDataSource(offAir), new IOException("unreachable"));
		openPlayer("1", offAir).get().findViewById(R.id.buttonPlay).performClick();
		assertEquals("Stream Error!\n\nUnable to initialize stream. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportingABrokenStreamThanksAndTheApiRecordsIt() throws Exception {
		// Reports station id 2; the server counts reports per id.
		Player player = openPlayer("2", STREAM).get();
		player.findViewById(R.id.buttonBroken).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Report Broken Stream?", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A progress dialog is shown while the report is sent.
		assertEquals("Reporting Broken Stream", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		waitFor(() -> "Thank you for reporting.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, api.reportsOf("2"));
	}

	@Test
	public void refusedOrBrokenReportShowsItsMessage() throws Exception {
		// The server does not know id 99 and refuses with Unknown station; Ok then finishes the
		// screen.
		Player player = openPlayer("99", STREAM).get();
		player.findViewById(R.id.buttonBroken).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Unknown station.", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());

		// A null answer shows Network Error.
		player.response(null);
		assertEquals("Network Error.", alertMessage());
	}

	@Test
	public void playerStartAndLandingDeleteOnlyEroxCacheEntries() throws IOException {
		File cache = app.getCacheDir();
		// Player setup and Landing.clearApplicationData are each checked against a freshly created
		// set of files.
		Runnable[] cleanUps = { () -> openPlayer("1", STREAM),
				() -> Robolectric.buildActivity(Landing.class).setup().get().clearApplicationData() };
		for (Runnable cleanUp : cleanUps) {
			new File(cache, "erox_buffers/part").mkdirs();
			new File(cache, "erox_buffers/part/a.dat").createNewFile();
			// Names containing erox are deleted, and directories are removed with their contents.
			// aerox.dat shows the match is not limited to names that start with erox, and keep.dat
			// must survive.
			new File(cache, "aerox.dat").createNewFile();
			new File(cache, "keep.dat").createNewFile();
			cleanUp.run();
			assertFalse(new File(cache, "erox_buffers").exists());
			assertFalse(new File(cache, "aerox.dat").exists());
			assertTrue(new File(cache, "keep.dat").exists());
		}
	}
}
