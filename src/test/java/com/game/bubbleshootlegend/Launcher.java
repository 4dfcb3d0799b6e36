/*
 * Resolves the launcher activity from the manifest through the PackageManager and starts it with
 * that same intent. It then walks the view tree to print visible clickable controls, and draws the
 * decor view into a bitmap saved as a PNG.
 */
package com.game.bubbleshootlegend;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would: the MAIN/LAUNCHER activity of the manifest, through that
 * intent. Prints the controls on its screen and writes the screen to target/start-screen.png.
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The music service is bound first so that the started activity's bind finds it.
        AppHost.bindMusicService();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; the package filter keeps other apps' activities out.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        // Makes the intent explicit, so the activity receives the same intent it was resolved
        // from.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println("Started " + info.activityInfo.name + "; controls on screen:");
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view's size after setup gives the bitmap size; the NATIVE graphics mode lets
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getPath());
    }

    /**
     * Prints a control only if it is visible, clickable and has an id, naming it by its resource
     * entry; compound buttons add their text and checked state. An invisible view stops the walk,
     * so none of its children are printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() && view.getId() != View.NO_ID) {
            String state = view instanceof CompoundButton
                    ? " \"" + ((CompoundButton) view).getText() + "\" checked=" + ((CompoundButton) view).isChecked() : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + state);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
