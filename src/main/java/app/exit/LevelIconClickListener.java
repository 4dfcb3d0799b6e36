package app.exit;

import android.app.Activity;
import android.view.View;

/**
 * A click finishes the activity, back to the screen before it.
 */
public class LevelIconClickListener implements View.OnClickListener {
    private Activity activity;

    public LevelIconClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
