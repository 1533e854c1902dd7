/*
 * Screen with a grid of the maker's apps. onCreate binds an empty adapter at once, fetches /apps
 * as a JSON array on a worker thread, and appends each app's name and url on the main thread.
 * names and urls are filled in step, so a grid position picks the matching url in onItemClick.
 */
package com.fenreren.atwpub.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.fenreren.atwpub.PubUtils;
import com.fenreren.memory.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the maker's other apps from its server; a tap opens that app's link.
 */
public class AtwApps extends Activity implements AdapterView.OnItemClickListener {

	private List<String> names = new ArrayList<String>();
	private List<String> urls = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atwapps);
		// The adapter wraps the names list itself, so adding to names and calling
		// notifyDataSetChanged updates the grid without a new adapter.
		adapter = new ArrayAdapter<String>(this, R.layout.atwappsitem, R.id.name, names);
		GridView grid = (GridView) findViewById(R.id.appsgrid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		new Thread() {
			public void run() {
				try {
					final JSONArray apps = new JSONArray(PubUtils.request("/apps", null));
					// Both lists are changed only on the main thread, where the adapter reads
					// them.
					runOnUiThread(new Runnable() {
						public void run() {
							for (int i = 0; i < apps.length(); i++) {
								JSONObject app = apps.optJSONObject(i);
								// optString gives an empty string for a missing key, so an entry
								// without a url still keeps names and urls the same length.
								names.add(app.optString("name"));
								urls.add(app.optString("url"));
							}
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					// A failed request or a body that is not a JSON array shows the load-fail
					// toast and leaves the grid empty.
					PubUtils.toast(AtwApps.this, R.string.atwload_fail);
				}
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
	}
}
