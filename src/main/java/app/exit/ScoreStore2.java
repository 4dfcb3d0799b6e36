package app.exit;

import android.content.Context;
import android.content.SharedPreferences;

public class ScoreStore2 {
    private static Integer ORIGINAL_SCORE=0;
    private static Integer value=-1;
    private static Integer sessionScore = 0;
    private static Integer highScore=0;

    public static int getScore(Context context) {
        // -1 means not yet loaded, so preferences are read once and cached for the process. A
        // missing key gives 0.
        if (value == -1) {
            SharedPreferences settings = context.getSharedPreferences(
                    "score_settings", 0);
            value = settings.getInt("score",
                    0);
        }
        return value;
    }

}
