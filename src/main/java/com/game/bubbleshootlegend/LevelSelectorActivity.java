package com.game.bubbleshootlegend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bankey.plugin.SDK;
import com.game.bubbleshootlegend.ui.LevelSelector;

import app.exit.LevelUnlockStore;
import app.exit.LevelManager;
import app.exit.LevelIconClickListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * The class <code>LevelSelectorActivity</code> is an activity class of
 * <code>FrozenBubble</code> game where user can select level which he want to
 * play.
 */
@SuppressLint("NewApi")
public class LevelSelectorActivity extends Activity {
	public SharedPreferences prefs;
	private Context context;
	LevelManager levelData;
	
	private LevelUnlockStore settings;

	/**
	 * These bitmaps are static and shared. onCreate recycles the previous ones before decoding new
	 * ones, so any holder of an old reference is left with a recycled bitmap.
	 */
	public static Bitmap bubble1Bitmap;
	public static Bitmap bubble2Bitmap;
	public static Bitmap bubble3Bitmap;
	public static Bitmap bubble4Bitmap;
	public static Bitmap bubble5Bitmap;
	public static Bitmap bubble6Bitmap;
	public static Bitmap bubble7Bitmap;
	public static Bitmap bubble8Bitmap;	
	public static Bitmap backgroundBitmap;
	public static Bitmap lockBitmap;
	
    /*create the object for the music service*/
	private MusicService musicService;
	// object representing the service connection
	private ServiceConnection musicConnection = new ServiceConnection() { 
		
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		//supply from service to access the objects in it.
		musicService = ((MusicService.LocalBinder)service).getService();
		
		musicBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {		
		musicService = null;
		musicBound = false;
	}
	};
	
	private boolean musicBound=false;
	/*method to bind the activity with service*/
	private void bindMusicService() {
		Intent intent = new Intent(this, MusicService.class);
        bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
		musicBound = true;
	}
	
