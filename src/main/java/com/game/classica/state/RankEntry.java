package com.game.classica.state;

/**
 * Plain holder for a score and its rank position.
 */
public class RankEntry {
	private int score;
	private int rank;
	
	//getter setter
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * ScoreDatabase.findLowestScore stores the row's _id through setRank.
	 */
	public int getRowId() {
		return rank;
	}
	
	
}
