/*
 * A sound and vibration settings dialog whose values live in static fields shared by every
 * instance, so other code can read and set them through the static accessors without a dialog. The
 * widgets are filled from those fields on construction and again on each show. OK copies widget
 * values back into the fields and into SharedPreferences, while Cancel only dismisses.
 */
package com.game.classica.data;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.game.classica.R;

public class SoundSettingDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Process-wide settings that keep the defaults below until a setter or OK changes them.
	 */
	private static int bgmProgress = 0;
	private static boolean bgmMuted = false;
	private static int effectorProgress = 0;
	private static boolean effectorMuted = false;
	/**
	 * Vibration starts muted, unlike the other two flags.
	 */
	private static boolean vibrationMuted = true;

	private Context context = null;

	public SoundSettingDialog(Context context) {
		super(context);

		setTitle(context.getString(R.string.sound_label1));
		setContentView(R.layout.soundset);
		ProgressBar bgmPb = (ProgressBar) this.findViewById(R.id.SoundSetting_BGM_MSeekBar);
		bgmPb.setProgress(bgmProgress);
		ProgressBar effectorPb = (ProgressBar) this.findViewById(R.id.SoundSetting_Effector_SeekBar);
		effectorPb.setProgress(effectorProgress);

		Button btnOk = (Button) this.findViewById(R.id.sound_Button_OK);
		btnOk.setOnClickListener(this);

		Button btnCancel = (Button) this.findViewById(R.id.sound_Button_Cancel);
		btnCancel.setOnClickListener(this);

		// Kept for the SharedPreferences lookup in onClick.
		this.context = context;
	}

	static public void setBgmProgress(int v) {
		bgmProgress = v;
	}

	static public void setBgmMuted(boolean v) {
		bgmMuted = v;
	}

	static public boolean isBgmMuted() {
		return bgmMuted;
	}

	static public int getBgmProgress() {
		return bgmProgress;
	}

	static public void setEffectorProgress(int v) {
		effectorProgress = v;
	}

	static public void setEffectorMuted(boolean v) {
		effectorMuted = v;
	}

	static public void setVibrationMuted(boolean v) {
		vibrationMuted = v;
	}

	static public boolean isEffectorMuted() {
		return effectorMuted;
	}

	static public int getEffectorProgress() {
		return effectorProgress;
	}

	static public boolean isVibrationMuted() {
		return vibrationMuted;
	}

	@Override
	public void onClick(View evt) {
		switch (evt.getId()) {
		case R.id.sound_Button_OK: {
			// Writes to the "PreferenceActivity" file, so whatever loads these settings must read
			// the same keys.
			SharedPreferences pref = context.getSharedPreferences("PreferenceActivity", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// OK always stores false for both mute flags, whatever their earlier value, while
			// vibration comes from the checkbox.
			bgmMuted = false;
			editor.putBoolean("bgm_mute", bgmMuted);
			effectorMuted = false;
			editor.putBoolean("Effector_mute", effectorMuted);
			CheckBox checkbox = (CheckBox) this.findViewById(R.id.checkbox);
			vibrationMuted = checkbox.isChecked();
			editor.putBoolean("Vibration_mute", vibrationMuted);
			ProgressBar bgmPb = (ProgressBar) this.findViewById(R.id.SoundSetting_BGM_MSeekBar);
			bgmProgress = bgmPb.getProgress();
			editor.putInt("bgm_progress_bar", bgmProgress);
			ProgressBar effectorPb = (ProgressBar) this.findViewById(R.id.SoundSetting_Effector_SeekBar);
			effectorProgress = effectorPb.getProgress();
			editor.putInt("Effector_progress_bar", effectorProgress);
			// commit writes synchronously before the dialog closes.
			editor.commit();
			this.dismiss();
			break;
		}
		case R.id.sound_Button_Cancel: {
			// Cancel leaves the static fields alone, and the next show resets the widgets from
			// them, discarding any edits.
			this.dismiss();
			break;
		}
		default: {
			return;
		}
		}
	}

	@Override
	public void show() {
		// Refreshing here matters because a dialog reshown after Cancel would otherwise still
		// display the edited widget values.
		CheckBox checkbox = (CheckBox) this.findViewById(R.id.checkbox);
		checkbox.setChecked(vibrationMuted);
		ProgressBar bgmPb = (ProgressBar) this.findViewById(R.id.SoundSetting_BGM_MSeekBar);
		bgmPb.setProgress(bgmProgress);
		ProgressBar effectorPb = (ProgressBar) this.findViewById(R.id.SoundSetting_Effector_SeekBar);
		effectorPb.setProgress(effectorProgress);
		super.show();
	}

}
