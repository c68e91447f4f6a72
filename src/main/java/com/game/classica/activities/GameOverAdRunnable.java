/*
 * Runnable that asks AdManager to show a banner inside the GameOverActivity's adLayout each time
 * it runs.
 */
package com.game.classica.activities;

import com.game.classica.nbas.AdManager;

class GameOverAdRunnable implements Runnable {
	  GameOverAdRunnable(final GameOverActivity activity) {
			this.activity = activity;
		}
		final GameOverActivity activity;

		public void run() {
			AdManager.showBanner(activity, activity.adLayout);
		}
		
}
