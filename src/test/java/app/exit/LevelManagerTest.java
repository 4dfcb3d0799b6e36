/*
 * Checks how LevelManager reads a level text: a delay, then cells filled eight to a row with the
 * cell index as x, '-' read as -1, and nextLevel wrapping from the last level back to 0.
 */
package app.exit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level format that the map, the game and the arcade read: delay, then 8 cells a row. */
@RunWith(RobolectricTestRunner.class)
public class LevelManagerTest {

    @Test
    public void readsDelayAndRowsOfEightAndKnowsItsLastLevel() {
        String empty = "-".repeat(88);
        LevelManager levels = new LevelManager(("0.25 0123456-" + empty + "\r\n0.5 77777777" + empty).getBytes(), 0);
        assertEquals(0.25f, levels.getDelay(), 0);
        // After the delay come 96 cells (eight written plus 88 dashes), which make the 12 rows of
        // eight that getColumns reports.
        assertEquals(12, levels.getColumns());
        assertEquals(1, levels.getGrid()[1][0]);
        assertEquals(-1, levels.getGrid()[7][0]);
        assertEquals(-1, levels.getGrid()[0][1]);
        assertEquals(0, levels.getLevelStatus(1));
        assertEquals(-1, levels.getLevelStatus(2));
        levels.nextLevel();
        assertEquals(7, levels.getGrid()[4][0]);
        levels.nextLevel();
        assertEquals(0, levels.getCurrentLevel());
    }
}
