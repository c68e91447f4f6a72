package com.game.classica.activities;

import com.game.classica.nbas.AdManager;

 class MainAdRunnable implements Runnable {
	MainAdRunnable(final MainActivity activity) {
		this.activity = activity;
	}
	final MainActivity activity;

	/**
	 * Puts the banner into the title screen's top ad layout. The Runnable form lets it be posted
	 * to the UI thread.
	 */
	public void run() {
		AdManager.showBanner(activity, activity.adsenseTopLayout);
	}
}
