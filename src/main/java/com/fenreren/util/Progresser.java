/*
 * Keeps at most one progress dialog across the app in a static field. show dismisses any earlier
 * dialog first, and dismiss does nothing when none is showing.
 */
package com.fenreren.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while the sizes are counted.
 */
public class Progresser {

	private static ProgressDialog dialog;

	public static void show(Context context, String title, String message) {
		dismiss();
		dialog = ProgressDialog.show(context, title, message);
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
