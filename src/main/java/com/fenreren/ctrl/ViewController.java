/*
 * Two static shortcuts: inflating a layout with no parent, so its root's XML layout params are not
 * applied, and starting another screen of the app by class.
 */
package com.fenreren.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

public class ViewController {

	public static View inflate(Context context, int layout) {
		return LayoutInflater.from(context).inflate(layout, null);
	}

	public static void directTo(Activity activity, Class<?> screen) {
		activity.startActivity(new Intent(activity, screen));
	}
}
