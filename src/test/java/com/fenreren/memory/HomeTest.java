/*
 * Robolectric tests of Home's storage pages: the phone page built from memory and app sizes, one
 * page per card found, media sizes from the MediaStore, refresh, the page indicator and the
 * removed-card warning. Start.pages yields every page as text. phonePage and cardPage build that
 * text with MemoryUtil.formatFileSize, so each test compares whole pages at once.
 */
package com.fenreren.memory;

import static com.fenreren.stubs.Device.INNER;
import static com.fenreren.stubs.Device.MB;
import static com.fenreren.stubs.Device.OUTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreren.stubs.Device;
import com.fenreren.stubs.MediaProvider;
import com.fenreren.stubs.Start;
import com.fenreren.util.MemoryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Bytes per block; cardPage multiplies the cards' block counts by it.
	 */
	private static final long BLOCK = 4096;
	private final MemoryUtil memutil = new MemoryUtil();

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	/**
	 * Label, tab, formatted size, tab, whole percent of total, newline. The percent is truncated
	 * by integer division: 1200000 free of 2000000 blocks gives 1200000·4096·100 / (2000000·4096)
	 * = 60%.
	 */
	private String row(String label, long size, long total) {
		return label + "\t" + memutil.formatFileSize(size) + "\t" + size * 100 / total + "%\n";
	}

	/**
	 * The phone page: total, free, system apps at 26 MB, user apps at 29 MB / 2 = 14.5 MB, and
	 * other as total − free − 26 MB − 14.5 MB.
	 */
	private String phonePage(long free) {
		long total = memutil.getTotalMemory();
		return "== 手机 ==\n" + row("总容量", total, total) + row("剩余容量", free, total)
				+ row("系统应用", 26 * MB, total) + row("用户应用", 29 * MB / 2, total)
				+ row("其他", total - free - 26 * MB - 29 * MB / 2, total);
	}

	/**
	 * A card page: total and free come from block counts, then one row per nonzero media size in
	 * the order images, audio, video, then other as used space minus all media. For example,
	 * 2000000 blocks with 1200000 free leave 800000 × 4096 bytes used; with 400, 50 and 700 MB of
	 * media, other is that minus 1150 MB.
	 */
	private String cardPage(String label, long blocks, long available, long... media) {
		String[] names = {"图片", "音频", "视频"};
		String page = "== " + label + " ==\n" + row("总容量", blocks * BLOCK, blocks * BLOCK)
				+ row("剩余容量", available * BLOCK, blocks * BLOCK);
		long other = (blocks - available) * BLOCK;
		for (int i = 0; i < 3; i++) {
			// A media size of 0 gets no row; subtracting it leaves other unchanged.
			page += media[i] == 0 ? "" : row(names[i], media[i], blocks * BLOCK);
			other -= media[i];
		}
		return page + row("其他", other, blocks * BLOCK);
	}

	@Test
	public void startShowsThePhonePageAndClosesTheProgressDialog() throws Exception {
		// Right after create the progress dialog must be showing; after the pages are filled it
		// must be gone.
		ActivityController<Home> start = Robolectric.buildActivity(Home.class).create();
		assertTrue(Start.counting());
		Home home = start.start().resume().visible().get();
		Device.settle();
		// The split keeps only the phone page, which comes before the first card page.
		assertEquals(phonePage(2048 * MB), Start.pages(home).split("== 内置卡")[0]);
		// Instantiating page 0 from the pager's adapter gives the phone list, whose five rows must
		// carry these icons in this order.
		ListView phone = (ListView) ((ViewPager) home.findViewById(R.id.viewflow)).getAdapter()
				.instantiateItem((View) home.findViewById(R.id.viewflow), 0);
		int[] icons = {R.drawable.total, R.drawable.available, R.drawable.sysapp, R.drawable.app, R.drawable.others};
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = (ImageView) phone.getAdapter().getView(i, null, phone).findViewById(R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertFalse(Start.counting());
	}

	@Test
	public void cardPagesShowTheCardsSizesAndMedia() throws Exception {
		String pages = Start.pages(Device.launch());
		assertEquals(cardPage("内置卡", 2000000, 1200000, 400 * MB, 50 * MB, 700 * MB)
				+ cardPage("外置卡", 4000000, 3000000, 100 * MB, 0, 0), pages.substring(pages.indexOf("== 内置卡")));
	}

	/** The MediaStore, held until the test lets the cards' counts go on. */
	public static class HeldMedia extends MediaProvider {
		/**
		 * Count 1, so the single countDown in the test releases every query waiting on it.
		 */
		static final CountDownLatch held = new CountDownLatch(1);

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			try {
				held.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return super.query(uri, projection, selection, args, sort);
		}
	}

	@Test
	public void cardPagesAreFilledWhenTheCardsAreCountedAfterTheApps() throws Exception {
		// Registering HeldMedia for the media authority makes every MediaStore query of the card
		// count wait on the latch.
		Robolectric.setupContentProvider(HeldMedia.class, "media");
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Joining every Home.phonethread while the media queries are held makes the app sizes
		// finish first and the cards second.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof Home.phonethread) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The progress dialog is already gone before the cards are counted.
		assertFalse(Start.counting());
		HeldMedia.held.countDown();
		Device.settle();
		String pages = Start.pages(home);
		// With this provider all three media sizes are expected to be 0, so each card page shows
		// only total, free and other.
		assertEquals(cardPage("内置卡", 2000000, 1200000, 0, 0, 0) + cardPage("外置卡", 4000000, 3000000, 0, 0, 0),
				pages.substring(pages.indexOf("== 内置卡")));
	}

	@Test
	public void countCardChoosesThePagesFromTheFoldersUnderMnt() throws Exception {
		// After deleting OUTER_FILE and refreshing, only the phone and inner-card pages remain:
		// the third label is hidden and the pager has 2 pages.
		Home home = Device.launch();
		Device.OUTER_FILE.delete();
		home.findViewById(R.id.refresh).performClick();
		Device.settle();
		assertEquals(View.GONE, home.findViewById(R.id.text3).getVisibility());
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewflow)).getAdapter().getCount());
		String pages = Start.pages(home);
		assertEquals(cardPage("内置卡", 2000000, 1200000, 400 * MB, 50 * MB, 700 * MB), pages.substring(pages.indexOf("== 内置卡")));

		// Deleting the OUTER folder itself and launching again gives the same single card page.
		new java.io.File(OUTER).delete();
		pages = Start.pages(Device.launch());
		assertEquals(cardPage("内置卡", 2000000, 1200000, 400 * MB, 50 * MB, 700 * MB), pages.substring(pages.indexOf("== 内置卡")));
	}

	@Test
	public void refreshCountsAgain() throws Exception {
		Home home = Device.launch();
		// A new 200 MB video on the outer card, with free memory set to 1024 MB before the
		// refresh. Both card pages must count the video: inner video goes from 700 to 900 MB,
		// outer from 0 to 200 MB.
		Device.media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, OUTER + "/b.mp4", 200 * MB);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1024 * MB;
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		home.findViewById(R.id.refresh).performClick();
		Device.settle();
		assertEquals(phonePage(1024 * MB) + cardPage("内置卡", 2000000, 1200000, 400 * MB, 50 * MB, 900 * MB)
				+ cardPage("外置卡", 4000000, 3000000, 100 * MB, 0, 200 * MB), Start.pages(home));
		assertFalse(Start.counting());
		// Refresh must also ask the media scanner to scan the external storage directory.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(Environment.getExternalStorageDirectory().getPath()));
	}

	@Test
	public void selectedPageTurnsItsDotAndLabelRed() throws Exception {
		Home home = Device.launch();
		((ViewPager) home.findViewById(R.id.viewflow)).setCurrentItem(2);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewflowindic);
		int[] labels = {R.id.text1, R.id.text2, R.id.text3};
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 2 ? R.drawable.dot_red : R.drawable.dot_white,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
			assertEquals(i == 2 ? Color.rgb(183, 34, 34) : Color.WHITE,
					((TextView) home.findViewById(labels[i])).getCurrentTextColor());
		}
	}

	@Test
	public void removedCardIsWarnedAfterARefresh() throws Exception {
		Home home = Device.launch();
		// The warning is checked after a refresh; each broadcast names the INNER path, and the
		// action is the assertion message, so a failure shows which action it was.
		home.findViewById(R.id.refresh).performClick();
		Device.settle();
		for (String action : new String[] {Intent.ACTION_MEDIA_REMOVED, Intent.ACTION_MEDIA_EJECT,
				Intent.ACTION_MEDIA_BAD_REMOVAL, Intent.ACTION_MEDIA_UNMOUNTED}) {
			// Reset so each action's toast is checked on its own.
			ShadowToast.reset();
			home.sendBroadcast(new Intent(action, Uri.parse("file://" + INNER)));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(action, "不存在内存卡或者内存卡没插好", ShadowToast.getTextOfLatestToast());
		}
	}
}
