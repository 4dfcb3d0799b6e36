/*
 * Draws one level tile for a level-selection screen. It stretches a shared background bitmap over
 * the view, then draws a staggered preview of a bubble grid, a centered lock icon, or nothing, and
 * ends with the level number and a star-rating image along the bottom edge. Callers choose the
 * content through one of the two setLevel overloads. onSizeChanged computes the layout and sets
 * ready, and onDraw paints nothing before that. All images except the stars come from static
 * bitmaps on LevelSelectorActivity, which must be loaded before the first draw.
 */
package com.game.bubbleshootlegend.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.game.bubbleshootlegend.LevelSelectorActivity;
import com.game.bubbleshootlegend.R;

public class LevelSelector extends View {

	private final Paint paint = new Paint();
	/**
	 * Indexed as grid[x][y] and read for x 0..7 and y 0..11; -1 marks an empty cell and 0..7 pick
	 * a bubble bitmap.
	 */
	byte[][] grid = null;
	/**
	 * Above zero shows the grid preview, -2 shows the lock, and other values show neither; a
	 * positive mode needs a non-null grid because onDraw indexes it.
	 */
	int mode = 0;
	int level = 0;
	public Bitmap bitmap = null;
	float originX = 0;
	float originY = 0;
	float cellSize = 0;
	float textSize = 0;
	private int stars;
	int width = 0;
	int height = 0;
	boolean ready = false;

	private Rect srcRect = new Rect();

	private RectF dstRect = new RectF();

	public LevelSelector(Context context) {
		super(context);
	}

	public LevelSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clears the grid, so only non-positive modes such as -2 (lock) or -1 (blank) suit this
	 * overload.
	 */
	public void setLevel(int level, int mode, int stars) {
		this.grid = null;
		this.mode = mode;
		this.level = level;
		this.stars = stars;
	}

	/**
	 * Always forces mode 1 so onDraw renders the given grid.
	 */
	public void setLevel(int level, byte[][] grid, int stars) {
		this.mode = 1;
		this.grid = grid;
		this.level = level;
		this.stars = stars;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ready) {
			this.srcRect.set(0, 0, LevelSelectorActivity.backgroundBitmap.getWidth(),
					LevelSelectorActivity.backgroundBitmap.getHeight());
			this.dstRect.set(0, 0, width, height);
			canvas.drawBitmap(LevelSelectorActivity.backgroundBitmap, this.srcRect, this.dstRect, this.paint);
			if (this.mode > 0) {

				int left;
				int top;
				for (int y = 0; y < 12; y++) {
					for (int x = 0; x < 8; x++) {
						if (this.grid[x][y] != -1) {
							// odd rows are shifted half a cell to the left
							if (y % 2 == 0) {
								left = (int) (originX + cellSize * x);
								top = (int) (originY + cellSize * y);
							} else {
								// Example with width 180: cellSize 20, originX 16, originY 18, so
								// cell x=0, y=1 gets left 16 - 10 = 6 and top 38.
								left = (int) (originX + (-cellSize / 2) + cellSize * x);
								top = (int) (originY + cellSize * y);
							}
							int color = this.grid[x][y];

							// The source rectangle comes from bubble1Bitmap for every color, so
							// the other bubble bitmaps are sampled with its dimensions.
							this.srcRect.set(0, 0, LevelSelectorActivity.bubble1Bitmap.getWidth(),
									LevelSelectorActivity.bubble1Bitmap.getHeight());
							this.dstRect.set(left, top, left + cellSize, top + cellSize);
							// Values outside 0..7 other than -1 are skipped without drawing.
							if (color == 0) {
								canvas.drawBitmap(LevelSelectorActivity.bubble1Bitmap, this.srcRect, this.dstRect,
										this.paint);
							} else if (color == 1) {
								canvas.drawBitmap(LevelSelectorActivity.bubble2Bitmap, this.srcRect, this.dstRect,
										this.paint);
							} else if (color == 2) {
								canvas.drawBitmap(LevelSelectorActivity.bubble3Bitmap, this.srcRect, this.dstRect,
										this.paint);
							} else if (color == 3) {
								canvas.drawBitmap(LevelSelectorActivity.bubble4Bitmap, this.srcRect, this.dstRect,
										this.paint);
							} else if (color == 4) {
								canvas.drawBitmap(LevelSelectorActivity.bubble5Bitmap, this.srcRect, this.dstRect,
										this.paint);
							} else if (color == 5) {
								canvas.drawBitmap(LevelSelectorActivity.bubble6Bitmap, this.srcRect, this.dstRect,
										this.paint);
							} else if (color == 6) {
								canvas.drawBitmap(LevelSelectorActivity.bubble7Bitmap, this.srcRect, this.dstRect,
										this.paint);
							} else if (color == 7) {
								canvas.drawBitmap(LevelSelectorActivity.bubble8Bitmap, this.srcRect, this.dstRect,
										this.paint);
							}
						}
					}
				}
			} else {
				if (this.mode == -1) {
				} else {
					if (this.mode == -2) {
						// The lock keeps its natural size and is centered in the tile.
						canvas.drawBitmap(LevelSelectorActivity.lockBitmap, (width / 2)
								- LevelSelectorActivity.lockBitmap.getWidth() / 2.0F, (height / 2)
								- LevelSelectorActivity.lockBitmap.getHeight() / 2.0F, this.paint);
					}
				}
			}

			// so sao
			// star_0
			BitmapDrawable starDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.star_0);
			// A star count outside 1..3 keeps the empty star_0 image.
			if (stars == 1)
				starDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.star1);
			if (stars == 2)
				starDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.star2);
			if (stars == 3)
				starDraw = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.star3);

			float starX = (width / 2) - starDraw.getBitmap().getWidth() / 2.0F;
			Paint textPaint = new Paint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(textSize);
			textPaint.setAntiAlias(true);
			float textWidth = textPaint.measureText(String.valueOf(this.level + 1));
			// The level is shown 1-based, placed so its right edge sits 2px past starX, with the
			// baseline 12px below the star's vertical midpoint.
			canvas.drawText(String.valueOf(this.level + 1), starX - textWidth + 2, height - starDraw.getBitmap().getHeight()
					/ 2 + 12, textPaint);
			// The empty stars go under the earned ones.
			if (stars > 0) {
				BitmapDrawable bmpStar = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.star_0);
				canvas.drawBitmap(bmpStar.getBitmap(), starX + 8, height - bmpStar.getBitmap().getHeight() + 8, this.paint);
			}
			canvas.drawBitmap(starDraw.getBitmap(), starX + 8, height - starDraw.getBitmap().getHeight() + 8, this.paint);

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// The text size works out to width / 8; for example, a width of 160 gives 20.
		float imageScaleX = width / 160.0f;
		textSize = imageScaleX * 20.0f;
		// width is an int, so this divides as integers: 185 / 9 gives 20, not 20.56.
		cellSize = (width) / 9;
		originX = (int) ((width / 9.0) - 4.0);
		originY = (int) ((width / 9.0) - 2.0);
		// onDraw waits for this flag because it needs width, height and the cell layout.
		ready = true;
	}
}
