/*
 * Process-wide singleton holding the screens callers push. popAllActivity finishes them newest
 * first and empties the stack; PubUtils.exitSystem calls it before ending the process.
 */
package com.fenreren.ctrl;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens, so that they can all be finished on exit.
 */
public class ActivityManager {

	private static ActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * Synchronized, so two threads calling on first use can't each create an instance.
	 */
	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
