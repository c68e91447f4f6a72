/*
 * Binds RankingEntry rows to the list_row_score layout for a ranking list. getView reuses a
 * recycled row view when one is given and otherwise inflates a new one. It then fills the rank,
 * name, score and difficulty labels from the entry at that position, skipping any label the layout
 * lacks.
 */
package com.game.classica.data;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.game.classica.R;
import com.game.classica.state.RankingEntry;

import java.util.ArrayList;

public class ScoreListAdapter extends ArrayAdapter<RankingEntry> {

	/**
	 * The same list the ArrayAdapter was built with, read directly by getView.
	 */
	private ArrayList<RankingEntry> scores = null;
	private LayoutInflater inflater;

	public ScoreListAdapter(Context context, int textViewResourceId, ArrayList<RankingEntry> items) {
		super(context, textViewResourceId, items);
		this.scores = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled view already holds the row's labels, so inflation happens only for new
			// rows.
			view = inflater.inflate(R.layout.list_row_score, null);
		}


		RankingEntry entry = this.scores.get(position);
		if (entry != null) {
		
			TextView rankText = (TextView) view.findViewById(R.id.localRanking_coustom_scoreList_Label_Rank);
			if (rankText != null) {
				// getRank must not be null. Only the text "1" gets the red bold serif style and
				// its own suffix string; every other rank is gray and plain, which also resets a
				// recycled row that last showed first place.
				if (!entry.getRank().equals("1")) {

					rankText.setTextColor(android.graphics.Color.GRAY);
					rankText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					rankText.setText(entry.getRank() + getContext().getString(R.string.score_label8));
				} else {

					rankText.setTextColor(android.graphics.Color.RED);
					rankText.setTypeface(Typeface.SERIF, Typeface.BOLD);
					rankText.setText(entry.getRank() + getContext().getString(R.string.score_label5));
				}
			}

			TextView nameText = (TextView) view.findViewById(R.id.localRanking_coustom_scoreList_Label_Name);
			if (nameText != null) {
				nameText.setText(entry.getName());
			}

			TextView scoreText = (TextView) view.findViewById(R.id.localRanking_coustom_scoreList_Label_Score);
			if (scoreText != null) {
				scoreText.setText(entry.getScore());
			}

			TextView difficultyText = (TextView) view.findViewById(R.id.localRanking_coustom_scoreList_Label_Difficulty);
			if (difficultyText != null) {

				// Any unmatched difficulty, including Easy and null, falls through to the first
				// label.
				if ("Hell".equals(entry.getDifficulty())) {
					difficultyText.setText(this.getContext().getResources().getString(R.string.title_radio4));
				} else if ("Hard".equals(entry.getDifficulty())) {
					difficultyText.setText(this.getContext().getResources().getString(R.string.title_radio3));
				} else if ("Normal".equals(entry.getDifficulty())) {
					difficultyText.setText(this.getContext().getResources().getString(R.string.title_radio2));
				} else {
					difficultyText.setText(this.getContext().getResources().getString(R.string.title_radio1));
				}
			}

		}
		return view;
	}

}
