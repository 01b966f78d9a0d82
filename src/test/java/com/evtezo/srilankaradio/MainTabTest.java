/*
 * Checks that MainTab's Streams button, a CustomButton, starts Landing while MainTab stays open
 * underneath.
 */
package com.evtezo.srilankaradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	@Test
	public void streamsButtonOpensLanding() {
		MainTab home = Robolectric.buildActivity(MainTab.class).setup().get();
		// The cast also checks that the layout uses CustomButton.
		CustomButton streams = (CustomButton) home.findViewById(R.id.buttonStreams);
		assertEquals("Streams", streams.getText().toString());

		streams.performClick();

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Landing.class.getName(), next.getComponent().getClassName());
		// MainTab is not finished, so going back returns to it.
		assertFalse(home.isFinishing());
	}
}
