/*
 * Tests the level map by writing lastPlayLevel, totalStars and per-cell best stars into the
 * default preferences, then building the activity and reaching its cells by row and column. open()
 * must come after any extra preference writes, because each call builds a fresh activity that
 * replaces map. Cells are tapped to check three outcomes: an open cell starts FrozenBubble, a
 * locked cell's dialog gives a tip, and a confirmed unlock moves lastPlayLevel and spends stars.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The level map's open, locked and unlockable cells. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectorActivityTest {
    /**
     * The application's default preferences are shared with the activity, so values written here
     * are seen by the map, and the map's writes can be read back here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private LevelSelectorActivity map;

    private void open(int lastPlayLevel, int totalStars) {
        // commit() writes synchronously, so the values are stored before the activity is built on
        // the next lines.
        prefs.edit().putInt("lastPlayLevel", lastPlayLevel).putInt("totalStars", totalStars).commit();
        AppHost.bindMusicService();
        map = Robolectric.buildActivity(LevelSelectorActivity.class).setup().get();
    }

    private View cell(int index) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) map.findViewById(R.id.scroll_view)).getChildAt(0);
        // Cells sit four to a row inside the scroll view's first child, so index 6 is row 1,
        // column 2, and cell index i holds level i + 1.
        return ((ViewGroup) rows.getChildAt(index / 4)).getChildAt(index % 4);
    }

    /** Taps a locked cell: the unlock dialog's tip, and whether it offers to confirm. */
    private Dialog unlockDialog(int index, String tip, int confirm) {
        cell(index).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(tip, ((TextView) dialog.findViewById(R.id.unlock_tips)).getText().toString());
        assertEquals(confirm, dialog.findViewById(R.id.unlock_confirm).getVisibility());
        return dialog;
    }

    @Test
    public void openCellsStartTheirLevelAndLaterOnesAreLocked() throws Exception {
        prefs.edit().putInt("bestStars1", 2).commit();
        open(3, 0);
        // Seventy-five rows of four cells each.
        assertEquals(75, ((ViewGroup) ((ViewGroup) map.findViewById(R.id.scroll_view)).getChildAt(0)).getChildCount());
        // With lastPlayLevel 3, cell 2 is level 3, the last open one, so its intent carries
        // CurrentLevel 3.
        cell(2).performClick();
        Intent game = shadowOf(map).getNextStartedActivity();
        assertEquals(FrozenBubble.class.getName(), game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra("CurrentLevel", 0));
        assertEquals(0, AppHost.read(cell(2), "mode"));
        // Cell 3 is the first past lastPlayLevel and is locked, with mode -2, while open cells
        // have mode 0.
        assertEquals(-2, AppHost.read(cell(3), "mode"));
        // The bestStars1 value of 2 written above shows up as cell 1's stars.
        assertEquals(2, AppHost.read(cell(1), "stars"));
        Bitmap drawn = Bitmap.createBitmap(cell(1).getWidth(), cell(1).getHeight(), Bitmap.Config.ARGB_8888);
        cell(1).draw(new Canvas(drawn));
        // Robolectric's shadow bitmap records each draw call as one line of text, so the last line
        // names what was drawn on top: here, the two-star image.
        String[] drawing = shadowOf(drawn).getDescription().split("\n");
        assertTrue(drawing[drawing.length - 1].contains("drawable/star2 "));
        map.findViewById(R.id.level).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void confirmSpendsTheTiersStarsAndUnlocksTheNextCell() throws Exception {
        // Each tier is {cell index, star cost}: for example, {50, 5} opens with lastPlayLevel 50
        // and 6 stars, so cell 50 is the next locked cell; confirming leaves lastPlayLevel 51 and
        // 1 star.
        int[][] tiers = { { 1, 3 }, { 50, 5 }, { 150, 8 } };
        for (int[] tier : tiers) {
            open(tier[0], tier[1] + 1);
            unlockDialog(tier[0], "unlock this level need " + tier[1] + " stars!", View.VISIBLE)
                    .findViewById(R.id.unlock_confirm).performClick();
            assertEquals(tier[0] + 1, prefs.getInt("lastPlayLevel", 0));
            assertEquals(1, prefs.getInt("totalStars", 0));
            // The same map is read after the confirm, so the cell turns open in place, with no
            // reload.
            assertEquals(0, AppHost.read(cell(tier[0]), "mode"));
        }
    }

    @Test
    public void noConfirmWithTooFewOrNoStarsOrOutOfTurn() {
        // Two stars is below the cost of cell 5, the next locked cell, so the confirm button stays
        // hidden.
        open(5, 2);
        unlockDialog(5, "stars is not enough!", View.GONE);
        // Cell 6 skips cell 5, which is still locked, so the tip asks for order instead.
        unlockDialog(6, "unlock must be sequentially!", View.GONE);
        open(5, 0);
        // With no stars at all, the tip names the current lastPlayLevel.
        unlockDialog(5, "please play before 5 level to win stars!", View.GONE);
    }
}
