/*
 * Creates one Widget instance through Robolectric's widget manager with layout_widget. Tapping its
 * app icon must start the main menu.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget's icon opens the main menu. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void appIconOpensMainMenu() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Widget.class, R.layout.layout_widget);
        // getViewFor gives the widget's inflated views, so a click runs the click handler set on
        // app_icon.
        widgets.getViewFor(id).findViewById(R.id.app_icon).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
    }
}
