/*
 * Hosts one level of the bubble game. onCreate reads the level from the "CurrentLevel" extra,
 * wires it into the GameView from the layout and restores thread state. It also sets up the pause
 * and more-games buttons, binds the music service, decodes ten digit bitmaps and draws the level
 * number. Static flags for running, paused and current level expose this state to other classes
 * through synchronized getters. The lifecycle methods pause and resume the game thread and music,
 * and pausedByUser keeps a user's pause in place across onResume. onDestroy releases the view,
 * unbinds the service and recycles the bitmaps.
 */
package com.game.bubbleshootlegend;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.bankey.plugin.SDK;
import com.bankey.plugin.ads.AdBannerType;

import app.exit.ScoreStore;
import app.exit.LevelUnlockStore;

public class FrozenBubble extends Activity {

    private GameView gameView;
    private static boolean gameRunning = false;
    private static boolean gamePaused = false;
    private static int currentLevel = 0;

    private LevelUnlockStore preferences;

    private GameView.GameViewThread gameThread;

    private boolean fullscreen = true;

    private ImageButton pauseButton;
    private ImageButton moreButton;

    private MusicService musicService;
    private ServiceConnection musicConnection;
    private boolean serviceBound = false;
    private int pauseCount = 0;

    private Bitmap[] numberBitmaps;
    ScoreStore scoreStore;

