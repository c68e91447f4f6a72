package com.game.classica.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

 class NationSpinnerListener implements OnItemSelectedListener {
	NationSpinnerListener(final SaveScoreActivity activity) {
		this.activity = activity;
	}
	final SaveScoreActivity activity;

	/**
	 * The first selection after onCreate takes the stored savedNation and then sets it to 99.
	 * Later selections use the spinner position.
	 */
	public void onItemSelected(AdapterView parent, View v, int position,
			long id) {
		if (SaveScoreActivity.savedNation == 99) {
			activity.selectedNation = parent.getSelectedItemPosition();
		} else {
			activity.selectedNation = SaveScoreActivity.savedNation;
			SaveScoreActivity.savedNation = 99;
		}
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
