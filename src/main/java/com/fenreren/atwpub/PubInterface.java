/*
 * Checks in the background whether the maker's server lists a newer version of this app and, if
 * so, shows a dialog whose positive button opens the download link. startInnerWork fetches the
 * version JSON on a new thread and compares its versionCode with the installed one. It then hands
 * the url to showUpdate through the handler, so the dialog is built on the handler's thread.
 */
package com.fenreren.atwpub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.fenreren.memory.R;

import org.json.JSONObject;

/**
 * The maker's work inside the app: the update notice.
 */
public class PubInterface {

	private Context context;
	/**
	 * Created with the object, so it posts to the looper of the thread that constructs
	 * PubInterface; construct it on the main thread so the dialog is shown there.
	 */
	private Handler handler = new Handler();

	public PubInterface(Context context) {
		this.context = context;
	}

	/**
	 * Asks the maker's server for this app's newest version off the main thread and offers it
	 * when it is newer than the installed one. No answer offers nothing.
	 */
	public void startInnerWork() {
		new Thread() {
			public void run() {
				try {
					JSONObject newest = new JSONObject(PubUtils.request("/apps/"
							+ context.getString(R.string.appid) + "/version", null));
					int installed = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode;
					// Strictly greater: an equal or lower versionCode offers nothing.
					if (newest.getInt("versionCode") > installed) {
						final String url = newest.getString("url");
						handler.post(new Runnable() {
							public void run() {
								showUpdate(url);
							}
						});
					}
				} catch (Exception e) {
					// A failed request, a non-200 answer, malformed JSON or a missing key all end
					// here, and no dialog is shown.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showUpdate(final String url) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.atwupdate_notice)
				.setPositiveButton(R.string.atwupdate_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton(R.string.atwupdate_nexttime, null)
				.show();
	}
}
