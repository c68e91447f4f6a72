package com.game.classica.state;

/**
 * One row of the score list, as text ready to show.
 */
public class RankingEntry {
	private String rank;
	private String name;
	private String score;
	private String difficulty;

	public RankingEntry(int rowId, String rank, String name, String nationality, String score, String difficulty) {
		this.rank = rank;
		this.name = name;
		this.score = score;
		this.difficulty = difficulty;
	}

	//getter
	public String getRank() {
		return rank;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getDifficulty() {
		return difficulty;
	}
}
