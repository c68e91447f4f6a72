/*
 * Holds the board state in static fields that GameTicker reads and writes, draws the holes, moles
 * and status text, and turns touches into score. The constructor builds BoardResources, picks a
 * single-touch or multi-touch handler, starts a GameTicker at 8 ticks per second, and creates one
 * Mole per level number. Only the first visibleCount moles are drawn and ticked. Each tick places
 * and advances moles and invalidates this view; onDraw then renders each mole by its phase.
 * Touches on moles in phases 2 to 4 add points and feed ComboView.
 */
package com.game.classica.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.game.classica.R;
import com.game.classica.activities.GameActivity;
import com.game.classica.data.MultiTouchHandler;
import com.game.classica.data.SingleTouchHandler;
import com.game.classica.data.TouchMethods;
import com.game.classica.state.Mole;

import java.util.ArrayList;

public class GameBoardView extends View { 
	public static ArrayList<Mole> moles;
	public static BoardResources resources;
	
	public static int startDelay = 0;
	public static int timeLimit = 31;
	public static int level = 0;
	
	public static int visibleCount;
	public static int tickCounter = 0;
	public static int cursorX = -5000;
	public static int cursorY = -5000;
	public static int timeElapsed = 0;

	public static int touchX = 0;
	public static int touchY = 0;
	protected Mole currentMole;
	protected Mole lastMole;
	
	public int score = 0;
	
	private boolean usesMultiTouch = false;
	
	private SingleTouchHandler touchInput;
	private MultiTouchHandler multiTouchInput;
	
	private Context context;
	public GameTicker ticker;
	private String floatText;

	public GameBoardView(Context context, int level) {
		super(context);
		this.context = context;
		score = 0;

		usesMultiTouch = false;
		this.setFocusable(true);
		resources = new BoardResources(this.context, 
									   context.getResources(),
									   level);
		
		usesMultiTouch = TouchMethods.isAvailable();
		if (usesMultiTouch == false)
			touchInput = new SingleTouchHandler();
		else multiTouchInput = new MultiTouchHandler();

		ticker = new GameTicker(this, 8);
		floatText = new String();
		ticker.startTicking();
		
		GameBoardView.level = level;
		timeElapsed = 0;
		// Level 3 starts with one visible mole and level 6 with four; GameTicker adds one more at
		// 10 and at 20 elapsed seconds.
		visibleCount = GameBoardView.level - 2;

		moles = new ArrayList<Mole>();

		for (int i = 0; i < GameBoardView.level; i++) {
			moles.add(new Mole(resources));
		}
		
		// Mole.phaseLimit is static, so each new board puts it back to 4 before GameTicker lowers
		// it during play.
		Mole.phaseLimit = 4;
		
	}
	
/**
 * Stores a random hole position in cursorX and cursorY, which GameTicker then checks against the
 * other moles' holes.
 */
public static void updateCursor() {
		cursorX = resources.randomColumnX();
		cursorY = resources.randomRowY();
	}

public void drawMole(Canvas canvas, Mole mole) {
		
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setTextSize(20);
		int offset = 0;
		
		// Phases 1 and 5 share the first sprite and phases 2 and 4 the second, so the mole rises
		// through 1 to 3 and sinks back. Phase 9 is the hit state, and any other phase draws
		// nothing.
		switch (mole.phase) {
		case 1:
		case 5:
			canvas.drawBitmap(resources.moleImage1, mole.holeX, mole.holeY, null);
			break;
		case 2:
		case 4:
			canvas.drawBitmap(resources.moleImage2, mole.holeX, mole.holeY, null);
			break;
		case 3:
			canvas.drawBitmap(resources.moleImage3, mole.holeX, mole.holeY, null);
			break;
		case 9:
			// Larger levels use smaller holes, so the points text is shifted left and resized to
			// fit.
			switch (GameBoardView.level) {
			case 3:
				paint.setTextSize(24);
				break;
			case 4:
				offset = -5;
				paint.setTextSize(25);
				break;
			case 5:
				offset = -10;
				paint.setTextSize(20);
				break;
			case 6:
				offset = -15;
				paint.setTextSize(20);
				break;
			default:
				break;
			}
			
			// hitFrames is 0 only on the first frame drawn after a hit. The text, sound and
			// vibration fire once, then each draw increments it.
			if (mole.hitFrames == 0) {
				floatText = new StringBuilder().append(String.valueOf(mole.points)).append("pts.").toString();
				mole.phaseTicks = 0;
				GameActivity.vibrateIfEnabled();
				GameActivity.hitSound.seekTo(0);
				GameActivity.hitSound.start();
			}
			
			// Points from bomb moles are drawn in yellow instead of blue.
			if (mole.isBomb) {
				paint.setColor(Color.YELLOW);
			}
			
			canvas.drawText(floatText, mole.holeX + offset, mole.holeY + 5, paint);
			canvas.drawBitmap(resources.moleImage4, mole.holeX, mole.holeY, null);
	
			mole.hitFrames++;
			break;
		}
	}
	
	public void release() {
		for (int i = 0; i < GameBoardView.moles.size(); i++) {
			currentMole = GameBoardView.moles.get(i);
			currentMole = null;
		}
			
		floatText = null;

		// Stops the ticker before dropping the resources, so no later tick redraws with them.
		ticker.stopTicking();
		ticker = null;
		
		if (resources != null) resources.recycle();
		resources = null;
		
		currentMole = null;
		lastMole = null;
	}

