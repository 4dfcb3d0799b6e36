/*
 * Checks GameArcadeActivity's scrolling game on built-in levels and on levels passed in an intent
 * as bytes. It measures how far the field descends in one step of the thread, and which level is
 * stored on pause.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.game.bubbleshootlegend.auto.AutoScrollGameView;

import app.exit.LevelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The arcade plays built-in or brought levels on a descending field. */
@RunWith(RobolectricTestRunner.class)
public class GameArcadeActivityTest {
    /**
     * The arcade's preferences file, where it keeps its level across pauses.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("frozenbubble", 0);
    /** Two levels: a row of colour 0 falling slowly, then a row of colour 1 falling twice as fast. */
    private final Intent game = new Intent("org.jfedor.frozenbubble.GAME")
            .putExtra("levels", ("0.40 00000000" + "-".repeat(88) + "\n0.20 11111111" + "-".repeat(88)).getBytes())
            .putExtra("startingLevel", 1);

    /**
     * Distance the field moves down in one step, read from the thread's offset before and after.
     */
    private float descent(AutoScrollGameView.AutoScrollThread thread) {
        float before = thread.offset;
        thread.step();
        return thread.offset - before;
    }

    @Test
    public void playsTheBuiltInLevelSavedAsLevelAuto() {
        // level-auto is set before the activity starts, so the arcade opens built-in level 7; the
        // same index into LevelManager gives its grid.
        prefs.edit().putInt("level-auto", 7).commit();
        ActivityController<GameArcadeActivity> arcade = Robolectric.buildActivity(GameArcadeActivity.class).setup();
        AutoScrollGameView.AutoScrollThread thread = arcade.get().gameView.getThread();
        assertEquals(7, thread.getLevel());
        byte[][] level = new LevelManager(GameView.readLevels(arcade.get()), 7).getGrid();
        assertEquals(level[5][2], thread.grid[5][2]);
        assertTrue(descent(thread) > 0);
        arcade.pause();
        // Pausing keeps level 7 in preferences and stops the descent until resume.
        assertEquals(7, prefs.getInt("level-auto", -1));
        assertEquals(0, descent(thread), 0);
        arcade.resume();
        assertTrue(descent(thread) > 0);
    }

    @Test
    public void broughtLevelsDescendByTheirDelayAndGoOnWhenCleared() {
        ActivityController<GameArcadeActivity> arcade = Robolectric.buildActivity(GameArcadeActivity.class, game).setup();
        AutoScrollGameView view = arcade.get().gameView;
        AutoScrollGameView.AutoScrollThread thread = view.getThread();
        assertEquals(1, thread.getLevel());
        assertEquals(1, thread.grid[0][0]);
        // startingLevel 1 opens the second level, whose delay is 0.20.
        float fast = descent(thread);

        // The shot clears the row, which moves play on to level 0; doubling the delay from 0.20 to
        // 0.40 halves the distance per step.
        AppHost.shoot(view, 4.5f, 5);
        assertEquals(0, thread.getLevel());
        assertEquals(0, thread.grid[0][0]);
        assertEquals(fast / 2, descent(thread), 1e-6);

        // Pushed to an offset of 11, one step sets it back to 0 while colour 0 stays in the top
        // row.
        thread.offset = 11;
        thread.step();
        assertEquals(0, thread.offset, 0);
        assertEquals(0, thread.grid[7][0]);
        arcade.pause();
        assertEquals(0, prefs.getInt("levelCustom", -1));
    }

    @Test
    public void aGameIntentSwitchesARunningArcadeToItsLevels() {
        ActivityController<GameArcadeActivity> arcade = Robolectric.buildActivity(GameArcadeActivity.class).setup();
        // A game intent arriving at a running arcade replaces its levels and starts at the
        // intent's startingLevel.
        arcade.newIntent(game);
        assertEquals(1, arcade.get().gameView.getThread().getLevel());
        assertEquals(1, arcade.get().gameView.getThread().grid[3][0]);
    }
}
