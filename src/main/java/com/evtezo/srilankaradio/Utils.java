package com.evtezo.srilankaradio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	
	/**
	 * Copies in 1024-byte chunks until end of stream. Neither stream is closed here. A read or
	 * write error ends the copy and goes to the caller.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            for(;;)
              {
                int count=is.read(bytes, 0, buffer_size);
                // read returns -1 only at end of stream. Fewer than 1024 bytes may arrive, so only
                // count bytes are written.
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
              }
    }
	
	public static Boolean getConnectivityStatus(Context context) {

		boolean connectivityStatus = false;

		// A connection that is still being set up also counts as connected.
		if (getNetworkState(context) || getWifiState(context)) {
			connectivityStatus = true;
		}

		return connectivityStatus;

	}

	public static boolean getNetworkState(Context context) {
		boolean isNetworkAvailable = false;
		// Get status of mobile network
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo mNetworkInfo = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A device without a mobile radio reports null here, which counts as unavailable.
			if (mNetworkInfo != null) {
				// Check if network is available
				isNetworkAvailable = mNetworkInfo.isConnectedOrConnecting();
			}
		}
		return isNetworkAvailable;
	}

	public static boolean getWifiState(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Devices without Wi-Fi report no network info for it
		boolean isNetworkAvailable = wifiInfo != null
				&& wifiInfo.isConnectedOrConnecting();

		return isNetworkAvailable;
	}
	

}
