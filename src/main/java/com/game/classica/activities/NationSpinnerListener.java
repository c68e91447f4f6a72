package com.game.classica.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

 class NationSpinnerListener implements OnItemSelectedListener {
	NationSpinnerListener(final SaveScoreActivity activity) {
		this.activity = activity;
	}
	final SaveScoreActivity activity;

	/**
	 * The first selection after onCreate takes the stored sNa and then sets it to 99. Later
	 * selections use the spinner position.
	 */
	public void onItemSelected(AdapterView parent, View v, int position,
			long id) {
		Spinner spinner = (Spinner) parent;
		if (SaveScoreActivity.sNa == 99) {
			activity.selectedNation = spinner.getSelectedItemPosition();
		} else {
			activity.selectedNation = SaveScoreActivity.sNa;
			SaveScoreActivity.sNa = 99;
		}
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
