/*
 * Runs one HTTP POST off the UI thread and hands the parsed JSON to the activity, which must
 * implement ResponseResult. onPreExecute can show a progress dialog. doInBackground checks
 * connectivity, posts params and parses the body into a JSONObject or a JSONArray. onPostExecute
 * dismisses the dialog and calls response. Each failure it catches becomes the same canned object,
 * with success false and a Message.
 */
package com.evtezo.srilankaradio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common extends AsyncTask<String, String, Object> {
	Activity activity;
	ProgressDialog dialog;
	/**
	 * Stays 0 unless a constructor sets it; 0 selects response(result), and any other value
	 * selects response(result, tag).
	 */
	int tag;
	/**
	 * Controls both creating the dialog in onPreExecute and dismissing it in onPostExecute.
	 */
	boolean showDialog = true;
	String url;
	String params;
	Object json;
	String message;
	boolean postMethod = true;
	/**
	 * When true, the body is not read and no callback runs; none of the constructors here set it.
	 */
	boolean noResponse = false;
	boolean noJson = false;
	Drawable image;
	/**
	 * Leaves activity null and turns the dialog off.
	 */
	public Common(String url,String param) {
		params = param;
		showDialog = false;
		this.url = url;

	}
	public Common(String url, String param, Activity act) {
		params = param;
		activity = act;
		this.url = url;
	}
	public Common(String url, String param, Activity act, int t) {
		params = param;
		activity = act;
		tag = t;
		this.url = url;
	}
	
	public Common(String url, String params, Activity act, int t, Drawable img) {
		this.params = params;
		activity = act;
		tag = t;
		image = img;
		this.url = url;
	}

	public Common(String url, String param, Activity act, int t, boolean status) {
		params = param;
		activity = act;
		showDialog = status;
		tag = t;
		this.url = url;
	}
	
	public Common(String url, String param, Activity act, String message) {
		params = param;
		activity = act;
		this.url = url;
		this.message = message;
	}

	@Override
	protected Object doInBackground(String... arg0) {
		
		// Any exception from the connectivity check counts as no connection, so both paths return
		// the failure object without sending a request.
		try {
			if(!Utils.getConnectivityStatus(activity)){
				try {
					json = new JSONObject("{ \"success\":false, \"Message\":\"Internet connection error.\"}");
					return json;
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}catch(Exception e){
			try {
				json = new JSONObject("{ \"success\":false, \"Message\":\"Internet connection error.\"}");
				return json;
			} catch (JSONException err) {
				err.printStackTrace();
			}
		}
		Log.i("URL", url);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost = new HttpPost(url);
		StringEntity se = null;
		// An empty params string sends a POST with no body and no JSON headers.
		if (!this.params.equalsIgnoreCase("")) {
			try {
				se = new StringEntity(this.params);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			httpost.setEntity(se);
			httpost.setHeader("Accept", "application/json");
			httpost.setHeader("Content-type", "application/json");
		}
		
		
		try {

			// An IOException from execute, such as a refused connection, sets the failure object;
			// a ClientProtocolException leaves json unchanged.
			HttpResponse response = httpclient.execute(httpost);
			try {
				
				HttpEntity entity = response.getEntity();
				if (entity != null) {

					if (noResponse == false) {
						InputStream instream = entity.getContent();
						String result = convertStreamToString(instream);
						result = result.trim();
						// Its first character picks the parser: "{" gives a JSONObject,
						// anything else (an empty body too) a JSONArray.
						if(result.startsWith("{")){
							json = new JSONObject(result);
						}else{
							json = new JSONArray(result);
						}

						instream.close();
					}
				} else {
					try {
						json = new JSONObject("{ \"success\":false, \"Message\":\"Internet connection error.\"}");
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				// A body that parses as neither an object nor an array ends here with json
				// unchanged, null on a fresh task, and onPostExecute then turns it into the
				// failure object.
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
			try {
				json = new JSONObject("{ \"success\":false, \"Message\":\"Internet connection error.\"}");
			} catch (JSONException err) {
				err.printStackTrace();
			}
		}
		return json;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (showDialog) {
			try {
				if (dialog != null)
					dialog.dismiss();
			} catch (Exception e) {
			}
		}

			// The callback receives the failure object in place of null.
			if (result == null) {
				try {
					result = new JSONObject("{ \"success\":false, \"Message\":\"Internet connection error.\"}");
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		
		if (!noResponse) {
			// For example, tag 3 from the four-argument constructor calls response(result, 3).
			if(tag == 0){
				((ResponseResult) activity).response(result);
			}else {
				((ResponseResult) activity).response(result,tag);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			dialog = new ProgressDialog(activity);
			if(message!=null){
				dialog.setMessage(message);
			}else{
				// Used when no constructor supplied a message.
				dialog.setMessage("Loading URLs...");
			}
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Reads line by line and appends a newline after each line, so a body "a\r\nb" becomes
	 * "a\nb\n", and the caller's trim drops the last newline. On a read error it returns what it
	 * has read so far, and the finally block closes the stream.
	 */
	public static String convertStreamToString(InputStream is) {
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
