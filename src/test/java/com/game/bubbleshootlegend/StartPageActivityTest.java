/*
 * Tests the main menu, which is rebuilt for each test with a bound music service. Button taps are
 * checked through the next started activity, and the music and sound boxes through the preferences
 * and the player. Back opens an exit dialog; its image buttons are gathered by walking the view
 * tree, and the tests treat the first as yes and the last as cancel.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.game.api.score.HighScoresActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** The main menu, its boxes, and the exit dialog that Back opens. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
    private MusicService music;
    private StartPageActivity menu;

    @Before
    public void start() {
        music = AppHost.bindMusicService();
        menu = Robolectric.buildActivity(StartPageActivity.class).setup().get();
    }

    /**
     * Each call takes one intent off the started-activity queue, so consecutive calls each see
     * their own button's screen.
     */
    private String opened(int button) {
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        assertEquals(LevelSelectorActivity.class.getName(), opened(R.id.ib_play));
        assertEquals(SceneSelectActivity.class.getName(), opened(R.id.ib_scene));
        assertEquals(HighScoresActivity.class.getName(), opened(R.id.ib_score));
        menu.findViewById(R.id.ib_more_app).performClick();
        // The more-games button reaches the ad SDK, whose call is checked through the log line it
        // writes under the tag SDK.
        assertEquals("showMoreGames", ShadowLog.getLogsForTag("SDK").get(0).msg);
    }

    @Test
    public void boxesAreStoredAndTheMusicBoxPausesAndResumesTheMusic() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        // Starts the player so the music box has something to pause; the intent is null here.
        music.onStartCommand(null, 0, 1);
        // The first click turns music off, storing false and pausing the player; the second click
        // turns it back on.
        menu.findViewById(R.id.cb_music).performClick();
        assertFalse(prefs.getBoolean("BackgroundMusicState", true));
        assertFalse(music.player.isPlaying());
        menu.findViewById(R.id.cb_music).performClick();
        assertTrue(prefs.getBoolean("BackgroundMusicState", false));
        assertTrue(music.player.isPlaying());
        menu.findViewById(R.id.cb_sound).performClick();
        // The sound box defaults to on, so one click stores false.
        assertFalse(prefs.getBoolean("GameSoundState", true));
    }

    private List<ImageButton> exitDialogButtons() {
        menu.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<ImageButton> buttons = new ArrayList<ImageButton>();
        // The depth-first walk keeps layout order, which the tests rely on: index 0 is yes and the
        // last index is cancel.
        collect(dialog.getWindow().getDecorView(), buttons);
        return buttons;
    }

    /**
     * Only ViewGroups are descended, and each ImageButton is taken whole, without looking inside
     * it.
     */
    private static void collect(View view, List<ImageButton> buttons) {
        if (view instanceof ImageButton) {
            buttons.add((ImageButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    @Test
    public void yesFinishesTheMenuAndExits() {
        exitDialogButtons().get(0).performClick();
        assertTrue(menu.isFinishing());
        // Yes makes the music service stop itself and kill the process; Robolectric records the
        // kill instead of ending the test run.
        assertTrue(shadowOf(music).isStoppedBySelf());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void cancelClosesTheDialog() {
        List<ImageButton> buttons = exitDialogButtons();
        buttons.get(buttons.size() - 1).performClick();
        // Cancel dismisses the dialog and leaves the menu running.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(menu.isFinishing());
    }
}
