package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, an outside service that can't be had here: every call does
 * nothing.
 */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void setAutoLocation(boolean enabled) {
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
