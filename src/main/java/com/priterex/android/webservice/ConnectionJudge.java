/*
 * Checks whether the device has a usable network by asking ConnectivityManager, through the stored
 * Context, for the active network.
 */
package com.priterex.android.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionJudge {
	private Context activity;

	public ConnectionJudge(Context activity) {
		this.activity = activity;
	}


	private boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when no default network exists, so that case counts as
		// disconnected.
		if (networkInfo != null)
			return networkInfo.isAvailable();

		return false;
	}

	public boolean juageConnection() {

		return isConnectInternet();

	}

}
