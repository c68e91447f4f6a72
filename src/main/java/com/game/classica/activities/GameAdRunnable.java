/*
 * Runnable that asks AdManager to show a banner inside the GameActivity's adLayout each time it
 * runs.
 */
package com.game.classica.activities;

import com.game.classica.nbas.AdManager;

 class GameAdRunnable implements Runnable {
	GameAdRunnable(final GameActivity activity) {
		this.activity = activity;
	}
	final GameActivity activity;
	public void run() {
		AdManager.showBanner(activity, activity.adLayout);
	}
	}
