/*
 * Walks the app end to end as a user would, printing what each screen shows instead of asserting.
 * It opens the station grid from MainTab, searches, taps a station, plays and stops it in Player,
 * and reports it broken. TestSupport supplies the station API server, the bound playback service
 * and reachable stream urls, and waitFor bridges the background network and image work. If the API
 * refuses the application id, the run prints the dialog, taps Ok and ends early.
 */
package com.evtezo.srilankaradio;

import static com.evtezo.srilankaradio.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stationapi.StationApi;

/**
 * The README's start: the API stand-in and the app, MainTab launched in Robolectric, with a user's
 * taps. -Dapplication=ID starts the stand-in for another application id. Not run with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// MainTab is built before the server so that its resources supply the default application
		// id.
		MainTab home = Robolectric.buildActivity(MainTab.class).setup().get();
		StationApi api = TestSupport.startApi(System.getProperty("application", home.getString(R.string.APPLICATION_ID)));
		// Binding creates the playback service, so a grid tap can open a station in it.
		TestSupport.bindPlaybackService();
		try {
			show("Home", home.getWindow().getDecorView());
			home.findViewById(R.id.buttonStreams).performClick();
			Landing landing = Robolectric.buildActivity(Landing.class, shadowOf(home).getNextStartedActivity()).setup().get();
			GridView grid = (GridView) landing.findViewById(R.id.gridView);
			// Ends when either the list loads or an alert appears. dialog() ignores the loading
			// ProgressDialog, so that dialog does not end the wait early.
			waitFor(() -> grid.getAdapter().getCount() > 0 || dialog() != null);
			if (dialog() != null) {
				System.out.println("Landing shows the dialog: " + shadowOf(dialog()).getMessage());
				dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
				// Runs the work the click queued, so the finishing state can be read.
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("Tapped Ok; Landing is closing: " + landing.isFinishing());
				return;
			}
			// Registers every station's stream url, so playing any of them can succeed.
			for (HashMap<String, String> station : landing.mylist)
				TestSupport.streamReachable(station.get("url"));
			show("Landing", landing.getWindow().getDecorView());
			showGrid(grid);
			((EditText) landing.findViewById(R.id.EditText01)).setText("fm");
			System.out.println("Typed \"fm\" into the search field:");
			showGrid(grid);
			// Search clears the field and shows the full list again.
			landing.findViewById(R.id.button1).performClick();
			System.out.println("Tapped Search:");
			showGrid(grid);

			// getView with a null convertView builds a fresh cell for the click; the station at
			// position 0 is the one played.
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Tapped " + landing.mylist.get(0).get("item") + ": the playback service plays it");
			// Landing's started intent carries the station extras that Player reads.
			Player player = Robolectric.buildActivity(Player.class, shadowOf(landing).getNextStartedActivity()).setup().get();
			ImageView logo = (ImageView) player.findViewById(R.id.playlogo);
			// Waits until the logo has been downloaded, recognising it by the colour of one pixel.
			waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(1, 1) == 0xff43a047);
			show("Player", player.getWindow().getDecorView());
			player.findViewById(R.id.buttonPlay).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// isPlaying reports the streamer's player, and an animation on the animator view means
			// the indicator is spinning.
			System.out.println("Tapped Play: playing " + player.getAudioStreamer().getMediaPlayer().isPlaying()
					+ ", animator " + (player.findViewById(R.id.animator).getAnimation() != null ? "spinning" : "still"));
			show("Player", player.getWindow().getDecorView());
			player.findViewById(R.id.buttonPlay).performClick();
			// The second tap releases the streamer, so getAudioStreamer returns null.
			System.out.println("Tapped Play again: stopped " + (player.getAudioStreamer() == null));

			player.findViewById(R.id.buttonBroken).performClick();
			System.out.println("Tapped Report: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			// Confirming sends the report, and the toast appears only after the request answers,
			// hence the wait.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			System.out.println("Tapped Report: " + ShadowToast.getTextOfLatestToast() + " The stand-in has "
					+ api.reportsOf(landing.mylist.get(0).get("id")) + " report(s) of it.");
		} finally {
			api.stop();
		}
	}

	private static AlertDialog dialog() {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// A progress dialog or a dismissed alert counts as no dialog, so only an alert still on
		// screen is returned.
		return latest == null || latest instanceof ProgressDialog || !latest.isShowing() ? null : latest;
	}

	/** Prints each station of the grid with its logo, once the logo has arrived. */
	private static void showGrid(GridView grid) throws Exception {
		System.out.println("Station list:");
		// Each cell is built fresh with a null convertView, and each starts its own logo download.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			ImageView logo = (ImageView) cell.findViewById(R.id.logo);
			// Waits, cell by cell, until the image loader has set the logo.
			waitFor(() -> logo.getDrawable() != null);
			System.out.println("  " + ((TextView) cell.findViewById(R.id.title)).getText() + ", logo " + logo.getTag()
					+ " " + colour(logo));
		}
	}

	private static String colour(ImageView image) {
		// Prints the colour of pixel (1,1) in hex; each image here is one colour, so one pixel
		// identifies it.
		return "(image, colour #" + Integer.toHexString(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1)) + ")";
	}

	/** Prints the words and images that a screen shows, top to bottom. */
	private static void show(String screen, View root) {
		System.out.println(screen + " screen:");
		print(root);
	}

	private static void print(View view) {
		// Hidden views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Button extends TextView, so it is tested first to be printed in brackets. A TextView
		// with empty text falls through the whole chain and prints nothing.
		if (view instanceof Button)
			System.out.println("  [" + ((Button) view).getText() + "]");
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable)
			System.out.println("  " + colour((ImageView) view));
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
