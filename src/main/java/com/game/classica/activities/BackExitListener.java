/*
 * Finishes the MainActivity it was built with once the exit dialog reports that leaving was
 * confirmed.
 */
package com.game.classica.activities;

import com.game.classica.nbas.widget.ExitConfirmListener;

class BackExitListener implements ExitConfirmListener {
	BackExitListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
final MainActivity activity;
	@Override
	public void onConfirm() {
		activity.finish();
	}

}
