/*
 * Mutable holder filled field by field through its setters; totalsize stays 0 until setTotalsize
 * is called.
 */
package com.fenreren.bean;

/**
 * One installed app: its label, package name and total size in bytes.
 */
public class AppInfo {

	private String appLabel;
	private String pkgName;
	private long totalsize;

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public long getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(long totalsize) {
		this.totalsize = totalsize;
	}
}
