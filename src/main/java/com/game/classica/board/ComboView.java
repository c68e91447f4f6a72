/*
 * Tracks the current hit streak in static counters and announces a bonus when the streak reaches a
 * target that doubles after each bonus. GameBoardView calls advanceCombo on every scoring hit and
 * calls showBonus when that call returns a nonzero value. resetCombo puts the streak back at zero
 * with a target of 5.
 */
package com.game.classica.board;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.game.classica.R;
import com.game.classica.activities.GameActivity;

public class ComboView extends LinearLayout {
	
	/**
	 * These are static, so the streak is shared across instances and lasts until resetCombo runs.
	 */
	public static int comboCount;
	public static int comboTarget;
	
	private static int bonusValue;
	private String countText;
	private String hintText;
	private String bonusText;
	
	private Paint paint;
	private Context context;
	
	public ComboView(Context context) {
		super(context);
		this.context = context;
		resetCombo();
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(40);
	}

	/**
	 * Returns the streak length only when it reaches the target, and 0 otherwise. For example,
	 * targets go 5, 10, 20, so the 5th hit returns 5, the 10th returns 10, and the hits in between
	 * return 0.
	 */
	public int advanceCombo() {
		comboCount++;
		this.invalidate();
		if (comboCount == comboTarget) {
			comboTarget *= 2;
			return comboCount;
		} else return 0;
	}
	
	/**
	 * Borrows the activity's score, time and level labels to show the count, a hint and the bonus.
	 * It then starts a 1.5-second ComboResetTimer that clears them.
	 */
	protected void showBonus(int value) {
		bonusValue = value;
		String countSuffix = context.getString(R.string.comboText1);
		countText = new StringBuilder(String.valueOf(comboCount)).
					append(" " + countSuffix).toString();
		GameActivity.scoreLabel.setText(countText);
		
		hintText = context.getString(R.string.comboText2);
		GameActivity.timeLabel.setText(hintText);
		String bonusSuffix = context.getString(R.string.comboText3);
		
		bonusText = new StringBuilder(String.valueOf(bonusValue)).
					append(" " + bonusSuffix).toString();
		GameActivity.levelLabel.setText(bonusText);
		
		new ComboResetTimer(this, 1500, 1500).start();
		
	}
	
	public void resetCombo() {
		comboCount = 0;
		comboTarget = 5;
		bonusValue = 0;
	}

}
