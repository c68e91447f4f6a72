package com.game.classica.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.game.classica.data.SoundSettingDialog;

class VolumeToggleListener implements OnClickListener {
	  VolumeToggleListener(final GameActivity activity) {
			this.activity = activity;
		}
		final GameActivity activity;
		/**
		 * A muted channel plays at 0. Otherwise the channel plays at its stored progress out of the
		 * bars' 10 steps. The game then leaves the menu state and the ticker resumes.
		 */
		public void onClick(View v) {
			activity.sdDialog.onClick(v);
			int volume = 0;
			int sound;
			if((SoundSettingDialog.isEffectorMuted())==false)sound=SoundSettingDialog.getEffectorProgress();else sound=0;
			if((SoundSettingDialog.isBgmMuted())==false)volume=SoundSettingDialog.getBgmProgress();else volume=0;
			activity.hitSound.setVolume(sound / 10f, sound / 10f);
			activity.effectPlayer.setVolume(sound / 10f, sound / 10f);
			activity.missSound.setVolume(sound / 10f, sound / 10f);
			activity.bgmPlayer.setVolume(volume / 10f, volume / 10f);
			activity.menuState = 0;
			activity.gameView.ticker.resume();
		}
		
}
