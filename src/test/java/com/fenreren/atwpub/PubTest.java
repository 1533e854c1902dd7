/*
 * Robolectric tests of the maker's-server features as reached from Home: the update dialog, share,
 * the app grid, feedback, about, and both exit paths. Each test starts from Device.setUp and
 * launches Home through Device.launch. menu opens an options item and returns the screen it
 * started. Device.settle is called before each assertion on results that come from worker threads.
 */
package com.fenreren.atwpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenreren.memory.Home;
import com.fenreren.memory.R;
import com.fenreren.stubs.Device;
import com.fenreren.stubs.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PubTest {

	/**
	 * Equal to PubUtils.SERVER; the expected links are built from it.
	 */
	private static final String VENDOR = "http://www.app-vendor.example";
	private Home home;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	private Activity menu(int item) throws Exception {
		return Device.menu(home, item);
	}

	@Test
	public void updateNoticeOffersANewerVersionOnly() throws Exception {
		home = Device.launch();
		// Start.notice gives the update dialog shown at launch, or null when none was shown.
		AlertDialog dialog = Start.notice();
		assertEquals(home.getString(R.string.atwupdate_notice), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		// The positive button opens the url from the version answer with ACTION_VIEW.
		assertEquals(VENDOR + "/apps/5/download", shadowOf(home).getNextStartedActivity().getDataString());

		// Clears the recorded dialogs, so the second launch's check sees only its own notice.
		ShadowAlertDialog.reset();
		// With appid 5's versionCode lowered to 1 on the server, the second launch must show no
		// notice.
		Device.server.setVersion("5", 1);
		Device.launch();
		assertNull(Start.notice());
	}

	@Test
	public void shareSendsTheNameAndLinkThroughAChooser() throws Exception {
		home = Device.launch();
		RoboMenu items = new RoboMenu(home);
		home.onCreateOptionsMenu(items);
		assertEquals(5, items.size());
		assertEquals(home.getString(R.string.atwshare), items.findItem(R.id.share).getTitle().toString());
		menu(R.id.share);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// The chooser carries the send intent in EXTRA_INTENT; the shared text is the app name, a
		// space and the app's page link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(home.getString(R.string.app_name) + " " + VENDOR + "/apps/5", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreAppsListsTheMakersAppsAndOpensTheTappedOne() throws Exception {
		home = Device.launch();
		Activity apps = menu(R.id.atwapps);
		GridView grid = (GridView) apps.findViewById(R.id.appsgrid);
		// Three apps come from the server data; position 1 is checked for both its label and its
		// link, which shows names and urls stay paired.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("记事本", grid.getAdapter().getItem(1));
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(VENDOR + "/apps/8", open.getDataString());
	}

	@Test
	public void feedbackSendsTextAndContactAndRefusesEmptyText() throws Exception {
		home = Device.launch();
		Activity feedback = menu(R.id.feedback);
		// Clicking with empty text must toast the format message and post nothing to the server.
		feedback.findViewById(R.id.fbBtn).performClick();
		Device.settle();
		assertEquals(home.getString(R.string.atwfeedback_input_format), ShadowToast.getTextOfLatestToast());
		assertTrue(Device.server.feedback.isEmpty());

		((EditText) feedback.findViewById(R.id.fbcontent)).setText("卡 & 应用");
		((EditText) feedback.findViewById(R.id.fbuser)).setText("qq 12345");
		feedback.findViewById(R.id.fbBtn).performClick();
		Device.settle();
		// The server must decode the form back to exactly the typed text, & and non-ASCII
		// characters included, which holds only if the fields were urlencoded.
		Map<String, String> sent = new HashMap<String, String>();
		sent.put("appid", "5");
		sent.put("content", "卡 & 应用");
		sent.put("contact", "qq 12345");
		assertEquals(sent, Device.server.feedback.get(0));
		assertEquals(home.getString(R.string.atwfeedback_success), ShadowToast.getTextOfLatestToast());
		// finish ran after the success toast.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		home = Device.launch();
		Activity about = menu(R.id.about);
		assertEquals(home.getString(R.string.app_name), ((TextView) about.findViewById(R.id.appname)).getText().toString());
		// The test app's versionName is 1.0.
		assertEquals(home.getString(R.string.atwversion) + "1.0", ((TextView) about.findViewById(R.id.appversion)).getText().toString());
	}

	@Test
	public void exitFromTheMenuFinishesAndEndsTheProcess() throws Exception {
		home = Device.launch();
		// The exit item must leave Home finishing and the shadow must record the kill of this
		// process.
		menu(R.id.logout);
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		home = Device.launch();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back only toasts and keeps Home open; a second back right after it exits.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void serverDownShowsNoNoticeAndFailsAppsAndFeedbackWithAToast() throws Exception {
		// With the server stopped before launch, every request fails: no notice is shown, and both
		// the grid and feedback toast atwload_fail.
		Device.server.stop();
		home = Device.launch();
		assertNull(Start.notice());
		menu(R.id.atwapps);
		assertEquals(home.getString(R.string.atwload_fail), ShadowToast.getTextOfLatestToast());
		// Cleared so the feedback check can't pass on the grid's earlier failure toast.
		ShadowToast.reset();
		Activity feedback = menu(R.id.feedback);
		((EditText) feedback.findViewById(R.id.fbcontent)).setText("hello");
		feedback.findViewById(R.id.fbBtn).performClick();
		Device.settle();
		assertEquals(home.getString(R.string.atwload_fail), ShadowToast.getTextOfLatestToast());
		// On failure the feedback screen stays open.
		assertFalse(feedback.isFinishing());
	}
}
