package com.fenreren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenreren.memory.Home;
import com.fenreren.memory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches Home under Robolectric on the device stand-in, waits for its counts and
 * prints every page's rows (label, size, percent), then whether the progress dialog closed and
 * the update notice. Then it presses what the system property press lists, comma-separated, and
 * prints what each leads to: refresh, back, removed (a card removal broadcast), update (the
 * notice's button), or a menu item's id (share, atwapps, feedback, about, logout). A screen that
 * a menu item opens is shown; atwapps:N taps its Nth app, feedback:TEXT sends TEXT (empty: refused).
 * Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Device.setUp();
		Home home = Device.launch();
		System.out.print(pages(home));
		System.out.println(counting() ? "progress dialog still open" : "progress dialog closed");
		if (notice() != null) {
			System.out.println("update notice: " + shadowOf(notice()).getMessage());
		}
		for (String step : System.getProperty("press", "").split(",")) {
			if (!step.isEmpty()) {
				press(home, step.split(":", 2));
			}
		}
	}

	private static void press(Home home, String[] step) throws Exception {
		System.out.println("-- " + String.join(":", step));
		ShadowToast.reset();
		Activity screen = null;
		if (step[0].equals("refresh")) {
			home.findViewById(R.id.refresh).performClick();
		} else if (step[0].equals("back")) {
			// This calls onKeyDown directly, so no key-up follows and code that runs when the key
			// is released never runs, unlike a real back press, which the system sends through the
			// window as a down and then an up.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else if (step[0].equals("removed")) {
			home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file://" + Device.INNER)));
		} else if (step[0].equals("update")) {
			notice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			screen = Device.menu(home, home.getResources().getIdentifier(step[0], "id", home.getPackageName()));
		}
		Device.settle();
		if (step[0].equals("refresh")) {
			System.out.print(pages(home));
		}
		Intent next = shadowOf(home).getNextStartedActivity();
		if (screen != null) {
			System.out.print(texts(screen.getWindow().getDecorView(), new StringBuilder()));
			if (step.length > 1 && screen.findViewById(R.id.fbcontent) != null) {
				((TextView) screen.findViewById(R.id.fbcontent)).setText(step[1]);
				screen.findViewById(R.id.fbBtn).performClick();
				Device.settle();
				System.out.println("server's feedback: " + Device.server.feedback);
			} else if (step.length > 1) {
				((GridView) screen.findViewById(R.id.appsgrid)).performItemClick(null, Integer.parseInt(step[1]) - 1, 0);
			}
			next = shadowOf(screen).getNextStartedActivity();
		}
		if (next != null) {
			Intent sent = next.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("opens: " + next.getAction() + " " + next.getDataString()
					+ (sent == null ? "" : " " + sent.getAction() + " " + sent.getType() + " " + sent.getStringExtra(Intent.EXTRA_TEXT)));
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Home finishing: " + home.isFinishing() + ", process ended: " + ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The texts a screen shows, an adapter's items included. */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (view instanceof AdapterView) {
			Adapter items = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; i < items.getCount(); i++) {
				out.append(items.getItem(i)).append('\n');
			}
		} else if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** The latest dialog other than the progress dialog, such as the update notice, or null. */
	public static AlertDialog notice() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	/** Whether a progress dialog is still open. */
	public static boolean counting() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Every page of Home's pager: its label, then one line per row. */
	public static String pages(Home home) {
		StringBuilder out = new StringBuilder();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewflow);
		PagerAdapter pages = pager.getAdapter();
		int[] labels = {R.id.text1, R.id.text2, R.id.text3};
		for (int page = 0; page < pages.getCount(); page++) {
			out.append("== ").append(((TextView) home.findViewById(labels[page])).getText()).append(" ==\n");
			ListView list = (ListView) pages.instantiateItem((View) pager, page);
			Adapter rows = list.getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++) {
				View row = rows.getView(i, null, list);
				out.append(((TextView) row.findViewById(R.id.type)).getText()).append('\t')
						.append(((TextView) row.findViewById(R.id.value)).getText()).append('\t')
						.append(((ProgressBar) row.findViewById(R.id.player_bar)).getProgress()).append("%\n");
			}
		}
		return out.toString();
	}
}
