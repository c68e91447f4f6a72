/*
 * Loads the hole and mole bitmaps for a square grid sized by the level, works out the pixel
 * position of every hole, and draws the holes plus a logo. The constructor has to run before draw
 * or the random pickers, because it fills the column and row coordinate arrays from the hole
 * bitmap size and GameActivity.screenWidth. Sprite decoding is gated by the static
 * GameActivity.isRunning flag, which the constructor sets to true once it has decoded the sprites.
 * GameBoardView keeps one instance, and GameTicker places moles by reading holes through
 * randomColumnX and randomRowY.
 */
package com.game.classica.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.game.classica.R;
import com.game.classica.activities.GameActivity;

import java.util.Random;

public class BoardResources {
	public int rows, columns;
	public int holeWidth, holeHeight;
	public int cellWidth, cellHeight;
	
	public int[] columnX, rowY;
	public int marginX;
	
	public Bitmap background;
	
	public Bitmap moleImage1;
	public Bitmap moleImage2;
	
	public Bitmap moleImage3;
	public Bitmap moleImage4;
	public Bitmap holeImage;
	
	public Bitmap logo;
	
	Random random = new Random();
	
	public BoardResources(Context context, Resources resources, int level) {
		// Levels 3 to 6 give a level-by-level grid, and each level has its own set of hole and
		// mole drawables.
		switch (level) {
			case 3:
				columns = 3;
				rows = 3;
				
					if (GameActivity.isRunning == false) {
						holeImage = BitmapFactory.decodeResource(resources, R.drawable.hole);
						moleImage3 = BitmapFactory.decodeResource(resources, R.drawable.mole3);
						moleImage1 = BitmapFactory.decodeResource(resources, R.drawable.mole1);
						moleImage2 = BitmapFactory.decodeResource(resources, R.drawable.mole2);
						moleImage4 = BitmapFactory.decodeResource(resources, R.drawable.mole4);
						GameActivity.isRunning = true;
					}
					
				break;
				
			case 4:
				columns = 4;
				rows = 4;
				
					if (GameActivity.isRunning == false) {
						holeImage = BitmapFactory.decodeResource(resources, R.drawable.l_hole);
						moleImage3 = BitmapFactory.decodeResource(resources, R.drawable.l_mole3);
						moleImage1 = BitmapFactory.decodeResource(resources, R.drawable.l_mole1);
						moleImage2 = BitmapFactory.decodeResource(resources, R.drawable.l_mole2);
						moleImage4 = BitmapFactory.decodeResource(resources, R.drawable.l_mole4);
						GameActivity.isRunning = true;
					}
					
				break;
				
			case 5:
				columns = 5;
				rows = 5;
				
					if (GameActivity.isRunning == false) {
						holeImage = BitmapFactory.decodeResource(resources, R.drawable.m_hole);
						moleImage3 = BitmapFactory.decodeResource(resources, R.drawable.m_mole3);
						moleImage1 = BitmapFactory.decodeResource(resources, R.drawable.m_mole1);
						moleImage2 = BitmapFactory.decodeResource(resources, R.drawable.m_mole2);
						moleImage4 = BitmapFactory.decodeResource(resources, R.drawable.m_mole4);
						GameActivity.isRunning = true;
					}
					
				break;
				
			case 6:
				columns = 6;
				rows = 6;
				
					if (GameActivity.isRunning == false) {
						holeImage = BitmapFactory.decodeResource(resources, R.drawable.s_hole);
						moleImage3 = BitmapFactory.decodeResource(resources, R.drawable.s_mole3);
						moleImage1 = BitmapFactory.decodeResource(resources, R.drawable.s_mole1);
						moleImage2 = BitmapFactory.decodeResource(resources, R.drawable.s_mole2);
						moleImage4 = BitmapFactory.decodeResource(resources, R.drawable.s_mole4);
						GameActivity.isRunning = true;
						}
					
				break;
			
			default:
				break;
		}
		
		holeWidth = holeImage.getWidth();
		holeHeight = holeImage.getHeight();
		columnX = new int[columns];
		rowY = new int[rows];
		
		// Leaves equal gaps between the columns and at both screen edges by splitting the unused
		// width into columns + 1 parts, so a 480-pixel screen with three 100-pixel holes gives
		// (480 - 300) / 4 = 45.
		int spacing = (GameActivity.screenWidth - (columns * holeWidth)) / (columns + 1); 
		
		cellWidth = spacing + holeImage.getWidth();
		cellHeight = spacing + holeImage.getHeight();
		marginX = spacing / 2;
		
		for (int i = 0; i < columns; i++) {
			// Each column starts one spacing in, and every later column adds one more hole width
			// and one more gap, so the example above gives x = 45, 190 and 335.
			columnX[i] = i * holeWidth + (i * spacing) + spacing;
		}
		
		for (int i = 0; i < rows; i++) {
			// Rows use the same gap as columns, but the first row starts at a fixed 60 pixels from
			// the top instead of one spacing down.
			rowY[i] = i * holeHeight + (i * spacing) + 60;
		}
		
		background = BitmapFactory.decodeResource(resources, R.drawable.bg);
		// Screens 533 pixels tall or shorter get the small logo, and level 6 gets the hell
		// variant. The level is read from GameActivity.level, not from the constructor argument.
		if (GameActivity.screenHeight <= 533) {
			if (GameActivity.level == 6)
				logo = BitmapFactory.decodeResource(resources, R.drawable.logo_hell_small);
			else logo = BitmapFactory.decodeResource(resources, R.drawable.logo_small);

		}
		else {
			if (GameActivity.level == 6)
				logo = BitmapFactory.decodeResource(resources, R.drawable.logo_hell_big);
			else logo = BitmapFactory.decodeResource(resources, R.drawable.logo_big);

		}
	}

	/**
	 * Only drops the references so the bitmaps can be collected, and after this call neither draw
	 * nor the random pickers may run.
	 */
	public void recycle() {
		 background = null;
		 holeImage = null;
		 moleImage3 = null;
		 moleImage1 = null;
		 moleImage2 = null;
		 moleImage4 = null;
		 random = null;
	}
	
	/**
	 * Draws a hole at every column and row pair. The logo goes right-aligned, two hole heights
	 * below the top of the last row, and only when GameActivity.metricTextSize is above 10.
	 */
	public void draw(Canvas canvas) {
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				canvas.drawBitmap(holeImage, columnX[i], rowY[j], null);
			}
		}
		
		if (GameActivity.metricTextSize > 10)
			canvas.drawBitmap(logo, GameActivity.screenWidth - logo.getWidth(), rowY[rows - 1] + (holeHeight * 2), null);
	}
	
	/**
	 * Returns the x coordinate of a uniformly chosen column, which GameTicker pairs with
	 * randomRowY to pick a hole.
	 */
	public int randomColumnX() { return columnX[random.nextInt(columns)];	}
	public int randomRowY() {return rowY[random.nextInt(rows)];	}
}
