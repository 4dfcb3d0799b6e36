package app.exit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resources, logging, random picks, cached icons and store links for the exit dialog's ads.
 */
public class AdHelper {

    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void logEvent(Context context, String name) {
        Log.i("AdHelper", name);
    }

    /**
     * count distinct random ints from min to max, both included.
     */
    public static int[] pickRandomIndexes(int min, int max, int count) {
        List<Integer> values = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        Collections.shuffle(values);
        int[] picked = new int[count];
        for (int i = 0; i < count; i++) {
            picked[i] = values.get(i);
        }
        return picked;
    }

    /**
     * The icon cached under key in the held activity's cache folder, or null.
     */
    public static Bitmap loadCachedBitmap(String key) {
        if (ActivityHolder.activity == null) {
            return null;
        }
        return BitmapFactory.decodeFile(new File(ActivityHolder.activity.getCacheDir(), key).getPath());
    }

    public static void openAdPackage(Context context, String id) {
        openAdLink(context, "market://details?id=" + id, null);
    }

    public static void openAdLink(Context context, String link, String target) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
