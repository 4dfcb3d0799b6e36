/*
 * Checks LevelSelectActivity's grid of levels with level 12 marked unlocked. Clicking an unlocked
 * cell starts FrozenBubble with its 1-based level number, and clicking a locked one starts nothing
 * and shows a toast.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The level grid opens unlocked levels and refuses locked ones. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectActivityTest {

    private LevelSelectActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        AppHost.bindMusicService();
        // The unlock flag is stored before the activity is built, so the grid sees level 12 as
        // open.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("UnLockedFlagLevel12", true).commit();
        activity = Robolectric.buildActivity(LevelSelectActivity.class).setup().get();
        grid = activity.findViewById(R.id.gv_levels);
    }

    @Test
    public void unlockedLevelsOpenTheGameLockedOnesShowTip() {
        // Position 0 opens level 1 with no flag set, position 11 opens level 12 through its flag,
        // and position 4, level 5, stays locked.
        assertEquals(300, grid.getAdapter().getCount());
        assertEquals(1, clickLevel(0).getIntExtra("CurrentLevel", 0));
        assertEquals(12, clickLevel(11).getIntExtra("CurrentLevel", 0));
        assertNull(clickLevel(4));
        assertEquals(activity.getString(R.string.level_locked_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedCellsShowLockUnlockedShowNumber() {
        View locked = grid.getAdapter().getView(4, null, grid);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.tv_seq).getVisibility());
        // Passes the locked cell back as convertView, so the adapter must reset the lock and
        // number visibility on a reused row.
        View unlocked = grid.getAdapter().getView(11, locked, grid);
        assertEquals(View.GONE, unlocked.findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, unlocked.findViewById(R.id.tv_seq).getVisibility());
        assertEquals("12", ((TextView) unlocked.findViewById(R.id.tv_seq)).getText().toString());
    }

    /**
     * Clicks the cell at the position and returns the started intent, or null when nothing
     * started; a started one must target FrozenBubble.
     */
    private Intent clickLevel(int position) {
        shadowOf(grid).performItemClick(position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            assertEquals(FrozenBubble.class.getName(), next.getComponent().getClassName());
        }
        return next;
    }
}
