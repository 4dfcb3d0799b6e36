/*
 * Provides a live wallpaper in which 16 bubble images drift upward over a black fill. Each engine
 * keeps the position and bitmap of every bubble. drawRunnable first calls moveBubbles and then
 * drawFrame, and drawFrame posts drawRunnable again on the service's single Handler every 45 ms
 * while the engine is visible. Surface and visibility callbacks start the loop by drawing a frame
 * and stop it by clearing visible and removing the pending runnable.
 */
package com.game.bubbleshootlegend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.Random;

public class Wallpaper extends android.service.wallpaper.WallpaperService {

	class WallpaperEngine extends Engine {

		private final Paint fillPaint = new Paint();

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawRunnable);
		}

		private int[] bubbleResIds = new int[7];
		private Paint bitmapPaint = new Paint();

		private boolean visible;
		private Random random = new Random();

		/**
		 * Holds one row per bubble: index 0 is the x position and index 1 is the y position, in
		 * pixels.
		 */
		private int[][] bubblePositions = new int[16][2];
		private BitmapDrawable bmpDrawables[] = new BitmapDrawable[16];
		private void moveBubbles() {

			DisplayMetrics metrics = Wallpaper.this.getResources().getDisplayMetrics();

			// Move Bubbles
			for (int i = 0; i < bubblePositions.length; i++) {

				// Each tick a bubble moves up 5 px, and once it reaches the top it respawns in
				// column i. For example, with i=3 on a 1920 px screen, x falls in 180..239 and y
				// in 1721..1740.
				bubblePositions[i][1] -= 5;
				if (bubblePositions[i][1] <= 0) {
					bubblePositions[i][0] = random.nextInt(60) + (i * 60);
					bubblePositions[i][1] = metrics.heightPixels - (random.nextInt(20) + (i * 60));
				}
			}
		}

		private final Runnable drawRunnable = new Runnable() {
			public void run() {
				WallpaperEngine.this.moveBubbles();
				drawFrame();
			}
		};

		WallpaperEngine() {
			bubbleResIds[0] = R.drawable.bubble1;
			bubbleResIds[1] = R.drawable.bubble2;
			bubbleResIds[2] = R.drawable.bubble3;
			bubbleResIds[3] = R.drawable.bubble4;
			bubbleResIds[4] = R.drawable.bubble5;
			bubbleResIds[5] = R.drawable.bubble6;
			bubbleResIds[6] = R.drawable.bubble7;

			DisplayMetrics metrics = Wallpaper.this.getResources().getDisplayMetrics();
			for (int i = 0; i < bubblePositions.length; i++) {
				// x can be negative. For a width of 1080, x is nextInt(1080) minus nextInt(842),
				// which gives -841..1079. y lies in the lower 58% of the screen.
				bubblePositions[i][0] = random.nextInt(metrics.widthPixels) - random.nextInt((int) (metrics.widthPixels * 0.78));
				bubblePositions[i][1] = metrics.heightPixels - random.nextInt((int) (metrics.heightPixels * 0.58));

				if (bmpDrawables[i] != null) {
					bmpDrawables[i].getBitmap().recycle();
					bmpDrawables[i] = null;
				}
				// Each bubble gets one of the seven images at random.
				int n = random.nextInt(7);
				bmpDrawables[i] = (BitmapDrawable) Wallpaper.this.getResources().getDrawable(bubbleResIds[n]);
			}
		}

		void drawFrame() {
			Canvas canvas = null;
			SurfaceHolder surfaceHolder = null;

			try {
				surfaceHolder = getSurfaceHolder();
				canvas = surfaceHolder.lockCanvas();
				// lockCanvas returns null when the surface is not ready. That frame is skipped,
				// but the next one is still scheduled.
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);

					for (int i = 0; i < bubblePositions.length; i++) {
						canvas.drawBitmap(bmpDrawables[i].getBitmap(), bubblePositions[i][0], bubblePositions[i][1], bitmapPaint);
					}

					canvas.save();
				}

				// Removing the pending runnable before reposting keeps at most one frame queued.
				handler.removeCallbacks(drawRunnable);
				if (visible) {
					handler.postDelayed(drawRunnable, 45);
				}
			} finally {
				// Only a canvas that was locked gets unlocked and posted.
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}

		}

		private Bitmap background = null;
		private int width, height;

		public void prepareBackground() {
			// The bitmap is built once, at the first surface size, and later size changes keep it.
			if (background == null) {
				Drawable myDrawable = Wallpaper.this.getResources().getDrawable(R.drawable.app_frozen_bubble);
				background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas myCanvas = new Canvas(background);
				myDrawable.setBounds(0, 0, width, height);
				myDrawable.draw(myCanvas);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// The size is stored first because prepareBackground creates its bitmap from these
			// fields.
			this.width = width;
			this.height = height;
			prepareBackground();
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible stops a frame that is already running from scheduling another one.
			this.visible = false;
			handler.removeCallbacks(drawRunnable);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (!visible) {
				handler.removeCallbacks(drawRunnable);
			} else {
				drawFrame();
			}
		}

	}

	/**
	 * Handler for scheduling bubble frames
	 * 
	 */

	private final Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