	/**
	 * Starts a fresh set of moles with the same resources and resets the combo. It leaves
	 * Mole.phaseLimit and the ticker unchanged.
	 */
	public void resetBoard() {
		tickCounter = 0;
		score = 0;
		timeElapsed = 0;
		visibleCount = GameBoardView.level - 2;
		GameBoardView.moles = new ArrayList<Mole>();

		for (int i = 0; i < GameBoardView.level; i++) {
			GameBoardView.moles.add(new Mole(resources));
		}
		GameActivity.comboView.resetCombo();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		resources.draw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.DKGRAY);
		
		for (int i = 0; i < GameBoardView.visibleCount; i++) {
			currentMole = GameBoardView.moles.get(i);
			drawMole(canvas, currentMole);
		}
		
		// The game ends when drawing finds the time limit reached; on that same tick GameTicker
		// plays the miss sound.
		if (GameBoardView.timeElapsed == GameBoardView.timeLimit)
		{
			ticker.stopTicking();
		}
		
		// Menu state 2 pauses the game by stopping the ticker. It then draws the prompt centred
		// horizontally, two fifths of the way down the screen.
		if (GameActivity.menuState == 2) {
			ticker.stopTicking();
			Paint pausePaint = new Paint();
			pausePaint.setTextSize(GameActivity.textSize);
			pausePaint.setColor(Color.RED);
			String pauseText = context.getResources().getString(R.string.title_press_menu);
			float textCenter = (float) (pausePaint.measureText(pauseText) / 2.0);
			canvas.drawText(pauseText, (float) (GameActivity.screenWidth / 2) - textCenter, 
									   (float) ((GameActivity.screenHeight / 5 ) * 2), 
									   pausePaint);
		}
		
		String label;
		String text;
		
		paint.setTextSize(GameActivity.textSize);
		paint.setColor(Color.BLACK);
		
		label = context.getResources().getString(R.string.title_time);
		// Shows the seconds remaining, so with a limit of 31 and 6 elapsed it reads 25.
		text = new StringBuilder(new StringBuilder(label).append(":").toString()).append(GameBoardView.timeLimit - timeElapsed).toString();
		// Margins come from the width of "X", so they scale with the text size. With a 16-pixel X,
		// hMargin is 14 and vMargin is 16 + 4 - 1 = 19, which puts the baseline at 33.
		int hMargin = (int) (paint.measureText("X") - (paint.measureText("X") / 8));
		int vMargin = (int) (paint.measureText("X") +  (paint.measureText("X") / 4) - (paint.measureText("X") / 16));
		canvas.drawText(text, hMargin, hMargin + vMargin, paint);
		
		label = context.getResources().getString(R.string.title_score);
		text = new StringBuilder(label).append(score).toString();
		float textWidth = paint.measureText(text);
		canvas.drawText(text, GameActivity.screenWidth - textWidth - hMargin, hMargin + vMargin, paint);

		switch (level) {
		case 3:
			text = context.getResources().getString(R.string.title_level_easy);
			break;
		case 4:
			text = context.getResources().getString(R.string.title_level_normal);
			break;
		case 5:
			text = context.getResources().getString(R.string.title_level_hard);
			break;
		case 6:
			text = context.getResources().getString(R.string.title_level_hell);
			paint.setColor(Color.RED);
			paint.setTextSize(32);
			break;
		default:
			text = new String();
			break;
		}
		
		// Place the level text below the grid, using the same spacing
		// calculation as the BoardResources class
		int spacing  = (GameActivity.screenWidth - resources.columns * resources.holeWidth) / (resources.columns + 1);
		int offset = (resources.rows * resources.holeHeight) + 60;
		// The grid ends at 60 + rows × holeHeight + (rows - 1) × spacing, so this baseline falls
		// three spacings below the last row.
		canvas.drawText(text, 2, offset + (spacing * (resources.rows + 2)), paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored once time runs out or while the ticker is stopped. The method always
		// returns true, so the view keeps consuming the touch stream.
		boolean handled = false;
		if (GameBoardView.timeElapsed == GameBoardView.timeLimit ||
			ticker.running == false) return true;
		
		if (usesMultiTouch == true)
			handled = multiTouchInput.handleTouch(event);
		else handled = touchInput.handleTouch(event);
		
		if (handled) {
			for (int i = 0; i < GameBoardView.moles.size(); i++) {
				currentMole = GameBoardView.moles.get(i);
				if (currentMole.contains(GameBoardView.touchX, GameBoardView.touchY)) {
					// Only a mole that is mostly up (phases 2 to 4) scores; phases 1 and 5 are too
					// low to count.
					switch (currentMole.phase) {
					case 2:
					case 4:
					case 3:
						this.score += currentMole.points;
						currentMole.resetPhase();
						int comboBonus = GameActivity.comboView.advanceCombo();
						if (comboBonus != 0) {
								// The bonus is the streak length times 100, so the 5th hit in a
								// row adds 500 on top of the mole's points.
								this.score += comboBonus * 100;
								// Launch the bonus counter.
								GameActivity.comboView.showBonus(comboBonus * 100);
								GameActivity.effectPlayer.seekTo(0);
								GameActivity.effectPlayer.start();
							}
						break;
					}
				}
			}
			return true;
	
		} else return true;
	}
	

}
