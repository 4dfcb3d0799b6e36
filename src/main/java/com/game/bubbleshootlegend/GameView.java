/*
 * A bubble shooter runs on a worker thread that, every 40 ms, advances the game with step() and
 * then draws it on the surface. The view turns touches into cell coordinates for touch(), which
 * aims and fires. step() moves the shot, sticks it into the grid, pops same-colour groups of three
 * or more, drops bubbles cut off from the top row, and restarts the level when a bubble reaches
 * the bottom. touch, step, draw, loadLevel and the save and restore methods are synchronized on
 * the thread object, so the UI thread and the worker take turns. Subclasses change scroll() and
 * boardCleared().
 */
package com.game.bubbleshootlegend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.exit.LevelManager;
import app.exit.LevelUnlockStore;
import app.exit.ScoreStore;
import app.exit.SoundPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The playing field. Positions are in cells: 8 columns, odd rows shifted half a cell to the left,
 * the ceiling at y = 0 (lowered by offset in the arcade), the bottom line at y = 12 and the
 * launcher below it. The thread advances one frame with step() and draws one with draw(Canvas).
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Field is 9 cells wide: 8 columns plus the half-cell shift between even and odd rows.
     */
    static final int COLUMNS = 8;
    /**
     * Rows 0 to 12; step() restarts the level once a bubble's row plus offset passes 11.
     */
    static final int ROWS = 13;
    /**
     * Launcher sits mid-width (9 / 2) and half a cell below the bottom line at y = 12.
     */
    static final float LAUNCH_X = 4.5f;
    static final float LAUNCH_Y = 13.5f;
    /**
     * In cells a frame; at one frame every 40 ms a shot crosses 10 cells a second.
     */
    static final float SPEED = 0.4f;

    /**
     * boardCleared uses it for the score store and to open the round-over screen.
     */
    public FrozenBubble activity;
    protected LevelManager levelManager;
    private GameViewThread thread;
    private SoundPlayer soundPlayer;
    /**
     * Set once a level is won and read through shouldFinish(); the worker keeps running
     * regardless.
     */
    private boolean finish = false;
    /**
     * Indexed by colour 0 to 7, the values grid cells and pickColour hold.
     */
    private Bitmap[] bubbleBitmaps = new Bitmap[8];
    private final Paint paint = new Paint();
    /**
     * Pixel size of one cell and pixel position of cell coordinate (0, 0); all zero until
     * onSizeChanged runs.
     */
    float cellSize, left, top;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        // The order gives each colour number its bitmap.
        int[] ids = { R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3, R.drawable.bubble_4,
                R.drawable.bubble_5, R.drawable.bubble_6, R.drawable.bubble_7, R.drawable.bubble_8 };
        for (int i = 0; i < ids.length; i++) {
            bubbleBitmaps[i] = BitmapFactory.decodeResource(getResources(), ids[i]);
        }
        soundPlayer = new SoundPlayer(context);
        // createThread is called from this constructor, so a subclass override runs before the
        // subclass's own constructor body.
        thread = createThread();
    }

    protected GameViewThread createThread() {
        return new GameViewThread();
    }

    public GameViewThread getThread() {
        return thread;
    }

    /** Loads the 1-based level from the built-in levels. */
    public void setLevel(int level) {
        // Level 1 becomes index 0.
        load(readLevels(getContext()), level - 1);
    }

    protected void load(byte[] levels, int index) {
        // A new manager each time; loadLevel then copies its grid into the thread.
        levelManager = new LevelManager(levels, index);
        thread.loadLevel();
    }

    protected static byte[] readLevels(Context context) {
        try {
            InputStream in = context.getAssets().open("level.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop, so the whole asset
            // ends up in one array.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            // Rethrown unchecked, so building a view fails outright when the level asset cannot be
            // read.
            throw new RuntimeException(e);
        }
    }

    public boolean shouldFinish() {
        return finish;
    }

    /** Back or the pause button: toggles the pause, and the music with it. */
    public void handleBackPress(MusicService musicService) {
        if (thread.isPaused()) {
            thread.resume();
            // Music comes back only if BackgroundMusicState is on, true when never set; pausing
            // stops it either way.
            if (musicService != null && new LevelUnlockStore(getContext()).getBoolean("BackgroundMusicState", true)) {
                musicService.resumeMusic();
            }
        } else {
            thread.pause();
            if (musicService != null) {
                musicService.pauseMusic();
            }
        }
    }

    public void release() {
        // A halted worker is never replaced: start() only creates one while worker is null.
        thread.halt();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts pixels to cells. Before onSizeChanged cellSize is 0, so x comes out NaN or
        // infinite, which touch() drops.
        thread.touch(event.getAction(), (event.getX() - left) / cellSize, (event.getY() - top) / cellSize);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits a field 9 cells wide and 16 high, anchored at the bottom. Example: 720 by 1280
        // gives min(80, 80) = 80, left 0 and top 1280 - 14 * 80 = 160, so the launcher row ends at
        // the bottom edge.
        cellSize = Math.min(w / 9f, h / 16f);
        left = (w - 9 * cellSize) / 2;
        top = h - 14 * cellSize;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The worker draws only while this is true, so frames stop between surfaceDestroyed and
        // the next surfaceCreated while the game keeps stepping.
        thread.surfaceReady = true;
        // Only the first call starts a worker; later surfaces find it running.
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        thread.surfaceReady = false;
    }

    /** The game's state and rules, run on a thread of its own while the surface lasts. */
    public class GameViewThread implements Runnable {
        /**
         * grid[x][y] holds a colour 0 to 7, or -1 for an empty cell.
         */
        protected byte[][] grid = new byte[COLUMNS][ROWS];
        protected int colour, nextColour, shots, score;
        /**
         * How far the whole field has moved down, in cells; centreY and the ceiling test add it.
         */
        protected float offset;
        /**
         * Launch angle in radians from the positive x axis; PI / 2 is straight up.
         */
        float aim = (float) (Math.PI / 2);
        boolean flying;
        /**
         * Centre and per-frame velocity of the shot in flight, in cells; y grows downward.
         */
        float flyX, flyY, flyDX, flyDY;
        int flyColour;
        /**
         * Each entry is {x, y, colour} of a bubble dropping off the board, kept until it passes y
         * = 16.
         */
        List<float[]> falling = new ArrayList<float[]>();
        private boolean paused;
        private volatile boolean running = true;
        private Thread worker;
        /**
         * Written by the UI thread and read by the worker, hence volatile.
         */
        volatile boolean surfaceReady;
        private final Random random = new Random();

        public synchronized void pause() {
            paused = true;
        }

        public synchronized void resume() {
            paused = false;
        }

        public synchronized boolean isPaused() {
            return paused;
        }

        /** Starts the current level of the level manager afresh. */
        protected synchronized void loadLevel() {
            byte[][] level = levelManager.getGrid();
            for (int x = 0; x < COLUMNS; x++) {
                for (int y = 0; y < ROWS; y++) {
                    // Rows the level does not fill are left empty.
                    grid[x][y] = y < level[x].length ? level[x][y] : -1;
                }
            }
            offset = 0;
            shots = 0;
            score = 0;
            flying = false;
            falling.clear();
            // Picked after the grid is filled, so both colours come from bubbles on this level.
            colour = pickColour();
            nextColour = pickColour();
        }

        synchronized void touch(int action, float x, float y) {
            // Drops touches while paused and those made before the view had a size.
            if (paused || Float.isNaN(x) || Float.isInfinite(x)) {
                return;
            }
            // Only touches above the launcher aim. The angle is clamped to [0.1, PI - 0.1] so a
            // shot never runs flat. Example: a touch at (4.5, 3.5) gives atan2(10, 0) = PI / 2,
            // straight up.
            if (y < LAUNCH_Y) {
                aim = (float) Math.max(0.1, Math.min(Math.PI - 0.1, Math.atan2(LAUNCH_Y - y, x - LAUNCH_X)));
            }
            // Lifting the finger fires unless a shot is still flying; the next colour moves to the
            // launcher and a new next one is drawn.
            if (action == MotionEvent.ACTION_UP && !flying) {
                flying = true;
                flyX = LAUNCH_X;
                flyY = LAUNCH_Y;
                flyDX = (float) Math.cos(aim) * SPEED;
                // Negated because screen y grows downward.
                flyDY = (float) -Math.sin(aim) * SPEED;
                flyColour = colour;
                colour = nextColour;
                nextColour = pickColour();
                soundPlayer.playSound(0);
            }
        }

        /** Advances the game by one frame. */
        public synchronized void step() {
            if (paused) {
                return;
            }
            // Walks backwards so removing an entry does not skip the one after it.
            for (int i = falling.size() - 1; i >= 0; i--) {
                if ((falling.get(i)[1] += 0.3f) > 16) {
                    falling.remove(i);
                }
            }
            // Runs before the shot moves, so collision tests use this frame's offset.
            scroll();
            if (flying) {
                flyX += flyDX;
                flyY += flyDY;
                // the side walls are at 0 and 9; a bubble's centre stays half a cell inside them
                if (flyX < 0.5f || flyX > 8.5f) {
                    // Mirrors the overshoot back inside the wall: 0.3 becomes 0.7, and 8.8 becomes
                    // 8.2.
                    flyX = flyX < 0.5f ? 1 - flyX : 17 - flyX;
                    flyDX = -flyDX;
                }
                // The shot stops at the ceiling, or within 0.9 cells of any bubble's centre.
                boolean hit = flyY - 0.5f <= offset;
                for (int x = 0; x < COLUMNS; x++) {
                    for (int y = 0; y < ROWS; y++) {
                        hit |= grid[x][y] != -1 && Math.hypot(centreX(x, y) - flyX, centreY(y) - flyY) < 0.9;
                    }
                }
                if (hit) {
                    stick();
                }
            }
            // With offset 0 only row 12 triggers; in the arcade row 11 triggers as soon as offset
            // is above 0.
            for (int x = 0; x < COLUMNS; x++) {
                for (int y = 0; y < ROWS; y++) {
                    if (grid[x][y] != -1 && y + offset > 11) {
                        // a bubble on the bottom line restarts the level
                        loadLevel();
                        return;
                    }
                }
            }
        }

        /** The arcade lowers the field here. */
        protected void scroll() {
        }

        private void stick() {
            flying = false;
            // Counts every shot that lands, whether it pops anything or not.
            shots++;
            int bx = 0, by = 0;
            // Snaps the shot into the empty cell whose centre lies nearest to it.
            double best = Double.MAX_VALUE;
            for (int x = 0; x < COLUMNS; x++) {
                for (int y = 0; y < ROWS; y++) {
                    double d = Math.hypot(centreX(x, y) - flyX, centreY(y) - flyY);
                    if (grid[x][y] == -1 && d < best) {
                        best = d;
                        bx = x;
                        by = y;
                    }
                }
            }
            grid[bx][by] = (byte) flyColour;
            // The new bubble's same-colour group, the bubble itself included; under three, nothing
            // pops.
            List<int[]> group = connected(new int[] { bx, by }, true);
            if (group.size() < 3) {
                return;
            }
            for (int[] cell : group) {
                grid[cell[0]][cell[1]] = -1;
            }
            soundPlayer.playSound(1);
            // score: one point a popped bubble, two a fallen one
            score += group.size();
            // Every bubble linked to the top row through bubbles of any colour stays; the rest
            // fall.
            List<int[]> held = new ArrayList<int[]>();
            for (int x = 0; x < COLUMNS; x++) {
                if (grid[x][0] != -1) {
                    held.addAll(connected(new int[] { x, 0 }, false));
                }
            }
            // Example: popping 3 that leaves 2 hanging scores 3 + 2 * 2 = 7.
            for (int x = 0; x < COLUMNS; x++) {
                for (int y = 0; y < ROWS; y++) {
                    if (grid[x][y] != -1 && !contains(held, x, y)) {
                        falling.add(new float[] { centreX(x, y), centreY(y), grid[x][y] });
                        grid[x][y] = -1;
                        score += 2;
                    }
                }
            }
            // A cleared board skips the colour check, and boardCleared decides what follows.
            if (countBubbles() == 0) {
                boardCleared();
                return;
            }
            // The launcher and next colours must still exist on the board; a colour that is gone
            // is redrawn from those left.
            if (!hasColour(colour)) {
                colour = pickColour();
            }
            if (!hasColour(nextColour)) {
                nextColour = pickColour();
            }
        }

        /** The cells linked to start, of its colour only or of any colour. */
        private List<int[]> connected(int[] start, boolean sameColour) {
            List<int[]> found = new ArrayList<int[]>();
            found.add(start);
            // Breadth-first: the list is both the queue and the visited set, growing while i walks
            // it.
            for (int i = 0; i < found.size(); i++) {
                int x = found.get(i)[0], y = found.get(i)[1];
                // Odd rows sit half a cell left, so their neighbours above and below are x - 1 and
                // x, and even rows use x and x + 1. Example: (3, 2) touches (3, 1), (4, 1), (3, 3)
                // and (4, 3).
                int side = y % 2 == 0 ? 0 : -1;
                int[][] near = { { x - 1, y }, { x + 1, y }, { x + side, y - 1 }, { x + side + 1, y - 1 },
                        { x + side, y + 1 }, { x + side + 1, y + 1 } };
                for (int[] n : near) {
                    // Compares with the cell being expanded; with sameColour, every cell found
                    // shares start's colour.
                    if (n[0] >= 0 && n[0] < COLUMNS && n[1] >= 0 && n[1] < ROWS && grid[n[0]][n[1]] != -1
                            && (!sameColour || grid[n[0]][n[1]] == grid[x][y]) && !contains(found, n[0], n[1])) {
                        found.add(n);
                    }
                }
            }
            return found;
        }

        private boolean contains(List<int[]> cells, int x, int y) {
            for (int[] cell : cells) {
                if (cell[0] == x && cell[1] == y) {
                    return true;
                }
            }
            return false;
        }

        private int countBubbles() {
            int count = 0;
            for (byte[] column : grid) {
                for (byte cell : column) {
                    count += cell == -1 ? 0 : 1;
                }
            }
            return count;
        }

        private boolean hasColour(int c) {
            for (byte[] column : grid) {
                for (byte cell : column) {
                    if (cell == c) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** A colour still on the board. */
        private int pickColour() {
            List<Integer> colours = new ArrayList<Integer>();
            for (int c = 0; c < 8; c++) {
                if (hasColour(c)) {
                    colours.add(c);
                }
            }
            // Gives 0 when the board is empty, so the result is always a valid bitmap index.
            return colours.isEmpty() ? 0 : colours.get(random.nextInt(colours.size()));
        }

        float centreX(int x, int y) {
            // Even rows have centres at x + 1 and odd rows at x + 0.5, so bubbles span 0 to 9.
            return x + (y % 2 == 0 ? 1f : 0.5f);
        }

        float centreY(int y) {
            return offset + y + 0.5f;
        }

        /** The level is won: stars, unlock, score record and total, then the round-over dialog. */
        protected void boardCleared() {
            // Example: score 45 gives 2 stars, and 80 or more gives 3.
            int stars = score < 10 ? 1 : score < 80 ? 2 : 3;
            // Treated as 0-based: bestStars uses it as is, saveRecord adds one for this level and
            // the unlock flag adds two for the next.
            int index = levelManager.getCurrentLevel();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // bestStars keeps the maximum, totalStars grows on every win, replays included, and
            // lastPlayLevel never goes back.
            prefs.edit().putInt("bestStars" + index, Math.max(stars, prefs.getInt("bestStars" + index, 0)))
                    .putInt("totalStars", prefs.getInt("totalStars", 0) + stars)
                    .putInt("lastPlayLevel", Math.max(prefs.getInt("lastPlayLevel", 1), index + 2)).commit();
            new LevelUnlockStore(getContext()).putBoolean("UnLockedFlagLevel" + (index + 2), true);
            activity.scoreStore.saveRecord(index + 1, shots, score);
            ScoreStore.addScore(getContext(), score);
            finish = true;
            activity.startActivity(new Intent(activity, GameOver.class));
        }

        /** Draws one frame. */
        public synchronized void draw(Canvas canvas) {
            canvas.drawColor(0xff102040);
            paint.setColor(Color.RED);
            // Red bottom line at y = 12.
            canvas.drawLine(left, top + 12 * cellSize, left + 9 * cellSize, top + 12 * cellSize, paint);
            for (int x = 0; x < COLUMNS; x++) {
                for (int y = 0; y < ROWS; y++) {
                    if (grid[x][y] != -1) {
                        drawBubble(canvas, grid[x][y], centreX(x, y), centreY(y));
                    }
                }
            }
            for (float[] f : falling) {
                drawBubble(canvas, (int) f[2], f[0], f[1]);
            }
            if (flying) {
                drawBubble(canvas, flyColour, flyX, flyY);
            }
            paint.setColor(Color.WHITE);
            // Aim guide, two cells long from the launcher.
            canvas.drawLine(left + LAUNCH_X * cellSize, top + LAUNCH_Y * cellSize,
                    left + (LAUNCH_X + 2 * (float) Math.cos(aim)) * cellSize,
                    top + (LAUNCH_Y - 2 * (float) Math.sin(aim)) * cellSize, paint);
            drawBubble(canvas, colour, LAUNCH_X, LAUNCH_Y);
            // The next colour waits at x = 1.5 beside the launcher.
            drawBubble(canvas, nextColour, 1.5f, LAUNCH_Y);
            if (paused) {
                paint.setTextSize(cellSize);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("PAUSED", left + 4.5f * cellSize, top + 7 * cellSize, paint);
            }
        }

        private void drawBubble(Canvas canvas, int c, float x, float y) {
            // One cell square centred on (x, y), converted to pixels.
            RectF dst = new RectF(left + (x - 0.5f) * cellSize, top + (y - 0.5f) * cellSize,
                    left + (x + 0.5f) * cellSize, top + (y + 0.5f) * cellSize);
            canvas.drawBitmap(bubbleBitmaps[c], null, dst, paint);
        }

        public synchronized void saveState(Bundle map) {
            levelManager.saveState(map);
            // Column-major: cell (x, y) goes to x * ROWS + y, 104 bytes in all.
            byte[] cells = new byte[COLUMNS * ROWS];
            for (int x = 0; x < COLUMNS; x++) {
                System.arraycopy(grid[x], 0, cells, x * ROWS, ROWS);
            }
            map.putByteArray("GameView-grid", cells);
            map.putInt("GameView-colour", colour);
            map.putInt("GameView-nextColour", nextColour);
            map.putInt("GameView-shots", shots);
            map.putInt("GameView-score", score);
            map.putFloat("GameView-offset", offset);
        }

        public synchronized void restoreState(Bundle map) {
            levelManager.restoreState(map);
            // Reads the layout saveState writes, so the bundle must come from it.
            byte[] cells = map.getByteArray("GameView-grid");
            for (int x = 0; x < COLUMNS; x++) {
                System.arraycopy(cells, x * ROWS, grid[x], 0, ROWS);
            }
            colour = map.getInt("GameView-colour");
            nextColour = map.getInt("GameView-nextColour");
            shots = map.getInt("GameView-shots");
            score = map.getInt("GameView-score");
            offset = map.getFloat("GameView-offset");
        }

        @Override
        public void run() {
            while (running) {
                step();
                // lockCanvas can give null; the frame is then skipped, but the game has still
                // advanced.
                Canvas canvas = surfaceReady ? getHolder().lockCanvas() : null;
                if (canvas != null) {
                    draw(canvas);
                    getHolder().unlockCanvasAndPost(canvas);
                }
                try {
                    // 40 ms a frame, about 25 frames a second, the rate the arcade's scroll speed
                    // assumes.
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    // halt() interrupts the sleep so the worker ends without waiting.
                    return;
                }
            }
        }

        synchronized void start() {
            if (worker == null) {
                worker = new Thread(this);
                worker.start();
            }
        }

        synchronized void halt() {
            running = false;
            if (worker != null) {
                worker.interrupt();
            }
        }
    }
}
