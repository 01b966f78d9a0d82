/*
 * Button whose background switches between two drawable resources depending on whether it is
 * pressed.
 */
package com.evtezo.srilankaradio;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn with two images: setResources shows the first, and the second while it is pressed.
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResources(int normal, int pressed) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the pressed entry must
		// come before the empty catch-all. If it were added after, the pressed image would never
		// show.
		states.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressed));
		states.addState(new int[] {}, getResources().getDrawable(normal));
		setBackgroundDrawable(states);
	}
}
