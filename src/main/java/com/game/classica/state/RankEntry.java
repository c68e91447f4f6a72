package com.game.classica.state;

/**
 * Plain holder for a score and the _id of its row.
 */
public class RankEntry {
	private int score;
	private int rowId;
	
	//getter setter
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	
	
}
