/*
 * Drives FrozenBubble's GameView through whole shots and checks the board, score, sounds, saved
 * progress and pause handling that follow. Each test calls start to bind the music service and
 * open a level, then uses AppHost to lay out a board and fire one shot at a point given in cells.
 * The shot runs frame by frame until it sticks, so every assertion sees the settled board. Grid
 * cells are indexed [x][y], with -1 for empty.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import app.exit.LevelManager;
import app.exit.ScoreRecord;
import app.exit.ScoreStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/** Playing, winning and losing a level in FrozenBubble's GameView. */
@RunWith(RobolectricTestRunner.class)
public class FrozenBubbleTest {
    private MusicService music;
    private ActivityController<FrozenBubble> controller;
    private GameView view;
    private GameView.GameViewThread game;

    /**
     * Binds MusicService before the activity is built, so the activity's bind finds it; the level
     * is 1-based and travels in the CurrentLevel extra.
     */
    private void start(int level) {
        music = AppHost.bindMusicService();
        controller = Robolectric.buildActivity(FrozenBubble.class, new Intent().putExtra("CurrentLevel", level)).setup();
        view = controller.get().findViewById(R.id.game);
        game = view.getThread();
    }

    private void board(int shot, int[]... bubbles) {
        AppHost.board(game, shot, bubbles);
    }

    private void shoot(float x, float y) {
        AppHost.shoot(view, x, y);
    }

    /**
     * Reaches the view's private soundPlayer and its SoundPool by reflection, since only the
     * shadow of that pool records which sounds played.
     */
    private ShadowSoundPool sounds() throws ReflectiveOperationException {
        return shadowOf((SoundPool) AppHost.read(AppHost.read(view, "soundPlayer"), "soundPool"));
    }

