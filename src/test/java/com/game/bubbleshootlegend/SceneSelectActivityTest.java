/*
 * Taps the third scene, then checks three things: the stored scene drawable, that only the third
 * selection marker is visible, and that the level map started from this screen draws the matching
 * level background.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tapped scene is stored, marked alone, and gives the level map its background. */
@RunWith(RobolectricTestRunner.class)
public class SceneSelectActivityTest {

    @Test
    public void tappingASceneStoresItAndOpensTheMapOnItsBackground() {
        AppHost.bindMusicService();
        SceneSelectActivity scenes = Robolectric.buildActivity(SceneSelectActivity.class).setup().get();
        scenes.findViewById(R.id.scene3).performClick();

        // The preference holds the drawable resource id itself, not a scene index.
        assertEquals(R.drawable.scene_3, PreferenceManager.getDefaultSharedPreferences(scenes).getInt("scene", -1));
        int[] markers = { R.id.scene_select1, R.id.scene_select2, R.id.scene_select3, R.id.scene_select4 };
        for (int i = 0; i < markers.length; i++) {
            // Marker index 2 belongs to scene3, so it is the only one visible.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, scenes.findViewById(markers[i]).getVisibility());
        }
        Intent next = shadowOf(scenes).getNextStartedActivity();
        assertEquals(LevelSelectorActivity.class.getName(), next.getComponent().getClassName());
        // The map is built from the started intent itself, so it sees whatever that intent
        // carries, along with the stored scene.
        LevelSelectorActivity map = Robolectric.buildActivity(LevelSelectorActivity.class, next).setup().get();
        // getCreatedFromResId gives the resource the background was loaded from, so scene_3 pairs
        // with level_3.
        assertEquals(R.drawable.level_3,
                shadowOf(map.findViewById(R.id.level_select_panel).getBackground()).getCreatedFromResId());
    }
}
