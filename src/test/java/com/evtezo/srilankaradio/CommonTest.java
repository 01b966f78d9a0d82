/*
 * Tests the Common request task against local HTTP servers. The task posts a body, parses the
 * answer as JSON and delivers the result, with the caller's tag, to a ResponseResult. The cases
 * are a real station answer from StationApi, an echo server that exposes the request's method and
 * content type, and failures. Every failure arrives as a JSONObject with success false and one
 * fixed message.
 */
package com.evtezo.srilankaradio;

import static com.evtezo.srilankaradio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stationapi.StationApi;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	/**
	 * Activity that keeps the last result and tag it was handed. tag starts at -1, so any
	 * delivered response is distinguishable from none.
	 */
	public static class Recorder extends Activity implements ResponseResult {
		Object result;
		int tag = -1;

		public void response(Object object, int mTag) {
			result = object;
			tag = mTag;
		}

		public void response(Object object) {
			result = object;
			tag = 0;
		}
	}

	/**
	 * Builds a fresh recorder for each request. execute returns before the answer arrives, so the
	 * helper polls until a result is set.
	 */
	private static Recorder post(String url, String params, int tag) throws Exception {
		Recorder recorder = Robolectric.buildActivity(Recorder.class).setup().get();
		new Common(url, params, recorder, tag).execute();
		waitFor(() -> recorder.result != null);
		return recorder;
	}

	/**
	 * The same address the app uses for the station list: base url, path, application id and
	 * version, all read from resources.
	 */
	private static String stationsUrl(Activity activity) {
		return activity.getString(R.string.API_URL) + "applications/getStations/" + activity.getString(R.string.APPLICATION_ID)
				+ "/" + activity.getString(R.string.VERSION);
	}

	@Test
	public void answerGoesToResponseByTag() throws Exception {
		// Used only for its resources, so it is built but never set up.
		Recorder probe = Robolectric.buildActivity(Recorder.class).get();
		StationApi api = TestSupport.startApi(probe.getString(R.string.APPLICATION_ID));
		try {
			Recorder untagged = post(stationsUrl(probe), "", 0);
			// With tag 0 the recorder reads 0 whichever overload runs; the tag 7 request below
			// proves a nonzero tag is passed through unchanged.
			assertEquals(0, untagged.tag);
			assertEquals("true", ((JSONObject) untagged.result).getString("success"));
			Recorder tagged = post(stationsUrl(probe), "", 7);
			assertEquals(7, tagged.tag);
			assertEquals(4, ((JSONObject) tagged.result).getJSONArray("items").length());
		} finally {
			api.stop();
		}
	}

	/** A server that answers each request with its own body, noting its method and content type. */
	private static HttpServer echoServer(final String[] seen) throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Keeps only the latest request's method and content type.
			seen[0] = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-type");
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void postsParamsAsJsonAndParsesAnArrayAnswer() throws Exception {
		final String[] seen = new String[1];
		HttpServer server = echoServer(seen);
		try {
			// The echoed body [1,2] comes back parsed as a JSONArray of two elements, which also
			// shows the params are sent as the request body.
			Recorder recorder = post("http://127.0.0.1:" + server.getAddress().getPort() + "/", "[1,2]", 0);
			assertEquals(2, ((JSONArray) recorder.result).length());
			assertEquals("POST application/json", seen[0]);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void noServerNoNetworkOrNoJsonBecomesInternetConnectionError() throws Exception {
		Recorder probe = Robolectric.buildActivity(Recorder.class).get();
		// No server is started here, so the station address refuses the connection.
		JSONObject noServer = (JSONObject) post(stationsUrl(probe), "", 0).result;
		assertEquals(false, noServer.getBoolean("success"));
		assertEquals("Internet connection error.", noServer.getString("Message"));
		HttpServer server = echoServer(new String[1]);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// An empty echo and a non-JSON echo both end as the connection error message, not as a
			// parse exception.
			assertEquals("Internet connection error.", ((JSONObject) post(url, "", 0).result).getString("Message"));
			assertEquals("Internet connection error.", ((JSONObject) post(url, "not json", 0).result).getString("Message"));
		} finally {
			server.stop(0);
		}

		ConnectivityManager cm = (ConnectivityManager) probe.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With mobile network info removed, a request to a port with no server still ends in the
		// same message.
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		JSONObject offline = (JSONObject) post("http://127.0.0.1:1/", "", 0).result;
		assertEquals("Internet connection error.", offline.getString("Message"));
	}
}
