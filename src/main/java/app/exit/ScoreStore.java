/*
 * Keeps one result row per level in a SQLite table and a running total score in shared
 * preferences. saveRecord reads any existing row for the level, keeps the fewer shots and higher
 * score, then replaces the row. getScores returns every row in level order. The total is read once
 * into a static cache, and addScore writes the new total to both the cache and the preferences.
 */
package app.exit;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One score record per level in SQLite, and the total score in the "score_settings" preferences.
 */
public class ScoreStore extends SQLiteOpenHelper {
    private static Integer ORIGINAL_SCORE=0;
    /**
     * Holds -1 until getScore first reads the preferences, so the preferences are read only once
     * while this value lives.
     */
    private static Integer cachedScore=-1;
    private static Integer sessionScore = 0;
    private static Integer highScore=0;

    public ScoreStore(Context context) {
        super(context, "scores.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Level is the primary key, so saveRecord's CONFLICT_REPLACE overwrites a level's row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE scores (level INTEGER PRIMARY KEY, lastShoot INTEGER, bestShoot INTEGER, score INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a won level: the shots of this win, the fewest shots so far and the best score.
     */
    public void saveRecord(int level, int shots, int score) {
        SQLiteDatabase db = getWritableDatabase();
        int bestShoot = shots;
        Cursor cursor = db.rawQuery("SELECT bestShoot, score FROM scores WHERE level = ?",
                new String[] { String.valueOf(level) });
        if (cursor.moveToFirst()) {
            // A stored best of 12 shots and a new win in 9 stores 9; the score likewise keeps the
            // larger of the stored and the new value.
            bestShoot = Math.min(bestShoot, cursor.getInt(0));
            score = Math.max(score, cursor.getInt(1));
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("level", level);
        values.put("lastShoot", shots);
        values.put("bestShoot", bestShoot);
        values.put("score", score);
        db.insertWithOnConflict("scores", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<ScoreRecord> getScores() {
        List<ScoreRecord> scores = new ArrayList<ScoreRecord>();
        Cursor cursor = getReadableDatabase().query("scores", null, null, null, null, null, "level");
        while (cursor.moveToNext()) {
            // A null column list returns the table's columns in creation order, which matches the
            // constructor's argument order.
            scores.add(new ScoreRecord(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
        }
        cursor.close();
        return scores;
    }

    public static int getScore(Context context) {
        if (cachedScore == -1) {
            SharedPreferences settings = context.getSharedPreferences(
                    "score_settings", Context.MODE_PRIVATE);
            cachedScore = settings.getInt("score",
                    0);
        }
        return cachedScore;
    }

    /**
     * Adds a won level's score to the total, keeping the cached value in step.
     */
    public static void addScore(Context context, int score) {
        cachedScore = getScore(context) + score;
        // commit writes synchronously, after the cache has already been updated.
        context.getSharedPreferences("score_settings", Context.MODE_PRIVATE).edit().putInt("score", cachedScore).commit();
    }

}
