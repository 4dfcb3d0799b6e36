/*
 * Runs the auto-scroll game mode. When the intent carries a "levels" byte array, onCreate builds
 * an AutoScrollGameView from those bytes and a starting level. Otherwise it uses the view in the
 * main_auto layout. onNewIntent can later switch to custom levels for an
 * "org.jfedor.frozenbubble.GAME" action. onPause pauses the game thread and saves its level under
 * "levelCustom" or "level-auto" in the "frozenbubble" preferences, and onResume resumes it. The
 * static mode, music and sound flags feed onPrepareOptionsMenu, which shows one item of each menu
 * pair.
 */
package com.game.bubbleshootlegend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.game.bubbleshootlegend.auto.AutoScrollGameView;

public class GameArcadeActivity extends Activity {
    AutoScrollGameView gameView;

    private AutoScrollGameView.AutoScrollThread gameThread;

    private boolean fullscreen = true;

    /**
     * These are static with their initial values, so any class can read them through the getters
     * below without holding an instance.
     */
    private static int mode = 0;
    private static boolean musicOn = false;
    private static boolean sfxOn = true;
    private boolean customLevels = false;

    public static int getMode() {
        return mode;
    }

    private void applyWindowFlags() {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        gameView.requestLayout();
    }

    public static boolean isMusicOn() {
        return musicOn;
    }

    public static boolean isSfxOn() {
        return sfxOn;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Intent intent = getIntent();
        if ((intent != null) && (intent.getExtras() != null) && (intent.getExtras().containsKey("levels"))) {
            // The starting level is the stored "levelCustom" value (0 if absent), unless the
            // intent gives one. -2 marks a missing extra: no extra keeps the stored level, while
            // an extra of 5 starts at level 5.
            int startingLevel = this.getSharedPreferences("frozenbubble", MODE_PRIVATE).getInt("levelCustom", 0);
            if (intent.getIntExtra("startingLevel", -2) != -2) {
                startingLevel = intent.getIntExtra("startingLevel", -2);
            }
            customLevels = true;
            // With custom levels the view is built in code and becomes the whole content, in place
            // of the XML layout.
            gameView = new AutoScrollGameView(this, intent.getExtras().getByteArray("levels"), startingLevel);
            setContentView(gameView);
        } else {
            customLevels = false;
            setContentView(R.layout.main_auto);
            gameView = (AutoScrollGameView) findViewById(R.id.game);
        }
        gameThread = gameView.getThread();
        // Any exception from restoreState is ignored, and the thread keeps whatever state the view
        // gave it.
        if (savedInstanceState != null) {
            try {
                gameThread.restoreState(savedInstanceState);
            } catch (Exception e) {

            }
        }
        gameView.requestFocus();
        applyWindowFlags();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 1 to 9 are the ids that onPrepareOptionsMenu looks up. Each fourth argument is
        // used as a title resource id.
        menu.add(Menu.NONE, 1, Menu.NONE, R.color.common_signin_btn_dark_text_focused);
        menu.add(Menu.NONE, 2, Menu.NONE, R.color.common_signin_btn_light_text_default);
        menu.add(Menu.NONE, 3, Menu.NONE, R.color.common_signin_btn_light_text_pressed);
        menu.add(Menu.NONE, 4, Menu.NONE, R.color.common_signin_btn_light_text_disabled);
        menu.add(Menu.NONE, 5, Menu.NONE, R.color.common_signin_btn_light_text_focused);
        menu.add(Menu.NONE, 6, Menu.NONE, R.color.common_signin_btn_default_background);
        menu.add(Menu.NONE, 7, Menu.NONE, R.color.wallet_bright_foreground_holo_dark);
        menu.add(Menu.NONE, 8, Menu.NONE, R.color.wallet_dim_foreground_holo_dark);
        menu.add(Menu.NONE, 9, Menu.NONE, R.color.common_signin_btn_dark_text_disabled);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (gameView != null) {
            gameView.release();
        }
        gameView = null;
        gameThread = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Switches to custom levels only once per activity instance. The intent's extras must be
        // present and hold "levels", since getExtras() is dereferenced directly.
        if ((intent != null) && ("org.jfedor.frozenbubble.GAME".equals(intent.getAction())) && (!customLevels)) {
            customLevels = true;
            int startingLevel = this.getSharedPreferences("frozenbubble", MODE_PRIVATE).getInt("levelCustom", 0);
            if (intent.getIntExtra("startingLevel", -2) != -2) {
                startingLevel = intent.getIntExtra("startingLevel", -2);
            }
            gameView = new AutoScrollGameView(this, intent.getExtras().getByteArray("levels"), startingLevel);
            setContentView(gameView);
            gameThread = gameView.getThread();
            // Unlike onCreate, this path starts a new game instead of restoring saved state.
            gameThread.newGame();
            gameView.requestFocus();
            applyWindowFlags();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        gameView.getThread().pause();

        // Custom and built-in progress are kept under separate keys, so playing one does not
        // overwrite the other. commit writes synchronously before onPause returns.
        if ((getIntent() != null) && (customLevels)) {
            SharedPreferences.Editor editor = this.getSharedPreferences("frozenbubble", MODE_PRIVATE).edit();
            int level = gameThread.getLevel();
            editor.putInt("levelCustom", level);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = this.getSharedPreferences("frozenbubble", MODE_PRIVATE).edit();
            int level = gameThread.getLevel();
            editor.putInt("level-auto", level);
            editor.commit();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Ids 5 and 6 cover sound, 1 and 2 mode, 3 and 4 fullscreen, and 7 and 8 music, with
        // exactly one of each pair visible. Id 9 is never hidden. findItem must find every id, so
        // onCreateOptionsMenu has to have added them all.
        menu.findItem(5).setVisible(!isSfxOn());
        menu.findItem(6).setVisible(isSfxOn());

        menu.findItem(1).setVisible(getMode() == 0);
        menu.findItem(2).setVisible(getMode() != 0);

        menu.findItem(3).setVisible(!fullscreen);
        menu.findItem(4).setVisible(fullscreen);

        menu.findItem(7).setVisible(!isMusicOn());
        menu.findItem(8).setVisible(isMusicOn());

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the thread state that onCreate later tries to restore.
        gameThread.saveState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameThread.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * busy is cleared by LevelLoadTask when a load finishes.
     */
    boolean busy = false;
    ProgressDialog progressDialog = null;
    LevelLoadTask loadTask = null;

    /**
     * Integer params and result, String progress values, each handed to its typed helper.
     */
    class LevelLoadTask extends AsyncTask<Integer, String, Integer> {

        /**
         * Must be set before the task runs, because finishLoading dereferences it.
         */
        GameArcadeActivity activity;

        /**
         * Runs on the background thread and currently returns 0 for any input.
         */
        protected Integer runInBackground(Integer[] params) {
            return 0;
        }

        protected void finishLoading(Integer result) {
            activity.busy = false;
        }

        /**
         * Calls AsyncTask's own onProgressUpdate directly. Calling the override in this class
         * would loop back here forever.
         */
        protected void reportProgress(String[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishLoading(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            reportProgress(values);
        }

    }

    boolean active = true;

    /**
     * Created while the activity is constructed, so the handler is bound to that thread's looper,
     * the main thread. Codes 0 to 4 each have a case that takes no action, and other codes match
     * no case.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            }
        }
    };

}
