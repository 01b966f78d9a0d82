/*
 * Shows the main layout with one CustomButton set up with two drawables; clicking it starts
 * Landing, the station grid.
 */
package com.evtezo.srilankaradio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class MainTab extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
	    CustomButton streams = (CustomButton)findViewById(R.id.buttonStreams);
	    streams.setResources(R.drawable.streams_button,R.drawable.streams_button_d);
	    streams.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		       	Intent in = new Intent(MainTab.this, Landing.class);
		        startActivity(in);				
			}
	    	
	    });
	}

}
