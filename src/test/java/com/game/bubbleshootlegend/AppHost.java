package com.game.bubbleshootlegend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.MotionEvent;

import static org.junit.Assert.assertFalse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Plays the system's part under Robolectric (MusicService's player finds its clip, and binding the
 * service hands out the service's own binder) and the player's (set a board, shoot).
 */
final class AppHost {

    static MusicService bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.bg_music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(null));
        return service;
    }

    /** Empties the board, then puts a bubble of colour c at each {x, y, c}; the launcher gets shot. */
    static void board(GameView.GameViewThread game, int shot, int[]... bubbles) {
        for (byte[] column : game.grid) {
            Arrays.fill(column, (byte) -1);
        }
        for (int[] b : bubbles) {
            game.grid[b[0]][b[1]] = (byte) b[2];
        }
        game.colour = shot;
    }

    /** Touches the screen at (x, y) in cells and lets go, then runs frames until the shot sticks. */
    static void shoot(GameView view, float x, float y) {
        GameView.GameViewThread game = view.getThread();
        float px = view.left + x * view.cellSize, py = view.top + y * view.cellSize;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
        for (int i = 0; i < 200 && game.flying; i++) {
            game.step();
        }
        assertFalse(game.flying);
    }

    /** A private field's value, for state that the app keeps to itself. */
    static Object read(Object owner, String name) throws ReflectiveOperationException {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }
}