	/*method to unbind for services*/
	private void unbindMusicService() {
		
		if (musicBound) {
			unbindService(musicConnection);
			musicBound = false;
		}
	}
	
	
	/**
	 * Builds the level selection grid panel from the level data using
	 * linear layouts nested within linear layouts inside the scroll view.
	 * Rows are sized with display density calculated pixels.
	 */
	public void buildLevelGrid() {
		/** Which level has last unlocked */
		int currentLastIndex = prefs.getInt("lastPlayLevel", 1) - 1;
		ScrollView scrollView = ((ScrollView) findViewById(R.id.scroll_view));
		//Remove all views 
		scrollView.removeAllViews();
		//This creates the top level vertical container within the scroll view
		LinearLayout verticalContainer = new LinearLayout(context);
		// 75 rows of 4 columns give 300 cells, indices 0..299. A cell's level number is its index
		// + 1.
		final int total = 300;
		int rowSpan = 4;
		LevelSelector cell;
		for (int i = 0; i < 75; i++) {
			//Create Horizontal layout elements which appear at ever new vertical entry
			LinearLayout row = new LinearLayout(context);
			for (int j = 0; j < rowSpan; j++) {
				cell = new LevelSelector(context);
				if ((i * rowSpan + j) > (total - 1)) {
					// Status -1 marks a cell past the last level.
					cell.setLevel((i * rowSpan) + j, -1, 0);
				} else if (i * rowSpan + j > currentLastIndex) {
					// Cells past currentLastIndex are locked (status -2). Clicking one opens the
					// unlock dialog.
					int l = i * rowSpan + j;
					// Read when the grid is built; the unlock dialog shows and spends this total, not
					// the one at click time.
					int totalStars = prefs.getInt("totalStars", 0);

					String canNotUnlockReason = "";
					boolean canUnlock = true;
					// Only the cell right after the last unlocked one can be unlocked. With
					// lastPlayLevel 10, currentLastIndex is 9, index 10 is unlockable, and index
					// 11 and above get the sequential message.
					if (l > currentLastIndex + 1) {
						canNotUnlockReason = "unlock must be sequentially!";
						canUnlock = false;
					} else {
						int needStars = 3;
						if (l < 50) {
							needStars = 3;
						} else if (l < 150) {
							needStars = 5;
						} else if (l < total) {
							needStars = 8;
						}
						// A zero total gets its own message, separate from "not enough".
						if (totalStars > 0) {
							if (totalStars >= needStars) {
								canUnlock = true;
								// When unlocking is allowed, the tip text shows the cost instead
								// of a refusal.
								canNotUnlockReason = "unlock this level need "
										+ needStars + " stars!";
							} else {
								canUnlock = false;
								canNotUnlockReason = "stars is not enough!";
							}
						} else {
							canUnlock = false;
							canNotUnlockReason = "please play before "
									+ (currentLastIndex + 1)
									+ " level to win stars!";
						}
					}

					cell.setLevel(
							(i * rowSpan) + j,
							-2,
							prefs.getInt("bestStars" + (i * rowSpan + j), 0));
					final boolean finalCanUnlock = canUnlock;
					final String finalCanNotUnlockReason = canNotUnlockReason;

					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LayoutInflater inflater = LayoutInflater
									.from(context);
							View unlockDialog = inflater.inflate(
									R.layout.dlg_unlock_level, null, false);
							unlockDialog.setFocusableInTouchMode(true);
							unlockDialog.requestFocus();

							final Dialog dlg = new Dialog(context,
									R.style.ThemeDialogCustom);
							dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

							dlg.setContentView(unlockDialog);

							// set the **tips** text
							TextView tips = (TextView) unlockDialog
									.findViewById(R.id.unlock_tips);
							tips.setText(finalCanNotUnlockReason);
							View unlockConfirm = unlockDialog
									.findViewById(R.id.unlock_confirm);
							unlockConfirm
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											SharedPreferences.Editor editor = prefs
													.edit();
											// lastPlayLevel is stored 1-based. currentLastIndex +
											// 2 is the number of the level at index l. If
											// currentLastIndex is 9, it stores 11, and the rebuild
											// makes index 10 playable.
											editor.putInt("lastPlayLevel",
													currentLastIndex + 2);
											editor.commit();

											int needStars = 3;
											if (l < 50) {
												needStars = 3;
											} else if (l < 150) {
												needStars = 5;
											} else if (l < total) {
												needStars = 8;
											}
											SharedPreferences.Editor editor2 = prefs
													.edit();
											// Reached only when canUnlock is true, because the
											// confirm button is hidden otherwise. So totalStars >=
											// needStars and the stored total does not go negative.
											editor2.putInt("totalStars", totalStars
													- needStars);
											editor2.commit();

											// The rebuild shows the new unlock and the reduced
											// star count.
											buildLevelGrid();

											dlg.dismiss();
										}
									});

							if (!finalCanUnlock) {
								unlockConfirm.setVisibility(View.GONE);
							}

							View unlockCancel = unlockDialog
									.findViewById(R.id.unlock_cancel);
							unlockCancel
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dlg.dismiss();
										}
									});

							// set the **stars** icon
							String totalStarsText = "" + totalStars;
							// The total is shown one digit at a time using drawables
							// "num_<digit>". A total of 27 uses num_2 and num_7. Only the first
							// three digits have image views.
							for (int i = 0; i < totalStarsText.length(); i++) {
								String name = "num_" + (totalStarsText.charAt(i) - '0');
								int imgRes = getResources().getIdentifier(name,
										"drawable", getPackageName());
								if (i == 0) {
									ImageView itv = (ImageView) unlockDialog
											.findViewById(R.id.unlock_star_num1);
									if (imgRes != 0) {
										itv.setImageResource(imgRes);
										itv.setVisibility(View.VISIBLE);
									}
								} else if (i == 1) {
									ImageView itv = (ImageView) unlockDialog
											.findViewById(R.id.unlock_star_num2);
									if (itv != null) {
										itv.setImageResource(imgRes);
										itv.setVisibility(View.VISIBLE);
									}
								} else if (i == 2) {
									ImageView itv = (ImageView) unlockDialog
											.findViewById(R.id.unlock_star_num3);
									if (itv != null) {
										itv.setImageResource(imgRes);
										itv.setVisibility(View.VISIBLE);
									}
								}
							}

							// set **consume stars** number
							ImageView itv = (ImageView) unlockDialog
									.findViewById(R.id.unlock_consume_star_num1);
							itv.setVisibility(View.VISIBLE);

							if (l < 50) {
								itv.setImageResource(R.drawable.num_3);
							} else if (l < 150) {
								itv.setImageResource(R.drawable.num_5);
							} else if (l < total) {
								itv.setImageResource(R.drawable.num_8);
							}

							dlg.setCancelable(true);
							dlg.show();
						}
					});
				} else {
					int stars = prefs.getInt("bestStars"
							+ (i * rowSpan + j), 0);
					// Unlocked cells take their status from levelData and their stars from
					// "bestStars<index>".
					cell.setLevel((i * rowSpan) + j,
							levelData.getLevelStatus((i * rowSpan) + j), stars);
					final int index = i * rowSpan + j;
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SDK.onDestroyForActivitys(LevelSelectorActivity.this);
							Intent myIntent = new Intent(context,
									FrozenBubble.class);
							// Passed on 1-based, so index 0 starts level 1.
							myIntent.putExtra("CurrentLevel", index + 1);
							startActivity(myIntent);
						}
					});
				}

				LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// Equal weights split each row into four equal columns.
				cellParams.weight = 1;

				row.addView(cell, cellParams);
			}
			// Row height is 120dp in pixels. At density 2 that is 240px.
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, (int) (120 * getResources()
							.getDisplayMetrics().density));
			rowParams.weight = 1;
			// Set the orientation of the vertical container to vertical
			verticalContainer.setOrientation(LinearLayout.VERTICAL);
			// Add each horizontal block of select levels sequentally
			verticalContainer.addView(row, i, rowParams);
		}

		// The vertical container is placed in the scrollable view
		scrollView.addView(verticalContainer);
		// Estimates the scroll offset at 120dp per row, the row height, minus 50dp. With
		// currentLastIndex 20 and density 2, that is (5 - 1) * 240 - 100 = 860px. For the first
		// rows the value is negative, and ScrollView clamps it to the top.
		final int initScrollPos = (currentLastIndex / rowSpan - 1) * (int) (120 * getResources()
				.getDisplayMetrics().density) - (int) (50 * getResources().getDisplayMetrics().density);
		//Scroll to appropriate level whenever screen is rebuilt
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, initScrollPos);
			}

		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		return;
	}

	/**
	 * Called when this activity is created for the first time. Loads the
	 * bubble bitmaps and the level data and binds the music service.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.context = this;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		
		// A bitmap is recycled only if it is still live, then replaced by a fresh decode.
		if (bubble1Bitmap != null && bubble1Bitmap.isRecycled() == false) {
			bubble1Bitmap.recycle();
			bubble1Bitmap = null;
		}		
		bubble1Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bubble_1, options);
		
		if (bubble2Bitmap != null && bubble2Bitmap.isRecycled() == false) {
			bubble2Bitmap.recycle();
			bubble2Bitmap = null;
		}		
		bubble2Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bubble_2, options);
		
		if (bubble3Bitmap != null && bubble3Bitmap.isRecycled() == false) {
			bubble3Bitmap.recycle();
			bubble3Bitmap = null;
		}		
		bubble3Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bubble_3, options);
		
		if (bubble4Bitmap != null && bubble4Bitmap.isRecycled() == false) {
			bubble4Bitmap.recycle();
			bubble4Bitmap = null;
		}		
		bubble4Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bubble_4, options);
		
		if (bubble5Bitmap != null && bubble5Bitmap.isRecycled() == false) {
			bubble5Bitmap.recycle();
			bubble5Bitmap = null;
		}		
		bubble5Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bubble_5, options);
		
		if (bubble6Bitmap != null && bubble6Bitmap.isRecycled() == false) {
			bubble6Bitmap.recycle();
			bubble6Bitmap = null;
		}		
		bubble6Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bubble_6, options);
		
		if (bubble7Bitmap != null && bubble7Bitmap.isRecycled() == false) {
			bubble7Bitmap.recycle();
			bubble7Bitmap = null;
		}		
		bubble7Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bubble_7, options);
		
		if (bubble8Bitmap != null && bubble8Bitmap.isRecycled() == false) {
			bubble8Bitmap.recycle();
			bubble8Bitmap = null;
		}	
		bubble8Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bubble_8, options);
						
		if (backgroundBitmap != null && backgroundBitmap.isRecycled() == false) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}		
		backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_s, options);
		
		if (lockBitmap != null && lockBitmap.isRecycled() == false) {
			lockBitmap.recycle();
			lockBitmap = null;
		}		
		lockBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_lock, options);
	
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		/** We want to know how many levels we have already played */
		int currentLastIndex = prefs.getInt("lastPlayLevel", 1) - 1;

		/** Load the level data once */
		if (levelData == null) {
			// levelData is an instance field, so each new activity instance loads the asset once.
			try {
				//load the levelData from the asset file
				InputStream fdIs = this.getAssets().open("level.txt");
				// available() is taken as the asset's full length, and the asset is read with a
				// single read call.
				int size = fdIs.available();

				// Read the entire asset into a local byte buffer.
				byte[] buffer = new byte[size];
				fdIs.read(buffer);
				fdIs.close();
				levelData = new LevelManager(buffer, 0);
			} catch (IOException e) {
				/** We have little chance to suggest a solution */
				throw new RuntimeException(e);
			}
		}
		
		// create view from XML
		this.setContentView(R.layout.level_selector_scroll);

		settings = new LevelUnlockStore(this);

		bindMusicService();

	}

	/*
	 * Unbinds the music service when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindMusicService();
	}// onDestroy method
	
	/**
	 * Stops the music when activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SDK.onPause(this);
		
		if (musicBound && musicService != null)

			musicService.pauseMusic();
		
	} // end of onPause

	/**
	 * Resumes the music.
	 */
	@Override
	public void onResume() {
		super.onResume();

		SDK.onResume(this);
		
		if (settings.getBoolean("BackgroundMusicState", true)) {
			if (musicBound && musicService != null)
				musicService.resumeMusic();
			
			else {
				Intent intent = new Intent();
				intent.setClass(this, MusicService.class);
				startService(intent);
			}
		}
		
		// Rebuilt on every resume so that stars and unlocks earned in the game appear.
		this.buildLevelGrid();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		int scene;
		// "scene" holds the drawable id of the chosen scene, defaulting to scene_1. Each scene id
		// maps to a matching level background. An id matching none leaves the background
		// unchanged.
		scene = prefs.getInt("scene", -1);
		if (scene == -1) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("scene", R.drawable.scene_1);
			editor.commit();
			scene = R.drawable.scene_1;
		}

		if (scene == R.drawable.scene_1) {
			findViewById(R.id.level_select_panel).setBackgroundResource(
					R.drawable.level_1);
		} else if (scene == R.drawable.scene_2) {
			findViewById(R.id.level_select_panel).setBackgroundResource(
					R.drawable.level_2);
		} else if (scene == R.drawable.scene_3) {
			findViewById(R.id.level_select_panel).setBackgroundResource(
					R.drawable.level_3);
		} else if (scene == R.drawable.scene_4) {
			findViewById(R.id.level_select_panel).setBackgroundResource(
					R.drawable.level_4);
		}

		((ImageView) findViewById(R.id.level))
				.setOnClickListener(new LevelIconClickListener(this));
	} // end onResume
} // end class definition
