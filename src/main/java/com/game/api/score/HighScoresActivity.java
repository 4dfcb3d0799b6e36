/*
 * Shows the stored score records in a list. onCreate loads the records from ScoreStore once and
 * hands the list to an inner ArrayAdapter. For each record, the adapter inflates a row with the
 * level, the last and best shot numbers, a star image chosen from the score, and an alternating
 * background color. The store is opened in onCreate and closed in onPause.
 */
package com.game.api.score;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.bubbleshootlegend.R;

import app.exit.ScoreRecord;
import app.exit.ScoreStore;

import java.util.List;

public class HighScoresActivity extends Activity {

	ScoreStore scoreStore;
	private ListView scoreList;
	private ScoreAdapter adapter;
	private List<ScoreRecord> scores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scoreStore = new ScoreStore(this);

		setContentView(R.layout.highscores);
		scoreList = (ListView) findViewById(R.id.highscores_list);

		scores = scoreStore.getScores();

		// The layout id passed here is not used for rows, since getView inflates list_item_score
		// itself.
		adapter = new ScoreAdapter(this, R.layout.highscores, scores);
		scoreList.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		scoreStore.close();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class ScoreAdapter extends ArrayAdapter<ScoreRecord> {

		private int whiteColor;
		private int grayColor;

		/**
		 * Both row colors are resolved once from resources here, so getView does no lookups per
		 * row.
		 */
		public ScoreAdapter(Context context, int id, List<ScoreRecord> scores) {
			super(context, id, scores);

			Resources res = getResources();
			this.grayColor = res.getColor(R.color.gray);
			this.whiteColor = res.getColor(R.color.white);
		}

		@Override
		public int getCount() {
			// Reads the activity's scores field, the same list the adapter was built on, so both
			// sizes agree.
			return scores.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null || row.getId() != R.layout.list_item_score) {
				row = getLayoutInflater().inflate(R.layout.list_item_score, null);
			}

			// getItem indexes that same list, so position stays within 0 to getCount() - 1.
			ScoreRecord data = this.getItem(position);

			TextView tv;
			tv = (TextView) row.findViewById(R.id.score_level);
			tv.setText(String.valueOf(data.level), null);

			tv = (TextView) row.findViewById(R.id.last_shoot);
			tv.setText(String.valueOf(data.lastShoot), null);

			tv = (TextView) row.findViewById(R.id.best_shoot);
			tv.setText(String.valueOf(data.bestShoot), null);

			ImageView imv = (ImageView) row.findViewById(R.id.score_value);
			// Scores below 10 get star1, 10 to 79 get star2, and 80 or more get star3 in both
			// remaining branches; for example, 45 gives star2 and 600 gives star3.
			if (data.score < 10)
				imv.setBackgroundResource(R.drawable.star1);
			else
				if (data.score < 80)
					imv.setBackgroundResource(R.drawable.star2);
				else
					if (data.score < 500)
						imv.setBackgroundResource(R.drawable.star3);
					else
						imv.setBackgroundResource(R.drawable.star3);

			// Alternate row colors
			if ((position % 2) != 0) {
				// Odd positions are white and even ones gray, so the first row, at position 0, is
				// gray.
				row.setBackgroundColor(this.whiteColor);
			} else {
				row.setBackgroundColor(this.grayColor);
			}

			return (row);
		}
	}
}