    @Test
    public void loadsTheLevelAndShowsItsNumber() throws Exception {
        start(12);
        // LevelManager counts from 0, so index 11 is level 12.
        byte[][] level = new LevelManager(GameView.readLevels(view.getContext()), 11).getGrid();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 12; y++) {
                assertEquals(level[x][y], game.grid[x][y]);
            }
        }
        assertEquals(12, FrozenBubble.getCurrentLevel());
        // Level 12 has two digits, so the second digit image shows and the third stays hidden.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ib_level_num2).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.ib_level_num3).getVisibility());
    }

    @Test
    public void aShotPopsItsGroupAndWhatHungFromItFalls() throws Exception {
        start(1);
        // The colour-2 shot sticks at (4, 1) beside the two colour-2 bubbles and the three pop;
        // the colour-5 bubble at (3, 1) then hangs from nothing and falls, while (0, 0) holds on.
        board(2, new int[] { 3, 0, 2 }, new int[] { 4, 0, 2 }, new int[] { 3, 1, 5 }, new int[] { 0, 0, 1 });
        shoot(4.5f, 5);
        assertEquals(-1, game.grid[3][0]);
        assertEquals(-1, game.grid[4][0]);
        assertEquals(-1, game.grid[4][1]);
        assertEquals(-1, game.grid[3][1]);
        assertEquals(1, game.grid[0][0]);
        assertEquals(1, game.falling.size());
        assertEquals(5, game.score);
        // 1 is the only colour left on the board, and it is what the launcher holds next.
        assertEquals(1, game.colour);
        assertTrue(sounds().wasResourcePlayed(R.raw.shoot));
        assertTrue(sounds().wasResourcePlayed(R.raw.pop));
    }

    @Test
    public void twoOfAColourStickWithoutPopping() throws Exception {
        start(1);
        // Only two colour-2 bubbles touch once the shot sticks at (4, 1), too few to pop, so
        // nothing is removed and no score is given.
        board(2, new int[] { 3, 0, 2 }, new int[] { 5, 0, 1 });
        shoot(4.5f, 5);
        assertEquals(2, game.grid[4][1]);
        assertEquals(2, game.grid[3][0]);
        assertEquals(0, game.score);
        assertFalse(sounds().wasResourcePlayed(R.raw.pop));
    }

    @Test
    public void aShotBouncesOffTheSideWall() {
        start(1);
        board(3, new int[] { 7, 0, 3 });
        // aimed steeply to the left, it meets the left wall halfway up and comes back to the ceiling
        shoot(2.5f, 9.5f);
        assertEquals(3, game.grid[2][0]);
    }

    @Test
    public void pauseStopsTheGameAndTheMusicUntilPressedAgain() throws Exception {
        start(1);
        music.onStartCommand(null, 0, 1);
        controller.get().findViewById(R.id.ib_pause).performClick();
        assertTrue(FrozenBubble.isGamePaused());
        assertFalse(music.player.isPlaying());
        // A release over the board while paused must not fire a shot.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.left, view.top, 0));
        assertFalse(game.flying);

        // Back while paused unpauses the game and restarts the music.
        controller.get().onBackPressed();
        assertFalse(FrozenBubble.isGamePaused());
        assertTrue(music.player.isPlaying());

        // leaving and coming back after the unpause: the game runs on
        controller.pause().resume();
        assertFalse(game.isPaused());
    }

    @Test
    public void soundsPlayOnlyWithTheSoundBoxOn() throws Exception {
        // The sound setting is stored before the activity starts, so the view has it off from the
        // beginning.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("GameSoundState", false).commit();
        start(1);
        // (0, 0) keeps a bubble on the board, so the pop does not clear it and end the round.
        board(2, new int[] { 3, 0, 2 }, new int[] { 4, 0, 2 }, new int[] { 0, 0, 1 });
        shoot(4.5f, 5);
        assertEquals(-1, game.grid[3][0]);
        assertFalse(sounds().wasResourcePlayed(R.raw.shoot));
        assertFalse(sounds().wasResourcePlayed(R.raw.pop));
    }

    @Test
    public void clearingTheBoardStoresTheWinAndOpensTheRoundOver() {
        start(2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        // Seeds progress so the test can see bestStars1 kept at 2 while the star total rises from
        // 4 to 5.
        prefs.edit().putInt("totalStars", 4).putInt("bestStars1", 2).commit();
        int total = ScoreStore.getScore(controller.get());
        // Two colour-6 bubbles plus a colour-6 shot pop together and leave the board empty, which
        // wins level 2 with one shot.
        board(6, new int[] { 3, 0, 6 }, new int[] { 4, 0, 6 });
        shoot(4.5f, 5);

        // The win unlocks level 3 and stores it as last played; the record for level 2 holds one
        // shot as both last and best with a score of 3, which is also added to the stored total.
        assertEquals(2, prefs.getInt("bestStars1", 0));
        assertEquals(5, prefs.getInt("totalStars", 0));
        assertEquals(3, prefs.getInt("lastPlayLevel", 0));
        assertTrue(prefs.getBoolean("UnLockedFlagLevel3", false));
        ScoreRecord record = new ScoreStore(controller.get()).getScores().get(0);
        assertEquals(2, record.level);
        assertEquals(1, record.lastShoot);
        assertEquals(1, record.bestShoot);
        assertEquals(3, record.score);
        assertEquals(total + 3, ScoreStore.getScore(controller.get()));
        assertEquals(GameOver.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // The round-over screen has been started, and the game activity finishes once paused.
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aBubbleOnTheBottomLineRestartsTheLevel() {
        start(1);
        byte[][] level = new LevelManager(GameView.readLevels(view.getContext()), 0).getGrid();
        // Twelve bubbles fill columns 3 and 4 alternately from the top in runs of two colours, and
        // the shot's colour 7 matches none, so nothing pops and the column reaches the bottom
        // line.
        int[][] column = new int[12][];
        for (int y = 0; y < 12; y++) {
            column[y] = new int[] { y % 2 == 0 ? 3 : 4, y, y % 4 < 2 ? 0 : 1 };
        }
        board(7, column);
        shoot(4.5f, 5);
        // After the restart the top row matches level 1 again, row 12 is empty and the shot count
        // is back to 0.
        for (int x = 0; x < 8; x++) {
            assertEquals(level[x][0], game.grid[x][0]);
            assertEquals(-1, game.grid[x][12]);
        }
        assertEquals(0, game.shots);
    }

    @Test
    public void theBoardSurvivesARecreate() {
        start(3);
        board(4, new int[] { 2, 0, 4 }, new int[] { 6, 5, 1 });
        // Saves the running game's state into a Bundle and builds a new activity from it, as
        // Android does on recreation.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        ActivityController<FrozenBubble> again = Robolectric
                .buildActivity(FrozenBubble.class, new Intent().putExtra("CurrentLevel", 3)).setup(saved);
        GameView.GameViewThread restored = ((GameView) again.get().findViewById(R.id.game)).getThread();
        assertEquals(4, restored.grid[2][0]);
        assertEquals(1, restored.grid[6][5]);
        assertEquals(-1, restored.grid[0][0]);
        assertEquals(4, restored.colour);
    }
}