    /**
     * The connection is built in the constructor, so it exists before onCreate binds the service.
     * The binder must be a MusicService.LocalBinder for the cast to succeed.
     */
    public FrozenBubble() {

        musicConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                MusicService.LocalBinder localBinder = (MusicService.LocalBinder) binder;
                musicService = localBinder.getService();
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicService = null;
                serviceBound = false;
            }
        };
    }

    public static synchronized int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * fullscreen starts true and nothing in this class changes it. requestLayout makes the view
     * re-measure after the window flags change.
     */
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

    public static synchronized boolean isGamePaused() {
        return gamePaused;
    }

    /**
     * serviceBound is set right after bindService, before onServiceConnected runs, so musicService
     * can still be null while the flag is true. That is why callers check both.
     */
    private void bindMusicService() {
        Intent intent = new Intent(this, MusicService.class);
        bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    public static synchronized boolean isGameRunning() {
        return gameRunning;
    }

    /**
     * Clearing the flag prevents a second unbindService call, which Android rejects with
     * IllegalArgumentException for a connection that is no longer registered.
     */
    private void unbindMusicService() {
        if (serviceBound) {
            unbindService(musicConnection);
            serviceBound = false;
        }
    }

    /**
     * Each character must be a digit from 0 to 9, since it indexes numberBitmaps by subtracting
     * '0'. Only the first three characters are drawn, one per image; for example, "12" sets num1
     * to num_1 and num2 to num_2 and leaves num3 untouched. The work runs on the UI thread, so
     * callers on other threads can use it.
     */
    public void showLevelNumber(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < msg.length(); i++) {
                    if (i == 0) {
                        ImageButton im = (ImageButton) findViewById(R.id.ib_level_num1);
                        if (im != null) {
                            im.setImageBitmap(numberBitmaps[(msg.charAt(i) - '0')]);
                            im.setVisibility(View.VISIBLE);
                        }
                    } else if (i == 1) {
                        ImageButton im = (ImageButton) findViewById(R.id.ib_level_num2);
                        if (im != null) {
                            im.setImageBitmap(numberBitmaps[(msg.charAt(i) - '0')]);
                            im.setVisibility(View.VISIBLE);
                        }
                    } else if (i == 2) {
                        ImageButton im = (ImageButton) findViewById(R.id.ib_level_num3);
                        if (im != null) {
                            im.setImageBitmap(numberBitmaps[(msg.charAt(i) - '0')]);
                            im.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * True while the current pause came from the back key or the pause button. onResume then
     * leaves the thread paused.
     */
    public boolean pausedByUser = false;

    @Override
    public void onBackPressed() {
        // The pause toggle goes to the game view, and a pause is marked as made by the user, so
        // onResume will not restart the thread on its own; unpausing clears the mark.
        gameView.handleBackPress(musicService);
        pausedByUser = gameThread.isPaused();
        pauseCount++;
        gamePaused = gameThread.isPaused();
        if (pauseCount % 2 == 1) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK gets onCreate first, before any window or layout work.
        SDK.onCreate(this);
        scoreStore = new ScoreStore(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game_view);

        preferences = new LevelUnlockStore(this);

        Intent intent = getIntent();

        // If the launching intent carries no level, level 1 is played.
        int level = intent.getIntExtra("CurrentLevel", 1);
        gameView = (GameView) findViewById(R.id.game);
        gameView.setLevel(level);
        // Gives the view a back reference to this activity.
        gameView.activity = this;
        gameThread = gameView.getThread();
        currentLevel = level;
        gameRunning = true;
        gamePaused = false;

        // State is restored only after the thread has been fetched from the view, so it lands in
        // the thread that will run.
        if (savedInstanceState != null) {
            gameThread.restoreState(savedInstanceState);
        }

        gameView.requestFocus();
        applyWindowFlags();

        moreButton = (ImageButton) findViewById(R.id.ib_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDK.showMoreGames(FrozenBubble.this);
            }
        });

        // Resets the "UsedTimes" value to 0 every time this activity is created.
        new LevelUnlockStore(this).putInt("UsedTimes", 0);

        pauseButton = (ImageButton) findViewById(R.id.ib_pause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as onBackPressed, so the button and the back key toggle the same
                // pause.
                gameView.handleBackPress(musicService);
                pausedByUser = gameThread.isPaused();
                pauseCount++;
                gamePaused = gameThread.isPaused();
                if (pauseCount % 2 == 1) {
                }
            }
        });

        bindMusicService();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The array index equals the digit drawn, which is what showLevelNumber relies on.
        numberBitmaps = new Bitmap[10];
        numberBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.num_0, opts);
        numberBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.num_1, opts);
        numberBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.num_2, opts);
        numberBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.num_3, opts);
        numberBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.num_4, opts);
        numberBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.num_5, opts);
        numberBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.num_6, opts);
        numberBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.num_7, opts);
        numberBitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.num_8, opts);
        numberBitmaps[9] = BitmapFactory.decodeResource(getResources(), R.drawable.num_9, opts);

        // Turns the level into its decimal text; for example, level 7 becomes "7" and lights only
        // the first digit image.
        showLevelNumber("" + level);
        SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);
        SDK.initForActivitys();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.i("frozen-bubble", "FrozenBubble.onDestroy()");

        SDK.onDestroyForActivitys(this);
        super.onDestroy();

        // The store opened in onCreate is closed here.
        scoreStore.close();

        if (gameView != null) {
            gameView.release();
        }
        gameView = null;
        gameThread = null;
        // The static flags are cleared so that isGameRunning and isGamePaused report false once
        // the activity is gone.
        gameRunning = false;
        gamePaused = false;

        unbindMusicService();
        // Assumes all ten bitmaps were decoded in onCreate; each is recycled to free its pixel
        // memory right away.
        for (int i = 0; i < numberBitmaps.length; i++) {
            numberBitmaps[i].recycle();
            numberBitmaps[i] = null;
        }
        numberBitmaps = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onPause() {
        Log.i("frozen-bubble", "FrozenBubble.onPause()");

        super.onPause();
        SDK.onPause(this);
        // The thread is paused on every onPause. Whether it restarts is decided by pausedByUser in
        // onResume.
        gameView.getThread().pause();
        gamePaused = true;

        // Lets the game view end the activity when it reports that the game is over.
        if (gameView.shouldFinish())
            finish();

        // Music is paused only once the service connection has delivered a service object.
        if (serviceBound && musicService != null) {
            musicService.pauseMusic();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        SDK.onResume(this);
        super.onResume();

        Log.i("frozen-bubble", "FrozenBubble.onResume()");

        // A pause the user chose survives going to the background and back. Only pauses caused by
        // the lifecycle are undone here.
        if (!pausedByUser) {
            gameThread.resume();
            gamePaused = false;
        }

        // Music defaults to on. If the service is not yet connected, startService is used to start
        // it instead.
        if (preferences.getBoolean("BackgroundMusicState", true)) {
            if (serviceBound && musicService != null) {
                musicService.resumeMusic();
            } else {
                Intent musicIntent = new Intent();
                musicIntent.setClass(this, MusicService.class);
                startService(musicIntent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("frozen-bubble", "FrozenBubble.onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        // Saves the thread's state into the bundle that onCreate passes to restoreState.
        gameThread.saveState(outState);
    }

    @Override
    protected void onStop() {
        SDK.onStop(this);
        Log.i("frozen-bubble", "FrozenBubble.onStop()");
        super.onStop();
    }

}
