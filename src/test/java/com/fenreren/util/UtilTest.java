/*
 * Robolectric tests of the util classes: MemoryUtil's size text, MediaStoreUtil's per-path sums,
 * and AppSizeUtil's app filtering, size reports and cache totals. setUp builds an AppSizeUtil
 * whose main-looper handler copies each message into reports. Tests then read what, obj and order
 * after idling the looper.
 */
package com.fenreren.util;

import static com.fenreren.stubs.Device.INNER;
import static com.fenreren.stubs.Device.MB;
import static com.fenreren.stubs.Device.OUTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;

import com.fenreren.bean.AppInfo;
import com.fenreren.stubs.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final List<Message> reports = new ArrayList<Message>();
	private AppSizeUtil sizes;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		sizes = new AppSizeUtil(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied, because the looper recycles the handled message once handleMessage
				// returns.
				reports.add(Message.obtain(msg));
			}
		});
	}

	@Test
	public void formatFileSizeStepsFromBytesToGigabytes() {
		MemoryUtil memutil = new MemoryUtil();
		// 1023 stays in bytes, and 1024 steps to KB with two decimals. 1024 MB − 1024 bytes is
		// 1023.999 MB and shows as 1023.99MB, so the digits are cut, not rounded up to 1024.00MB.
		assertEquals("1023B", memutil.formatFileSize(1023));
		assertEquals("1.00KB", memutil.formatFileSize(1024));
		assertEquals("1.50KB", memutil.formatFileSize(1536));
		assertEquals("1.00MB", memutil.formatFileSize(MB));
		assertEquals("1023.99MB", memutil.formatFileSize(1024 * MB - 1024));
		assertEquals("2.50GB", memutil.formatFileSize(2560 * MB));
	}

	@Test
	public void mediaStoreSumsOnlyFilesUnderThePath() {
		MediaStoreUtil media = new MediaStoreUtil(RuntimeEnvironment.getApplication());
		// Each path counts only files under it: images are 400 MB under INNER but 100 MB under
		// OUTER, and OUTER has no audio.
		assertEquals(400 * MB, media.getImg(INNER));
		assertEquals(100 * MB, media.getImg(OUTER));
		assertEquals(0, media.getAudio(OUTER));
		assertEquals(700 * MB, media.getVideo(INNER));
	}

	private List<String> packages(List<AppInfo> apps) {
		List<String> names = new ArrayList<String>();
		for (AppInfo app : apps) {
			names.add(app.getPkgName());
		}
		return names;
	}

	/** An app whose label is styled text and whose size lookup reports no stats. */
	private void styledAppWithoutSizes() throws Exception {
		// The label is a SpannableString, not a String, so the app's label must be read as plain
		// text.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.styled";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = new SpannableString("Styled");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// packageStatsMap is a private static map of ShadowPackageManager; removing this package's
		// entry makes the size lookup report no stats for it.
		Field stats = ShadowPackageManager.class.getDeclaredField("packageStatsMap");
		stats.setAccessible(true);
		((Map<?, ?>) stats.get(null)).remove(info.packageName);
	}

	@Test
	public void appSizeUtilFiltersAppsAndReportsEachSizeToTheHandler() throws Exception {
		styledAppWithoutSizes();
		// Flag 0 gives all 4 apps, flag 1 only the system app com.android.settings, and flag 2 the
		// other 3, the styled app among them.
		assertEquals(4, sizes.queryFilterAppInfo(0).size());
		assertEquals(java.util.Arrays.asList("com.android.settings"), packages(sizes.queryFilterAppInfo(1)));
		List<AppInfo> third = sizes.queryFilterAppInfo(2);
		assertEquals(3, third.size());
		assertFalse(packages(third).contains("com.android.settings"));
		assertEquals(true, packages(third).contains("com.example.styled"));

		// rom for the system app, phone and card for notes, phone for the styled app; each call
		// posts one message to the handler.
		sizes.getpkginfo_rom("com.android.settings");
		sizes.getpkginfo_phone("com.example.notes");
		sizes.getpkginfo_card("com.example.notes");
		sizes.getpkginfo_phone("com.example.styled");
		shadowOf(Looper.getMainLooper()).idle();
		long[] totals = {26 * MB, 21 * MB / 2, 21 * MB / 2};
		// Messages arrive in call order, so report i has what i for the first three; notes totals
		// 10.5 MB on both phone and card.
		for (int what = 0; what < 3; what++) {
			assertEquals(what, reports.get(what).what);
			assertEquals(totals[what], ((List<AppInfo>) reports.get(what).obj).get(0).getTotalsize());
		}
		// no stats still count, as an empty package
		assertEquals(0, ((List<AppInfo>) reports.get(3).obj).get(1).getTotalsize());
	}

	@Test
	public void cacheManagerReturnsTheAppsOnceSizedAndTotalsCachesPastTwoGigabytes() throws Exception {
		// The two cache sizes, 1536 MB and 1024 MB, sum to 2560 MB = 2,684,354,560 bytes, past the
		// int maximum of 2,147,483,647, so the total must be kept as a long.
		Device.app("com.android.settings", ApplicationInfo.FLAG_SYSTEM, MB, MB, 1536 * MB);
		Device.app("com.example.notes", 0, MB, MB, 1024 * MB);
		styledAppWithoutSizes();
		final List<List<HashMap<String, Object>>> result = new ArrayList<List<HashMap<String, Object>>>();
		// getCacheManager blocks until every size is reported through the main looper, so it runs
		// on its own daemon thread while the test pumps the looper.
		Thread caller = new Thread(new Runnable() {
			public void run() {
				result.add(sizes.getCacheManager());
			}
		});
		caller.setDaemon(true);
		caller.start();
		Thread.sleep(1000); // the wait spins long enough to be compiled before any size is reported
		// Up to 500 rounds of idling plus a 10 ms join, about 5 seconds; if the caller has not
		// returned by then, result is empty and get(0) fails the test.
		for (int i = 0; i < 500 && caller.isAlive(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			caller.join(10);
		}
		List<String> names = new ArrayList<String>();
		// notes shows its package name as its app_name, and the styled app shows its label as
		// plain text.
		for (HashMap<String, Object> app : result.get(0)) {
			names.add(app.get("app_package_name") + " " + app.get("app_name"));
		}
		assertEquals(4, names.size());
		assertEquals(true, names.contains("com.example.notes com.example.notes"));
		assertEquals(true, names.contains("com.example.styled Styled"));
		assertEquals(2560 * MB, sizes.getallCacheSize());
		assertEquals(4, sizes.getApkCount());
	}
}
