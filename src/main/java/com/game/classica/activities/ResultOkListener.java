package com.game.classica.activities;

import android.app.Activity;
import android.content.DialogInterface;

 class ResultOkListener implements
		DialogInterface.OnClickListener {
	ResultOkListener(final ScoreListActivity activity) {
		this.activity = activity;
	}
	final ScoreListActivity activity;

	/**
	 * Only sets RESULT_OK. The dialog closes through the builder's button handling.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
	}

}
