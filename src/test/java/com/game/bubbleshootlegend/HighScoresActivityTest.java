/*
 * Stores score records through ScoreStore, then opens HighScoresActivity and checks each list
 * row's texts, star drawable and background colour.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.api.score.HighScoresActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.exit.ScoreStore;

/** High scores show one row per stored record with shots, stars and alternating colours. */
@RunWith(RobolectricTestRunner.class)
public class HighScoresActivityTest {

    @Test
    public void rowsShowRecordsStarsAndAlternateColours() {
        ScoreStore store = new ScoreStore(RuntimeEnvironment.getApplication());
        store.saveRecord(1, 20, 9);
        // A second record for level 1 merges into the same row: 25 shows as the last shots and 20
        // stays as the best.
        store.saveRecord(1, 25, 3);
        // Third values of 79 and 80 fall either side of the change from star2 to star3 in the rows
        // below.
        store.saveRecord(2, 30, 79);
        store.saveRecord(3, 12, 80);
        store.close();

        HighScoresActivity activity = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.highscores_list);
        assertEquals(3, list.getAdapter().getCount());
        // Row colours alternate, starting from gray at position 0.
        assertRow(activity, list, 0, "1", "25", "20", R.drawable.star1, R.color.gray);
        assertRow(activity, list, 1, "2", "30", "30", R.drawable.star2, R.color.white);
        assertRow(activity, list, 2, "3", "12", "12", R.drawable.star3, R.color.gray);
    }

    private static void assertRow(HighScoresActivity activity, ListView list, int position, String level,
            String last, String best, int star, int colour) {
        // A null convertView makes the adapter inflate a fresh row for each check.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(level, ((TextView) row.findViewById(R.id.score_level)).getText().toString());
        assertEquals(last, ((TextView) row.findViewById(R.id.last_shoot)).getText().toString());
        assertEquals(best, ((TextView) row.findViewById(R.id.best_shoot)).getText().toString());
        assertEquals(star, shadowOf(row.findViewById(R.id.score_value).getBackground()).getCreatedFromResId());
        assertEquals(activity.getColor(colour), ((ColorDrawable) row.getBackground()).getColor());
    }
}
