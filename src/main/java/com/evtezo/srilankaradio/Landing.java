/*
 * Shows a searchable grid of radio stations and starts playback of the one tapped. getList sends a
 * Common request, and response(Object) parses its "items" into mylist, the full list, and
 * array_sort, the entries on screen; the text watcher rebuilds array_sort on each keystroke.
 * onCreate binds to the playback service, and onServiceConnected stores its interface in mService.
 * A tap stops current playback, inserts the station URL with MusicUtils, opens it in the service
 * and starts Player with the station details. mylist is saved across recreation, so a restored
 * activity can skip the fetch.
 */
package com.evtezo.srilankaradio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtezo.srilankaradio.service.IMediaPlaybackService;
import com.evtezo.srilankaradio.service.MusicUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import wseemann.media.FFmpegMediaPlayer;

public class Landing extends BaseAvtivity implements ResponseResult,ServiceConnection {
	GridView lv1;
	AlertDialog.Builder alertbox;
	Button info;
	private MusicUtils.ServiceToken mToken;
	Button  search;
	private TextView pageTitle;
	private EditText et;
	private IMediaPlaybackService mService = null;
	/**
	 * Each entry maps id, item, img and url; array_sort holds the same map objects, not copies.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> array_sort = new ArrayList<HashMap<String, String>>();
	int textlength=0;
	String URL="";
	String OLDURL="";
	AdView mAdView ;
	/**
	 * Compares each running service's class name with the exact name of serviceClass.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Set when onCreate receives saved state; getList then fetches only if mylist is empty.
	 */
	boolean isStateSaved=false  ;
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_layout);
		
		CustomButton back = (CustomButton)findViewById(R.id.buttonBack);
	    back.setResources(R.drawable.back,R.drawable.back_d);
	    back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
	    	
	    });

		alertbox = new AlertDialog.Builder(this);
		alertbox.setCancelable(false);
		pageTitle = (TextView) findViewById(R.id.textViewTitle);
		pageTitle.setText("");

		lv1 = (GridView) findViewById(R.id.gridView);

		search = (Button) findViewById(R.id.button1);
		mylist = new ArrayList<HashMap<String, String>>();


		// Every adapter in this class is built over array_sort, which stays empty until a response
		// or a restore fills it.
		ListAdapter adapter = new ListAdapter(this, array_sort);
		lv1.setAdapter(adapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {

				if(Utils.getConnectivityStatus(Landing.this)){
					// i indexes the filtered array_sort, not mylist, so the tapped cell maps to
					// the right station while a search is active.
					HashMap<String, String> obj = array_sort.get(i);

					URL = obj.get("url").toString();

					Bundle bundle = new Bundle();
					bundle.putString("ID", obj.get("id").toString());
					bundle.putString("URL", URL);
					bundle.putString("TITLE",obj.get("item").toString());
					bundle.putString("LOGO",obj.get("img").toString());
					try {
						mService.pause();
						mService.stop();
						// The value MusicUtils.insert returns becomes a one-element list that the
						// service opens at position 0.
						long[] list={MusicUtils.insert(Landing.this, URL, obj.get("item").toString(),obj.get("img").toString())};
						
						mService.open(list, 0);
						
					} catch (RemoteException e) {
						e.printStackTrace();
					}catch(Exception e){
						// Any exception in these calls is only logged, and Player starts either
						// way.
						e.printStackTrace();
					}
					startActivity(new Intent(Landing.this, Player.class).putExtras(bundle));
				}else{
					alertbox.setTitle(getString(R.string.app_name));
					alertbox.setMessage("Network Error. Please Check your Internet connection.");
				    // alertbox is one builder shared by every dialog here, so each use sets the
				    // message and buttons again before show.
				    alertbox.setNegativeButton(null, null);
				    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface arg0, int arg1) {
						}
				    });
				    alertbox.show();
				}
			}
		});

		et = (EditText) findViewById(R.id.EditText01);

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the names that contain the typed text, ignoring case: "fm" keeps "Gold FM"
				// but not "Radio". The length test drops names shorter than the query, which could
				// not contain it.
				textlength = et.getText().length();

				array_sort.clear();

				for (int i = 0; i < mylist.size(); i++) {
					if (textlength <= mylist.get(i).get("item").toString().length()) {
						if (mylist.get(i).get("item").toString().toLowerCase().indexOf(et.getText().toString().toLowerCase()) != -1)

							array_sort.add(mylist.get(i));

					}
				}
				// A new adapter on each keystroke redraws the grid from the rebuilt array_sort.
				ListAdapter adapter = new ListAdapter(Landing.this, array_sort);
				lv1.setAdapter(adapter);
			}

		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty query, which matches every
				// name and restores the full list.
				if (et.getText().toString().length() > 0) {
					et.setText("");
				}
			}
		});

		
		mAdView = (AdView) this.findViewById(R.id.ad);
		mAdView.setAdListener(new ToastAdListener(this));
		mAdView.loadAd(new AdRequest.Builder().build());
		// Binding completes asynchronously, so mService stays null until onServiceConnected runs.
		mToken = MusicUtils.bindToService(this, this);
		if(savedInstanceState!=null){
			isStateSaved=true;
			// Restores the saved list and reapplies the current search text instead of fetching
			// again; getList still fetches when the saved list is empty.
			if(savedInstanceState.getSerializable("list")!=null){
				mylist = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("list");
				textlength = et.getText().length();
				array_sort.clear();
				for (int i = 0; i < mylist.size(); i++) {
					if (textlength <= mylist.get(i).get("item").toString().length()) {
						if (mylist.get(i).get("item").toString().toLowerCase().indexOf(et.getText().toString().toLowerCase()) != -1)
							array_sort.add(mylist.get(i));
					}
				}
				ListAdapter adapter1 = new ListAdapter(this, array_sort);
				lv1.setAdapter(adapter1);
				getList();
			
			}else{
				getList();
			}
		}else{
			// mylist was just replaced by an empty list, so a fresh start always fetches.
			if(mylist.size()==0){
				getList();
			}
		}
		
		
		lv1.invalidateViews();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// ArrayList and HashMap are Serializable, so the list and its maps go into the bundle as
		// they are.
		outState.putSerializable("list", mylist);
	}
	
	@Override
	public void onServiceConnected(ComponentName classname, IBinder obj) {
		mService = IMediaPlaybackService.Stub.asInterface(obj);
		
	}
	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// Losing the playback service closes this screen.
		finish();
	}
	@Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }
	@Override
	protected void onDestroy() {
		mAdView.destroy();
		// Unbinds with the token from onCreate and drops mService.
		MusicUtils.unbindFromService(mToken);
		mService = null;
		super.onDestroy();
	}
	/**
	 * getCount reads the list passed in, while getView reads the outer array_sort; each
	 * construction here passes array_sort, so the two agree.
	 */
	public class ListAdapter extends BaseAdapter {

		private Activity activity;
		ArrayList<HashMap<String, String>> array;
		public ImageLoader imageLoader;

		private LayoutInflater inflater = null;

		public ListAdapter(Activity newActivity, ArrayList<HashMap<String, String>> arrayList) {
			activity = newActivity;
			array = arrayList;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the station map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			holder = new ViewHolder();

			
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// holder was created just above, so _title is null here and each call inflates a
				// new grid_cell instead of reusing convertView.
				if (convertView != null && holder._title!=null) {
					holder = (ViewHolder) vi.getTag();
				} else {
					vi = inflater.inflate(R.layout.grid_cell, null);
					holder = new ViewHolder();
					holder._title = (TextView) vi.findViewById(R.id.title);
					holder._logo = (ImageView) vi.findViewById(R.id.logo);
					vi.setTag(holder);
				}

				HashMap<String, String> obj = array_sort.get(position);
				holder._title.setText(obj.get("item").toString());

				try {
					// The logo URL is API_URL, then IMG_URL, then the station's img value; any
					// exception here shows drawable/icon instead.
					String url = getString(R.string.API_URL) + getString(R.string.IMG_URL) + obj.get("img").toString();
					holder._logo.setTag(url);
					imageLoader.DisplayImage(url, Landing.this, holder._logo);
				} catch (Exception e) {
					holder._logo.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("drawable/icon", "drawable",getPackageName())));
				}

		
			return vi;
		}

		public class ViewHolder {
			public TextView _title;
			public ImageView _logo;
		}

	}
	/**
	 * Recursively deletes each cache entry whose name contains the fixed substring.
	 */
	public void clearApplicationData() {
	    File cache = getCacheDir();
	    String[] children = cache.list();
	    for (String s : children) {
	        if(s.contains("erox")){
	            deleteDir(new File(cache, s));
	        }
	    }
	}

	/**
	 * Deletes depth first and stops at the first child that fails, returning false; a file or an
	 * empty directory goes straight to delete.
	 */
	public static boolean deleteDir(File dir) {
	    if (dir != null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}
	
    private void stop() {
    }

	
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	/**
	 * Builds a text from what and extra: an unlisted what of 5 with extra 2 gives "Media Player
	 * Error:  Non standard (5) (5) 2". A player that is playing is always stopped, only the three
	 * listed codes show the off-air toast, and every path returns true.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		StringBuilder sb = new StringBuilder();
		Boolean isError = false;
		sb.append( "Media Player Error: " );
		switch (what) {
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				sb.append( "Not Valid for Progressive Playback" );
				isError = true;
				break;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				sb.append( "Server Died" );
				isError = true;
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				sb.append( "Unknown" );
				isError = true;
				break;
			default:
				sb.append( " Non standard (" );
				sb.append(what);
				sb.append(")");
		}
		sb.append(" (" + what + ") ");
		sb.append( extra );
		if(mp != null){
			if(mp.isPlaying()){
				mp.stop();
			}
		}
		if(isError){
			stop();
			Context context = getApplicationContext();
	    	CharSequence text = "Stream Error!\n\nThis Channel May Be Off Air. Please Try Again Later.";
	    	int duration = Toast.LENGTH_SHORT;

	    	Toast toast = Toast.makeText(context, text, duration);
	    	toast.show();
		}
        return true;
	}
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
	}
	private void startStreamingAudio(String url) {
		
	}
	
	/**
	 * Reads the audioStreamer field this activity inherits, which is separate from the shared
	 * instance that playUrl uses. When that player exists and is not playing, it posts an empty
	 * Runnable to the UI thread.
	 */
	public void OnPlayError(String error)
	{
		if(getAudioStreamer() != null){
			if(getAudioStreamer().getMediaPlayer() != null){
				if(!getAudioStreamer().getMediaPlayer().isPlaying()){
		        	runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		}
	}
	/**
	 * Shows the given text after an "Error!" heading as a short toast.
	 */
	public void displayError(String error){
		Context context = getApplicationContext();
    	CharSequence text = "Error!\n\n" + error;
    	int duration = Toast.LENGTH_SHORT;
    	Toast toast = Toast.makeText(context, text, duration);
    	toast.show();
	}
	public void showPlayer(){
	}
	/**
	 * When isStateSaved is false or mylist is empty, it posts to API_URL +
	 * "applications/getStations/" + APPLICATION_ID + "/" + VERSION with an empty body. The
	 * three-argument Common shows the loading dialog and leaves tag at 0, so the reply arrives in
	 * response(Object).
	 */
	private void getList() {
		if(!isStateSaved || mylist.size()<=0){
	       	Common common=new Common(getString(R.string.API_URL)+"applications/getStations/"+getString(R.string.APPLICATION_ID)+"/"+getString(R.string.VERSION),"",Landing.this);
	    	common.execute();
		}
	}	
	/**
	 * Expects a JSONObject whose "success" is "true" and whose "items" hold objects with id, n, i
	 * and u, stored under id, item, img and url. A false success shows the server's Message. A
	 * JSONArray result fails the cast and, like any other exception, shows "Network Error." Each
	 * of these dialogs finishes the activity on Ok.
	 */
	public void response(Object result) {
			try {
				JSONObject obj = (JSONObject) result;
				if(obj!=null){
					if (obj.getString("success").equalsIgnoreCase("true")) {
		
						JSONArray list = obj.getJSONArray("items");
		
						// Both lists are cleared first, so a second response replaces the stations
						// rather than adding to them.
						array_sort.clear();
						mylist.clear();
		
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", item.getString("id"));
							map.put("item", item.getString("n"));
							map.put("img", item.getString("i"));
							map.put("url", item.getString("u"));
							mylist.add(map);
							array_sort.add(map);
							
						}
						ListAdapter adapter = new ListAdapter(this, array_sort);
						lv1.setAdapter(adapter);
						lv1.invalidateViews();
					} else {
						String error = obj.getString("Message");
			
						alertbox.setMessage(error);
						alertbox.setNegativeButton(null, null);
						alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						});
						alertbox.show();
						lv1.invalidateViews();
					}
				}else{
					alertbox.setTitle(getString(R.string.app_name));
					alertbox.setMessage("Network Error.");
					alertbox.setNegativeButton(null, null);
					alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					});
					alertbox.show();
					lv1.invalidateViews();
				}
			} catch (Exception e) {
				alertbox.setTitle(getString(R.string.app_name));
				alertbox.setMessage("Network Error.");
				alertbox.setNegativeButton(null, null);
				alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
				alertbox.show();
				lv1.invalidateViews();
				e.printStackTrace();
			}
		
	}

	/**
	 * Tagged replies are ignored; getList never sends a tagged request.
	 */
	public void response(Object result, int tagNo) {
	}

	/**
	 * Plays url through the FFmpegMediaPlayer stored on the shared BaseAvtivity instance, creating
	 * one if none is stored, and stops it first if it is playing.
	 */
	public void playUrl(String url ){
		FFmpegMediaPlayer mplayer = BaseAvtivity.getInstance().getFfmpegPlayer();
		if(mplayer == null){
			BaseAvtivity.getInstance().setFfmpegPlayer(new FFmpegMediaPlayer());
			mplayer = BaseAvtivity.getInstance().getFfmpegPlayer();
		}
		try{
			if(mplayer.isPlaying()){
				mplayer.stop();
			}
		} catch(Exception e2) {
			Log.e("Radio App", e2.toString());
		}
        mplayer.setOnPreparedListener(new FFmpegMediaPlayer.OnPreparedListener() {
        	@Override
        	public void onPrepared(FFmpegMediaPlayer mp) {
        		mp.start();
        	}
        });
        
        // On error the player is released and the shared reference cleared, so the next call
        // creates a fresh player and does not reuse the released one.
        mplayer.setOnErrorListener(new FFmpegMediaPlayer.OnErrorListener() {
        	@Override
        	public boolean onError(FFmpegMediaPlayer mp, int what, int extra) {
        		mp.release();
        		BaseAvtivity.getInstance().setFfmpegPlayer(null);
        		return false;
        	}
        });
        try{
        	// reset returns the player to idle, so setDataSource is allowed after an earlier
        	// stream. prepareAsync returns at once and onPrepared starts playback; setup
        	// exceptions are only logged.
        	mplayer.reset();
        	mplayer.setDataSource( url );
			mplayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	

}
