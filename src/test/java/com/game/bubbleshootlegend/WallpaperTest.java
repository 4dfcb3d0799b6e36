/*
 * Reads the wallpaper engine's private bubblePositions array through reflection and advances the
 * main looper to run frames. While the engine is visible, each 45 ms step moves the bubbles. Once
 * it is hidden, a full second passes with no change.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** The live wallpaper's engine moves the bubbles frame after frame while visible. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void drawsFramesOnlyWhileVisible() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
        // The field is private, so reflection reaches it; the array read is the engine's own, so
        // later moves show up in positions.
        Field field = engine.getClass().getDeclaredField("bubblePositions");
        field.setAccessible(true);
        int[][] positions = (int[][]) field.get(engine);

        engine.onVisibilityChanged(true);
        for (int frame = 0; frame < 2; frame++) {
            // A deep copy is needed because frames change the inner rows in place, and a shallow
            // copy would share them.
            int[][] before = copy(positions);
            // 45 ms of looper time is enough for at least one frame to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45));
            assertFalse(Arrays.deepEquals(before, positions));
        }

        engine.onVisibilityChanged(false);
        int[][] hidden = copy(positions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(hidden, positions);
    }

    private static int[][] copy(int[][] positions) {
        // Clones each row, so the copy shares no inner array with the engine.
        return Arrays.stream(positions).map(int[]::clone).toArray(int[][]::new);
    }
}
