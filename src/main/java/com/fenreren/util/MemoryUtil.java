/*
 * Reports on device storage and memory for Android. It checks a root directory for named folders
 * or for any content, and gets total and free bytes of a path from StatFs. It reads free RAM from
 * ActivityManager and total RAM from /proc/meminfo, and turns byte counts into short text. The
 * methods share no state. Each size getter returns bytes, which formatFileSize can then display.
 */
package com.fenreren.util;

import android.app.ActivityManager;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {

	/**
	 * 扫描外部的SDcard
	 * 
	 * @param FATHER_DIR
	 *            获取外部SDcard的根目录
	 * @param self_DIR
	 *            获取自己的文件夹名字
	 * @param phone_dir
	 *            获取手机的文件夹
	 * @return 该SDcard有没有自己的文件夹
	 */
	public boolean ScanSdCardCatalog(String FATHER_DIR, String self_DIR,
			String phone_dir) {
		File fileSdcard = new File(FATHER_DIR);
		boolean is_incard = false;
		// listFiles gives null when the path is not a readable directory, so the method then
		// returns false.
		File[] filesOfSdcard = fileSdcard.listFiles();
		if (filesOfSdcard != null) {
			for (int i = 0; i < filesOfSdcard.length; i++) {
				File f = filesOfSdcard[i];
				// A plain file with a matching name also counts, and the loop stops at the first
				// match.
				if (f.getName().equals(self_DIR)
						|| f.getName().equals(phone_dir)) {
					is_incard = true;
					break;
				}
			}
		}
		return is_incard;
	}

	/**
	 * 扫描外部的SDcard
	 * 
	 */
	public String ScanSdCard(String FATHER_DIR, String self_DIR,
			String phone_dir) {
		String showCatalog = null;
		File fileSdcard = new File(FATHER_DIR);
		File[] filesOfSdcard = fileSdcard.listFiles();
		if (filesOfSdcard != null) {
			for (int i = 0; i < filesOfSdcard.length; i++) {
				File f = filesOfSdcard[i];
				// Only directories count here, and the loop does not break, so the last matching
				// directory in listing order is returned; no match gives null.
				if (f.isDirectory()) {
					if (f.getName().equals(self_DIR)
							|| f.getName().equals(phone_dir)) {
						showCatalog = f.toString();
					}
				}
			}
		}
		return showCatalog;
	}
	/**
	 * 判断里面有没有文件或者文件夹
	 * 
	 * @param f
	 *            要监听的目录
	 * @return true有文件或者文件夹>>>>>false says there is not any thing
	 */
	public boolean IsMountOutcard(File f) {
		boolean HasFile = false;
		File[] flist = f.listFiles();
		if (flist != null) {
			for (int i = 0; i < flist.length; i++) {
				// Any entry makes this true; an empty, missing or unreadable directory gives
				// false.
				if (flist[i].isFile() || flist[i].isDirectory()) {
					HasFile = true;
					break;
				}
			}
		}
		return HasFile;
	}

	/**
	 * 得到外部存储器的总容量
	 * @param path 外部存储器的路径
	 * @return 总容量
	 */
	public long getAllleSize_outcard(String path) {
		long allBlocks = 0;
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		allBlocks = stat.getBlockCount();
		// Both factors are long, so the byte product is computed in 64-bit arithmetic.
		return allBlocks * blockSize;
	}
	/**
	 * 得到外部SDcard的剩余容量
	 * @param path 外部存储器的路径
	 * @return 剩余容量
	 */

	public long getAvailaleSize_outcard(String path) {
		long availableBlocks = 0;
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获得机身剩余容量
	 * @param path 内存路径
	 * @return 机身可用内存
	 */
	public long getAvailaleSize_incard(String path) {
		long availableBlocks = 0;
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获得机身内存总大小
	 * @param path 内存路径
	 * @return 机身内存大小
	 */
	public long getAllleSize_incard(String path) {
		long allBlocks = 0;
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		allBlocks = stat.getBlockCount();
		return allBlocks * blockSize;
	}

	/**
	 * 在B、KB、MB或者GB之间进行转换并保留两位小数
	 * @param size 需要转换的Long型数字
	 * @return 两位小数的字符型数字B、KB、MB或者GB
	 */
	public String formatFileSize(long size) {
		String fileSize = null;
		int sub_string;
		if (size >= 1024L * 1024 * 1024) {
			sub_string = String.valueOf(size / (1024 * 1024 * 1024 * 1.0f))
					.indexOf(".");
			// The "000" pads the decimal part so the substring below can always take two digits
			// after the point, even when the quotient prints as "2.0".
			fileSize = (size / (1024 * 1024 * 1024 * 1.0f)) + "000";
			fileSize = fileSize.substring(0, sub_string + 3) + "GB";
		} else if (size >= 1024 * 1024 * 1.0f) {

			sub_string = String.valueOf(size / (1024 * 1024 * 1.0f)).indexOf(
					".");
			fileSize = (size / (1024 * 1024 * 1.0f)) + "000";

			fileSize = fileSize.substring(0, sub_string + 3) + "MB";
		} else if (size >= 1024) {
			// For size 1536 the quotient 1.5 prints as "1.5", so the point is at index 1; "1.5000"
			// cut to index 4 gives "1.50KB".
			sub_string = String.valueOf(size / 1024.0f).indexOf(".");
			fileSize = (size / 1024.0f) + "000";

			fileSize = fileSize.substring(0, sub_string + 3) + "KB";
		} else if (size < 1024) {
			// 在不够KB 或者没有KB的时候使用
			fileSize = Long.toString(size) + "B";
		}
		return fileSize;
	}

	/**
	 * 获得机身剩余内存
	 * @param mActivityManager 管理机身剩余内存的对象
	 * @return 剩余内存总量
	 */
	public long getSystemAvaialbeMemorySize(ActivityManager mActivityManager) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills the passed object, and availMem is read after the call returns.
		mActivityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	} 

	/**
	 * 获得系统的内存总大小
	 * @return 返回内存总大小
	 */
	public long getTotalMemory() {
		long initial_memory = 0;
		String path = "/proc/meminfo";
		// The file is closed however the read ends.
		try (FileReader fileReader = new FileReader(path)) {
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			String line = reader.readLine();
			// The first line has a label, a number and a unit, so index 1 holds the number in kB.
			String[] fields = line.split("\\s+");
			for (String num : fields) {
				Log.i(line, num + "\t");
			}
			// /proc/meminfo 以kB为单位
			initial_memory = Integer.parseInt(fields[1]) * 1024L;
			reader.close();
		} catch (IOException e) {
		}
		return initial_memory;
	}
}
