/*
 * Feedback screen: a click checks that text was typed, then POSTs appid, content and contact to
 * /feedback as a urlencoded form on a worker thread and toasts the outcome.
 */
package com.fenreren.atwpub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenreren.atwpub.PubUtils;
import com.fenreren.memory.R;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Sends the typed text and contact to the maker.
 */
public class AtwFeedBack extends Activity implements View.OnClickListener {

	private EditText fbcontent;
	private EditText fbuser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atwfeedback);
		fbcontent = (EditText) findViewById(R.id.fbcontent);
		fbuser = (EditText) findViewById(R.id.fbuser);
		findViewById(R.id.fbBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String content = fbcontent.getText().toString();
		final String contact = fbuser.getText().toString();
		// Only empty text is refused; whitespace alone and an empty contact are sent.
		if (content.length() == 0) {
			Toast.makeText(this, R.string.atwfeedback_input_format, Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread() {
			public void run() {
				try {
					// Both fields are urlencoded as UTF-8, so an & or = typed in them can't split
					// the form.
					PubUtils.request("/feedback", "appid=" + getString(R.string.appid)
							+ "&content=" + URLEncoder.encode(content, "UTF-8")
							+ "&contact=" + URLEncoder.encode(contact, "UTF-8"));
					PubUtils.toast(AtwFeedBack.this, R.string.atwfeedback_success);
					// Reached only after a successful request; on failure the screen stays open
					// and keeps the typed text.
					finish();
				} catch (IOException e) {
					PubUtils.toast(AtwFeedBack.this, R.string.atwload_fail);
				}
			}
		}.start();
	}
}
