/*
 * Records where a finger lands by writing its coordinates into the static GameBoardView.touchX and
 * touchY, for both the first finger and any later finger. It returns true only when one of those
 * two actions stored a position.
 */
package com.game.classica.data;

import android.view.MotionEvent;

import com.game.classica.board.GameBoardView;

public class MultiTouchHandler
{

	public boolean handleTouch(MotionEvent event)
	{
		boolean rtn = false;
		
		
			if( event.getAction() == MotionEvent.ACTION_DOWN ){
					// For a plain ACTION_DOWN the action value carries no index bits, so this
					// shift yields 0.
					int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					int id = event.getPointerId(pointerIndex);
					GameBoardView.touchX = (int)event.getX(id);
					GameBoardView.touchY = (int)event.getY(id);
				rtn = true;
			}
		
			if( (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN ){
					int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					GameBoardView.touchX = (int)event.getX(pointerIndex);
					GameBoardView.touchY = (int)event.getY(pointerIndex);
				rtn = true;
			}
		
		return rtn;
	}

}
