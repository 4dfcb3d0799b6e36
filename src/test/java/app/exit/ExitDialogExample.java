/*
 * Runs the exit dialog under Robolectric with native graphics. For each mode it builds a fresh
 * activity, creates the dialog with listeners that print, clicks every view found with a click
 * listener, prints any activity a click started, then lays the view out at the window's size and
 * saves a PNG. Mode 102 is shown with one ad item and then two, and mode 103 in landscape and then
 * portrait. Shared static ad settings are set first and reset in finally, so later tests do not
 * see them.
 */
package app.exit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.bankey.plugin.SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Shows ExitDialogView's modes 101, 102 and 103, clicks every button or banner, writes target/exit-*.png. Run: mvn -q test -Dtest=ExitDialogExample */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitDialogExample {

    @Test
    public void show() throws Exception {
        AdSwitches.moreEnabled = true;
        AdManager.getInstance().link = "https://example.com/promo";
        AdManager.getInstance().imagePath = "src/main/res/drawable/scene_2.png";
        try {
            // Mode 101 runs before any ad item is added.
            show(101, "confirm");
            // Items are added between shows, so mode 102 runs with one item, then with two.
            AdManager.getAdItems().add(item("com.example.puzzle", "Puzzle Quest"));
            show(102, "one");
            AdManager.getAdItems().add(item("com.example.racer", "Turbo Racer"));
            show(102, "two");
            for (String orientation : new String[] {"land", "port"}) {
                // The new qualifiers apply to activities built afterwards, so each show builds its
                // host in that orientation.
                RuntimeEnvironment.setQualifiers(orientation);
                show(103, orientation);
            }
            System.out.println("mode 101 with null listeners:");
            // ActivityHolder still holds the last host shown, the portrait one from mode 103.
            for (View button : buttons(new ExitDialogView(ActivityHolder.activity, 101, null, null, null))) {
                button.performClick();
            }
            System.out.println("  every click target clicked: no listener ran, no error");
        } finally {
            AdSwitches.moreEnabled = false;
            AdManager.getAdItems().clear();
            AdManager.getInstance().link = null;
            AdManager.getInstance().imagePath = null;
            ActivityHolder.activity = null;
        }
    }

    private static void show(int mode, String variant) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the activity in ActivityHolder, the one the confirm button finishes.
        new ActivityHelper(activity);
        SDK.onCreate(activity);
        ExitDialogView view = new ExitDialogView(activity, mode,
                () -> System.out.println("    exit listener ran; activity finishing: " + activity.isFinishing()),
                () -> System.out.println("    no listener ran"),
                () -> System.out.println("    more listener ran"));
        List<View> buttons = buttons(view);
        System.out.println("mode " + mode + " " + variant + ": " + buttons.size() + " click targets");
        for (int i = 0; i < buttons.size(); i++) {
            System.out.println("  click " + (i + 1) + " (" + buttons.get(i).getClass().getSimpleName() + ")");
            buttons.get(i).performClick();
            // Pops the next started intent, so each click reports only what it started itself, or
            // nothing.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("    opens " + started.getAction() + " " + started.getData());
            }
        }
        // The bitmap takes the size of the host's decor view, which setup() has laid out.
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth();
        int h = root.getHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String png = "target/exit-" + mode + "-" + variant + ".png";
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  " + w + "x" + h + " written to " + png);
    }

    private static AdItem item(String id, String title) {
        AdItem item = new AdItem();
        item.id = id;
        item.title = title;
        item.description = "Free on the store";
        item.imageUrl = "https://example.com/icons/" + id + ".png";
        return item;
    }

    /**
     * Depth-first: a branch stops at the first view with a click listener, so a clickable group
     * counts once and its children are not searched.
     */
    private static List<View> buttons(View view) {
        List<View> found = new ArrayList<>();
        if (view.hasOnClickListeners()) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
