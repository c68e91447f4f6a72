/*
 * Thread that rewinds and plays the result sound, waits two seconds, then calls saveRank. If the
 * sleep is interrupted, the exception is printed and saveRank still runs.
 */
package com.game.classica.activities;

class GameOverSoundThread extends Thread {
	  GameOverSoundThread(final GameOverActivity activity) {
			this.activity = activity;
		}
		final GameOverActivity activity;
		
		public void run() {
			
			activity.resultPlayer.seekTo(0);
			activity.resultPlayer.start();
			try {
				sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			activity.saveRank();
		}
}
