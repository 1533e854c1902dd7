/*
 * Gathers facts about installed applications and their storage use. getCacheManager builds one map
 * per app and asks the PackageManager for that package's sizes through reflection. It then waits
 * until PkgSizeObserver has added a size string to dataList, so the size strings come back in the
 * same order as the apps. The other getpkginfo variants each pass their own observer, which adds
 * cache, data and code sizes into one AppInfo, appends it to its own list and posts that list to
 * the Handler. queryFilterAppInfo separately returns label and package pairs, filtered by the
 * system flag.
 */
package com.fenreren.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenreren.bean.AppInfo;
import com.fenreren.memory.Home;
import com.fenreren.memory.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppSizeUtil {

	/**
	 * The three filter codes are what queryFilterAppInfo accepts; any other value makes it return
	 * null.
	 */
	private static final int FILTER_ALL_APP = 0; // ALL Apps
	public static final int FILTER_SYSTEM_APP = 1; // System
	public static final int FILTER_THIRD_APP = 2; // Third
	/**
	 * Holds only the total from the latest rom callback and is overwritten each time, not summed;
	 * the same holds for the phone and card fields.
	 */
	private long totalsize_rom=0;
	private long totalsize_phone=0;
	private long totalsize_card=0;
	/**
	 * A running sum of cacheSize across every PkgSizeObserver report; it is never reset, so a
	 * second getCacheManager run adds on top of the first.
	 */
	public long allCacheSize;
	private List<ApplicationInfo> allAppList;
	/**
	 * Gains one map per app on each getCacheManager call and is never cleared.
	 */
	private List<HashMap<String, Object>> appInfoList = new ArrayList<HashMap<String, Object>>();
	// Synchronized: getCacheManager waits on its size while the size observer adds to it.
	private List<String> dataList = Collections.synchronizedList(new ArrayList<String>());
	// Synchronized too: the size observers add to these on binder threads while the handler reads them.
	private List<AppInfo> dataList_rom = Collections.synchronizedList(new ArrayList<AppInfo>());
	private List<AppInfo> dataList_phone = Collections.synchronizedList(new ArrayList<AppInfo>());
	private List<AppInfo> dataList_card = Collections.synchronizedList(new ArrayList<AppInfo>());
	/**
	 * Filled in the same order as appInfoList; getApkCount returns its size.
	 */
	private List<String> packageNameList;
	private PackageManager pm;
	private Context context;
	private Handler handler;
	/**
	 * Package names whose reported cacheSize is above zero, added by PkgSizeObserver and
	 * PkgSizeObserver_phone.
	 */
	private List<String> cachePackageList;
	private final String TAG = "CacheManager";
	
	public AppSizeUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		packageNameList = new ArrayList<String>();
		this.cachePackageList = Collections.synchronizedList(new ArrayList<String>());
	}

	public int getApkCount() {
		return packageNameList.size();
	}

	public long getallCacheSize() {
			return allCacheSize;
	}
	
	/**
	 * Blocks the calling thread until every package's size has been reported, one package at a
	 * time.
	 */
	public List<HashMap<String, Object>> getCacheManager() {

		PackageManager pm = context.getPackageManager();
		allAppList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		int i = 0;
		// Sorting by display label before the loop makes appInfoList, packageNameList and dataList
		// share the same label order.
		Collections.sort(allAppList, new ApplicationInfo.DisplayNameComparator(pm));
		Log.i(TAG, "getCacheAdapter , allAppList.size()=" + allAppList.size());
		for (ApplicationInfo applicationInfo : allAppList) {
					// i is the number of maps added so far. dataList grows only in
					// PkgSizeObserver, by one entry per package reported.
					i++;
					HashMap<String, Object> app_map = new HashMap<String, Object>();
					app_map.put("app_icon", applicationInfo.loadIcon(pm));
					// app label(name)
					app_map.put("app_name", applicationInfo.loadLabel(pm));
					// package name
					app_map.put("app_package_name", applicationInfo.packageName);
					packageNameList.add(applicationInfo.packageName);
					appInfoList.add(app_map);
					// ask for this package's size, then wait until the size observer has reported it
					getpkginfo(applicationInfo.packageName);
					// There is no timeout: the loop ends only when the size callback has added
					// this package's entry. getpkginfo calls the observer itself on failure, so
					// each package adds exactly one entry.
					while(dataList.size() != i){}
		}
		Log.i(TAG, "getCacheAdapter , appInfoList.size()=" + appInfoList.size());
		return appInfoList;
	}

	/**
	 * Returns a new list of AppInfo holding only the label and the package name.
	 */
	public List<AppInfo> queryFilterAppInfo(int filter) {
		// It is a tool class to get the application information
		pm = context.getPackageManager();
		// query all applications, including uninstalled ones that kept their data
		allAppList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		// Sorted, so the returned list is in label order for every filter.
		Collections.sort(allAppList, new ApplicationInfo.DisplayNameComparator(pm));
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		switch (filter) {
		case FILTER_ALL_APP:
			appInfos.clear();
			for (ApplicationInfo appInfo : allAppList) {
				appInfos.add(getAppInfo(appInfo));
			}
			break;
		case FILTER_SYSTEM_APP:
			// get the System of application
			appInfos.clear();
			for (ApplicationInfo appInfo : allAppList) {
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					appInfos.add(getAppInfo(appInfo));
				}
			}
			break;
		case FILTER_THIRD_APP:
			// get the Third of application
			appInfos.clear();
			for (ApplicationInfo appInfo : allAppList) {
				// A zero FLAG_SYSTEM bit marks a third-party app. A system app that also has
				// FLAG_UPDATED_SYSTEM_APP is counted here as well. Such an app therefore appears
				// in both the FILTER_SYSTEM_APP and FILTER_THIRD_APP results.
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					appInfos.add(getAppInfo(appInfo));
				} else if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					appInfos.add(getAppInfo(appInfo));
				}
			}
			break;
		default:
			appInfos = null;
			break;
		}
		return appInfos;
	}

	/**
	 * Reads the pm field, which queryFilterAppInfo assigns before it calls this method.
	 */
	private AppInfo getAppInfo(ApplicationInfo appInfo) {
		AppInfo myAppInfo = new AppInfo();
		myAppInfo.setAppLabel(appInfo.loadLabel(pm).toString());
		myAppInfo.setPkgName(appInfo.packageName);
		return myAppInfo;
	}

	public void getpkginfo(String pkgname) {

		PackageManager pm = context.getPackageManager();
		try {
			// If the reflective lookup throws, the package is reported with no stats.
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			// getPackageSizeInfo is looked up by name with a (String, IPackageStatsObserver)
			// signature. Its result comes back later through the observer's onGetStatsCompleted,
			// not as a return value.
			getPackageSizeInfo.invoke(pm, pkgname, new PkgSizeObserver());
		} catch (Exception ex) {
			ex.printStackTrace();
			new PkgSizeObserver().onGetStatsCompleted(null, false);
		}
	}
	
	/**
	 * Works like getpkginfo, but its observer keeps a full size total and posts it with
	 * Home.ROMSIZE.
	 */
	public void getpkginfo_rom(String pkgname) {

		PackageManager pm = context.getPackageManager();
		try {
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pkgname, new PkgSizeObserver_rom());
		} catch (Exception ex) {
			ex.printStackTrace();
			new PkgSizeObserver_rom().onGetStatsCompleted(null, false);
		}
	}

	public void getpkginfo_phone(String pkgname) {

		PackageManager pm = context.getPackageManager();
		try {
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pkgname, new PkgSizeObserver_phone());
		} catch (Exception ex) {
			ex.printStackTrace();
			new PkgSizeObserver_phone().onGetStatsCompleted(null, false);
		}
	}

	/**
	 * Same lookup, with PkgSizeObserver_card receiving the callback.
	 */
	public void getpkginfo_card(String pkgname) {
		PackageManager pm = context.getPackageManager();
		try {
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pkgname, new PkgSizeObserver_card());
		} catch (Exception ex) {
			ex.printStackTrace();
			new PkgSizeObserver_card().onGetStatsCompleted(null, false);
		}
	}
	/**
	 * Turns each report into a text entry. For example, dataSize 2048 and cacheSize 512 give the
	 * data label, 2048, the cache label, 512 and then ",HasCache".
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		/***
		 * callBack
		 */
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// No stats (a failed lookup) count as an empty package, so each package is reported.
			if (pStats == null) {
				pStats = new PackageStats("");
			}
			// Locks the current allAppList object, so this callback does not run at the same time
			// as a PkgSizeObserver_card callback holding the same list.
			synchronized (allAppList) {
			String appsize ="";
			if (pStats != null) {
				Log.i(TAG, "PkgSizeObserver onGetStatsCompleted");
				appsize +=context.getString(R.string.data)+pStats.dataSize+context.getString(R.string.cache)+pStats.cacheSize;
				allCacheSize +=pStats.cacheSize;
				if (pStats.cacheSize > 0) {
					Log.e(TAG, pStats.packageName + " ， pStats.cacheSize > 0");
					appsize +=",HasCache";
					cachePackageList.add(pStats.packageName);
				}
				// This single add per callback is what releases the wait loop in getCacheManager.
				dataList.add(appsize);
			}
		}
		}
	}
	
	class PkgSizeObserver_rom extends IPackageStatsObserver.Stub {
		/***
		 * callBack
		 */
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// No stats (a failed lookup) count as an empty package, so each package is reported.
			if (pStats == null) {
				pStats = new PackageStats("");
			}
			if (pStats != null) {
				Log.i(TAG, "PkgSizeObserver onGetStatsCompleted");
				long cachesize = pStats.cacheSize;
				long datasize = pStats.dataSize;
				long codesize = pStats.codeSize;
				// Adds all three sizes, for example cache 100 + data 200 + code 300 = 600.
				totalsize_rom = cachesize + datasize + codesize;				
				AppInfo appinfo = new AppInfo();
				appinfo.setTotalsize(totalsize_rom);
				dataList_rom.add(appinfo);
				Message msg =new Message();
				msg.what = Home.ROMSIZE;
				// The message carries the shared list itself, so the handler also sees entries
				// appended after it was sent. Iterating a synchronizedList needs a manual lock on
				// it.
				msg.obj =dataList_rom;
				// Sends one message per reported package.
				handler.sendMessage(msg);
			}
		}
	}
	
	class PkgSizeObserver_phone extends IPackageStatsObserver.Stub {
		/***
		 * callBack
		 */
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// No stats (a failed lookup) count as an empty package, so each package is reported.
			if (pStats == null) {
				pStats = new PackageStats("");
			}
			if (pStats != null) {
				Log.i(TAG, "PkgSizeObserver onGetStatsCompleted");
				long cachesize = pStats.cacheSize;
				long datasize = pStats.dataSize;
				long codesize = pStats.codeSize;
				totalsize_phone = cachesize + datasize + codesize;
				AppInfo appinfo = new AppInfo();
				appinfo.setTotalsize(totalsize_phone);
				dataList_phone.add(appinfo);
				Message msg =new Message();
				msg.what = Home.PHONESIZE;
				msg.obj =dataList_phone;
				handler.sendMessage(msg);
			}
			// Unlike the rom observer, this one also records packages that hold cache.
			if (pStats != null && pStats.cacheSize > 0) {
				cachePackageList.add(pStats.packageName);
			}
		}
	}
	
	class PkgSizeObserver_card extends IPackageStatsObserver.Stub {

		/***
		 * callBack
		 */
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// No stats (a failed lookup) count as an empty package, so each package is reported.
			if (pStats == null) {
				pStats = new PackageStats("");
			}
			// Takes the same allAppList lock as PkgSizeObserver.
			synchronized (allAppList) {
			if (pStats != null) {
				Log.i(TAG, "PkgSizeObserver onGetStatsCompleted");
				long cachesize = pStats.cacheSize;
				long datasize = pStats.dataSize;
				long codesize = pStats.codeSize;
				totalsize_card = cachesize + datasize + codesize;
				
				AppInfo appinfo = new AppInfo();
				appinfo.setTotalsize(totalsize_card);
				dataList_card.add(appinfo);
				Message msg =new Message();
				msg.what = 2;
				msg.obj =dataList_card;
				handler.sendMessage(msg);
			}
			}
		}
	}
}
