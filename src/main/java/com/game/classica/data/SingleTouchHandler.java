/*
 * Stores the position of an ACTION_DOWN in the static GameBoardView.touchX and touchY and returns
 * true; any other action returns false.
 */
package com.game.classica.data;

import android.view.MotionEvent;

import com.game.classica.board.GameBoardView;

public class SingleTouchHandler {

	public boolean handleTouch(MotionEvent event) {
		boolean rtn = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			GameBoardView.touchX = (int) event.getX();
			GameBoardView.touchY = (int) event.getY();

			rtn = true;
		}

		return rtn;
	}

}
