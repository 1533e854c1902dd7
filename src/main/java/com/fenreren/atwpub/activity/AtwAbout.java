/*
 * Screen that fills the about layout with the app's name and the installed versionName, placed
 * after the atwversion string.
 */
package com.fenreren.atwpub.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fenreren.memory.R;

/**
 * Shows the app's name and version.
 */
public class AtwAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atwabout);
		((TextView) findViewById(R.id.appname)).setText(R.string.app_name);
		// Looking up its own package should not fail; if it does, the version view keeps the text
		// from the layout.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.appversion)).setText(getString(R.string.atwversion) + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
