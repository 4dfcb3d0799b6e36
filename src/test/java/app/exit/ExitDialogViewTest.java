/*
 * Robolectric tests that build the dialog over a fresh activity, with listeners that append to
 * calls, then click its touchable views. They check which listeners run, which store and promo
 * links open, and that null listeners do not stop the exit. tearDown resets the static ad settings
 * and held activity the tests change.
 */
package app.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bankey.plugin.SDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** ExitDialogView's buttons reach the listeners given, and a null listener is skipped. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogViewTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityHelper(activity);
    }

    @After
    public void tearDown() {
        AdSwitches.moreEnabled = false;
        AdManager.getAdItems().clear();
        AdManager.getInstance().link = null;
        ActivityHolder.activity = null;
    }

    @Test
    public void confirmButtonsReachListeners() {
        // With more off, mode 101 has three touchables: the first runs exit after the activity has
        // begun finishing, and the other two both run no.
        List<View> buttons = view(101).getTouchables();
        assertEquals(3, buttons.size());
        buttons.forEach(View::performClick);
        assertEquals(Arrays.asList("exit, finishing", "no", "no"), calls);

        // Turning more on adds a fourth touchable, and the second one now runs more.
        AdSwitches.moreEnabled = true;
        buttons = view(101).getTouchables();
        assertEquals(4, buttons.size());
        buttons.get(1).performClick();
        assertEquals("more", calls.get(3));
    }

    @Test
    public void freeButtonsOpenStorePages() {
        AdManager.getAdItems().add(item("com.example.one"));
        AdManager.getAdItems().add(item("com.example.two"));
        // The two store pages may open in either order, so they are compared as sets.
        view(102).getTouchables().subList(0, 2).forEach(View::performClick);
        assertEquals(new HashSet<>(Arrays.asList("market://details?id=com.example.one",
                "market://details?id=com.example.two")), new HashSet<>(Arrays.asList(opened(), opened())));
    }

    @Test
    public void promoInLandscapeBannerInPortrait() {
        AdManager.getInstance().link = "https://example.com/promo";
        hostIn("land");
        view(103).getTouchables().get(0).performClick();
        assertEquals("https://example.com/promo", opened());

        hostIn("port");
        view(103).getTouchables().get(0).performClick();
        // The portrait host never went through ActivityHelper, so the held activity is the one
        // from setUp and the new host is not finishing, hence plain exit.
        assertEquals(Arrays.asList("exit"), calls);
    }

    @Test
    public void nullListenersAreSkipped() {
        AdSwitches.moreEnabled = true;
        new ExitDialogView(activity, 101, null, null, null).getTouchables().forEach(View::performClick);
        // With no listeners at all, the exit button still finishes the held activity.
        assertTrue(activity.isFinishing());
    }

    private ExitDialogView view(int mode) {
        return new ExitDialogView(activity, mode, () -> calls.add(activity.isFinishing() ? "exit, finishing" : "exit"),
                () -> calls.add("no"), () -> calls.add("more"));
    }

    private String opened() {
        // Pops the next started intent; each call consumes one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private void hostIn(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rebuilds the host under the new qualifiers without updating ActivityHolder.
        SDK.onCreate(activity);
    }

    private static AdItem item(String id) {
        AdItem item = new AdItem();
        item.id = id;
        return item;
    }
}
