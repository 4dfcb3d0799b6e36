/*
 * Lets the player pick one of four scenes, saves the choice under "scene" in the default
 * SharedPreferences as a drawable resource id, and then opens LevelSelectorActivity, which reads
 * that key to pick its background. onCreate wires all four scene buttons to one listener, records
 * an install timestamp on first run and binds MusicService. onResume resumes or starts the music,
 * saves scene_1 when no scene is stored, and shows the marker of the saved scene. Music is paused
 * in onPause and the service is unbound in onDestroy.
 */
package com.game.bubbleshootlegend;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.bankey.plugin.SDK;

import app.exit.LevelUnlockStore;

public class SceneSelectActivity extends Activity {
	private Context context;
	SharedPreferences prefs;
	private LevelUnlockStore settings;

	/*create the object for the music service*/
	private MusicService musicService;
	// object representing the service connection
	private ServiceConnection musicConnection = new ServiceConnection() { 
		
	// Runs asynchronously after bindService; until then musicService stays null, which is why
	// onPause and onResume check it as well as musicBound.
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
	
	/**
	 * Set to true as soon as bindService is called, before the connection exists;
	 * onServiceDisconnected clears it.
	 */
	private boolean musicBound=false;
	/*method to bind the activity with service*/
	private void bindMusicService() {
		Intent intent = new Intent(this, MusicService.class);
        bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
		musicBound = true;
	}
	
	/*method to unbind for services*/
	private void unbindMusicService() {
		// Guarded so unbindService runs at most once per bind, since unbinding a connection that
		// is not registered throws IllegalArgumentException.
		if (musicBound) {
			unbindService(musicConnection);
			musicBound = false;
		}
	}
		
	/**
	 * Called when this activity is created for the first time. Sets up the
	 * scene buttons with an OnClickListener which stores the selected scene.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scene_select_view);

		settings = new LevelUnlockStore(this);

		SceneClickListener listener = new SceneClickListener();
		((ImageButton) findViewById(R.id.scene1)).setOnClickListener(listener);
		((ImageButton) findViewById(R.id.scene2)).setOnClickListener(listener);
		((ImageButton) findViewById(R.id.scene3)).setOnClickListener(listener);
		((ImageButton) findViewById(R.id.scene4)).setOnClickListener(listener);

		context = this;

		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// -1 means the key was never written, so the first launch stores the current time in
		// milliseconds and later launches leave it unchanged.
		long installTimestamp = prefs.getLong("installtimestamp", -1);
		if (installTimestamp < 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("installtimestamp",
					System.currentTimeMillis());
			editor.commit();
		}
		
		
		
		bindMusicService();

	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		unbindMusicService();
	}


	/**
	 * Stops the music when activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (musicBound && musicService != null)

			musicService.pauseMusic();
		
	} // end of onPause

	/**
	 * Resumes the music.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Music is on unless BackgroundMusicState was saved as false. If the service is not
		// connected yet, startService triggers its onStartCommand, which starts the player when
		// one was created.
		if (settings.getBoolean("BackgroundMusicState", true)) {
			if (musicBound && musicService != null)
				musicService.resumeMusic();
			
			else {
				Intent intent = new Intent();
				intent.setClass(this, MusicService.class);
				startService(intent);
			}
		}

		// The stored value is a drawable id, not an index; -1 means nothing is saved, so scene_1
		// is written and used, and a first run shows scene_select1.
		int scene = prefs.getInt("scene", -1);
		if (scene == -1) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("scene", R.drawable.scene_1);
			editor.commit();
			scene = R.drawable.scene_1;
		}
		if (scene == R.drawable.scene_1) {
			findViewById(R.id.scene_select1).setVisibility(View.VISIBLE);
		} else if (scene == R.drawable.scene_2) {
			findViewById(R.id.scene_select2).setVisibility(View.VISIBLE);
		} else if (scene == R.drawable.scene_3) {
			findViewById(R.id.scene_select3).setVisibility(View.VISIBLE);
		} else if (scene == R.drawable.scene_4) {
			findViewById(R.id.scene_select4).setVisibility(View.VISIBLE);
		}
	} // end onResume

	class SceneClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Stays -1 if the clicked view is none of the four buttons; -1 is then saved, and the
			// next onResume treats it as unset and writes scene_1.
			int scene = -1;
			// A known button sets exactly one flag, so only its marker stays visible and the other
			// three are hidden.
			boolean[] pass = new boolean[] { false, false, false, false };

			if (v.getId() == R.id.scene1) {
				scene = R.drawable.scene_1;
				pass[0] = true;
			} else if (v.getId() == R.id.scene2) {
				scene = R.drawable.scene_2;
				pass[1] = true;
			} else if (v.getId() == R.id.scene3) {
				scene = R.drawable.scene_3;
				pass[2] = true;
			} else if (v.getId() == R.id.scene4) {
				scene = R.drawable.scene_4;
				pass[3] = true;
			}
			findViewById(R.id.scene_select1).setVisibility(
					pass[0] ? View.VISIBLE : View.GONE);
			findViewById(R.id.scene_select2).setVisibility(
					pass[1] ? View.VISIBLE : View.GONE);
			findViewById(R.id.scene_select3).setVisibility(
					pass[2] ? View.VISIBLE : View.GONE);
			findViewById(R.id.scene_select4).setVisibility(
					pass[3] ? View.VISIBLE : View.GONE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("scene", scene);
			editor.commit();

			SDK.onDestroyForActivitys(SceneSelectActivity.this);
	        
			Intent levelSelect = new Intent();
			levelSelect.setClass(context, LevelSelectorActivity.class);
			startActivity(levelSelect);
			// finish removes this screen from the back stack, so pressing Back in the level
			// selector does not return here.
			finish();
		}

	}

	

	private Handler handler = new Handler();

}
