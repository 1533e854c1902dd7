package com.fenreren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenreren.memory.Home;
import com.fenreren.memory.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the device's part, which Robolectric has none of: the card folders and their sizes,
 * the MediaStore rows, the installed apps with their sizes, the free memory, and the maker's
 * server stand-in that atw.server points at.
 */
public class Device {

	public static final String INNER = "/mnt/sdcard";
	public static final String OUTER = "/mnt/sdcard/external_sd";
	public static final File OUTER_FILE = new File(OUTER, "photo.jpg");
	public static final long MB = 1024 * 1024;
	public static AtwServer server;

	public static void setUp() throws Exception {
		new File(OUTER).mkdirs();
		new FileOutputStream(OUTER_FILE).close();
		ShadowStatFs.registerStats(INNER, 2000000, 1500000, 1200000);
		ShadowStatFs.registerStats(OUTER, 4000000, 3500000, 3000000);

		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Only photo.jpg under OUTER exists on disk, so these rows name paths with no file behind
		// them, unlike a real MediaStore, whose rows come from scanning files that exist.
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, INNER + "/DCIM/a.jpg", 300 * MB);
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, OUTER + "/DCIM/b.jpg", 100 * MB);
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, INNER + "/Music/a.mp3", 50 * MB);
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, INNER + "/Movies/a.mp4", 700 * MB);

		Context context = RuntimeEnvironment.getApplication();
		app("com.android.settings", ApplicationInfo.FLAG_SYSTEM, 20 * MB, 5 * MB, MB);
		app("com.example.notes", 0, 8 * MB, 2 * MB, MB / 2);
		app(context.getPackageName(), 0, 3 * MB, MB, 0);

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Only availMem is set, so totalMem, threshold and lowMemory keep their zero or false
		// defaults, where a real device reports all of them.
		memory.availMem = 2048 * MB;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		if (server != null) {
			server.stop();
		}
		server = new AtwServer(new File("stubs/atwserver.json"));
		System.setProperty("atw.server", server.address());
	}

	public static void media(Uri uri, String path, long size) {
		ContentValues values = new ContentValues();
		values.put("_data", path);
		values.put("_size", size);
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}

	/** Installs package name, or updates it, with flags and a size report of code, data and cache. */
	public static void app(String name, int flags, long code, long data, long cache) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		try {
			info = pm.getPackageInfo(name, 0);
		} catch (PackageManager.NameNotFoundException e) {
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			info.applicationInfo.flags = flags;
		}
		PackageStats stats = new PackageStats(name);
		stats.codeSize = code;
		stats.dataSize = data;
		stats.cacheSize = cache;
		shadowOf(pm).addPackage(info, stats);
	}

	/** Waits for the app's own threads (counts, server calls), then runs what they handed to the main thread. */
	public static void settle() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith("com.fenreren.")) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home's launch as the start does it: created, shown, and its counts run to the end. */
	public static Home launch() throws InterruptedException {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		settle();
		return home;
	}

	/** Opens Home's menu by the headline button and picks item; returns the screen it opens, shown, or null. */
	public static Activity menu(Home home, int item) throws Exception {
		home.findViewById(R.id.atwheadi).performClick();
		shadowOf(home).clickMenuItem(item);
		Intent next = shadowOf(home).peekNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		settle();
		return screen;
	}
}
