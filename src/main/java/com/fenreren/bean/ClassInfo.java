/*
 * Mutable holder for one storage-page row, filled through setters. capacity is already formatted
 * text rather than a number. All fields start as null or 0, and nothing here keeps progress within
 * 0 to 100.
 */
package com.fenreren.bean;

/**
 * One row of a storage page: its label, formatted size, icon and percent of the total.
 */
public class ClassInfo {

	private String class_app;
	private String capacity;
	private int icon;
	private int progress;

	public String getClass_app() {
		return class_app;
	}

	public void setClass_app(String class_app) {
		this.class_app = class_app;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
