/*
 * Helpers for the maker's-server features: a blocking HTTP call to the server, a process exit that
 * first finishes the screens pushed onto ActivityManager, and a toast that can be raised from
 * worker threads.
 */
package com.fenreren.atwpub;

import android.app.Activity;
import android.os.Process;
import android.widget.Toast;

import com.fenreren.ctrl.ActivityManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class PubUtils {

	/** The maker's server; the setting atw.server points it elsewhere. */
	public static final String SERVER = "http://www.app-vendor.example";

	/**
	 * Finishes every screen on the stack, then ends the process.
	 */
	public static void exitSystem(Activity activity) {
		// Finishing the stacked screens comes before the kill, so each screen is closed first.
		ActivityManager.getScreenManager().popAllActivity();
		Process.killProcess(Process.myPid());
	}

	/**
	 * Asks the maker's server for path and returns the answer's body. With a form the request is
	 * a POST of those urlencoded fields, else a GET. Call it off the main thread.
	 */
	public static String request(String path, String form) throws IOException {
		// The property is read on every call, so it can be changed while the app runs; path is
		// appended as is and must begin with a slash.
		URL url = new URL(System.getProperty("atw.server", SERVER) + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 5 seconds to connect and 5 seconds per read; a timeout reaches the caller as an
		// IOException.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			if (form != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200, even another 2xx, is thrown as an IOException naming the url and
			// the code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + ": " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			// The \A delimiter makes the whole stream one token; an empty body has no token and
			// gives an empty string.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return body;
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			conn.disconnect();
		}
	}

	/**
	 * Shows a short toast of the string res from any thread.
	 */
	public static void toast(final Activity activity, final int res) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
