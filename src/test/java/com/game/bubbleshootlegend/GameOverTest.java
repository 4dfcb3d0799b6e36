/*
 * Checks that GameOver's quit button starts LevelSelectActivity and finishes the round-over
 * screen.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The round-over dialog's quit button opens the level grid. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    @Test
    public void quitOpensLevelGridAndFinishes() {
        GameOver activity = Robolectric.buildActivity(GameOver.class).setup().get();
        activity.findViewById(R.id.ib_quit).performClick();
        // The shadow records activities that were started, so the next one can be read without
        // running it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
