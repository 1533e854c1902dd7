package com.fenreren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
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

/**
 * The start: launches Home under Robolectric on the device stand-in, waits for its counts and
 * prints every page's rows (label, size, percent), then whether the progress dialog closed and
 * the update notice. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Device.setUp();
		Home home = Device.launch();
		System.out.print(pages(home));
		boolean counting = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			counting |= dialog instanceof ProgressDialog && dialog.isShowing();
		}
		System.out.println(counting ? "progress dialog still open" : "progress dialog closed");
		Device.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			System.out.println("update notice: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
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
