/*
 * Runs the game's start screen: a full-screen menu whose buttons open level selection, scene
 * selection, global high scores and the SDK's more-games view. Two checkboxes store the music and
 * sound switches in a LevelUnlockStore under the keys BackgroundMusicState and GameSoundState, and
 * onResume reads both keys back. Background music comes from MusicService, which is bound in
 * onCreate and reached through the musicService field once the connection callback fires. Each
 * lifecycle method also forwards to SDK, and a back press exits the whole process through the SDK
 * exit listener.
 */
package com.game.bubbleshootlegend;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.bankey.plugin.SDK;
import com.bankey.plugin.ads.dialog.listener.OnExitListener;
import com.game.api.score.HighScoresActivity;

import app.exit.ActivityHelper;
import app.exit.LevelUnlockStore;

public class StartPageActivity extends Activity {

	private ImageButton playButton;
	private ImageButton sceneButton;
	private CheckBox musicCheckBox;
	private CheckBox soundCheckBox;
	private LevelUnlockStore settings;
	private ImageButton moreAppsButton;

	ActivityHelper helper;
	private MusicService musicService;
	/**
	 * Set both on bind and on connect, so it can be true while musicService is still null; callers
	 * therefore check musicService as well.
	 */
	private boolean serviceBound = false;

	private void bindMusicService() {
		Intent serviceIntent = new Intent(this, MusicService.class);
		// BIND_AUTO_CREATE creates the service if it is not running, and the connection is
		// reported later through serviceConnection.
		bindService(serviceIntent, serviceConnection, Service.BIND_AUTO_CREATE);
		serviceBound = true;
	}

	private void unbindMusicService() {
		// Guarded so that a second call, or a call with no binding, skips unbindService, which
		// throws IllegalArgumentException for an unregistered connection.
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds only when MusicService returns its LocalBinder from an in-process
			// binding.
			MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
			musicService = binder.getService();
			serviceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			musicService = null;
			serviceBound = false;
		}
	};

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so a back press does nothing unless
		// SDK.onBackPressed returns true.
		if (SDK.onBackPressed()) {
			SDK.exit(this, new OnExitListener() {
				@Override
				public void onExitEvent() {
					// The service is stopped before killProcess because the process ends at once
					// and no later cleanup runs.
					if (musicService != null)
						musicService.stopSelf();
					SDK.exitExtra();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		helper = new ActivityHelper(this);

		setContentView(R.layout.main);

		PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		settings = new LevelUnlockStore(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Start Button
		playButton = (ImageButton) findViewById(R.id.ib_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDK.onDestroyForActivitys(StartPageActivity.this);
				Intent intent = new Intent(getBaseContext(), LevelSelectorActivity.class);
				startActivity(intent);
			}
		});

		// Scene
		sceneButton = (ImageButton) findViewById(R.id.ib_scene);
		sceneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDK.onDestroyForActivitys(StartPageActivity.this);
				Intent intent = new Intent(getBaseContext(), SceneSelectActivity.class);
				startActivity(intent);
			}
		});
		// Score Button
		ImageButton scoreButton = (ImageButton) findViewById(R.id.ib_score);
		scoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), HighScoresActivity.class);
				// HighScoresActivity is opened with the extras mode=1 and global=true.
				intent.putExtra("mode", 1);
				intent.putExtra("global", true);
				startActivity(intent);
			}
		});
		// Music Checkbox
		musicCheckBox = (CheckBox) findViewById(R.id.cb_music);
		musicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// If the service has not connected yet, no music call is made, but the choice is
				// still saved so that onResume can act on it.
				if (isChecked) {
					if (musicService != null)
						musicService.resumeMusic();
				} else {
					if (musicService != null)
						musicService.pauseMusic();
				}

				// Writes the key that onResume reads, with a default of true.
				settings.putBoolean("BackgroundMusicState", isChecked);
			}
		});
		// Sound Checkbox
		soundCheckBox = (CheckBox) findViewById(R.id.cb_sound);
		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.putBoolean("GameSoundState", isChecked);
			}
		});

		moreAppsButton = (ImageButton) findViewById(R.id.ib_more_app);
		moreAppsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDK.showMoreGames(StartPageActivity.this);
			}
		});

		// Binding comes after the listeners are set, and musicService stays null until
		// onServiceConnected runs.
		bindMusicService();

		SDK.onCreate(this);
		SDK.showFullScreen(this);
	}

	@Override
	protected void onDestroy() {
		SDK.onDestroy(this);
		super.onDestroy();
		unbindMusicService();
	}

	@Override
	protected void onPause() {
		SDK.onPause(this);
		super.onPause();
		// Music pauses whenever the screen leaves the foreground, and onResume resumes it only if
		// the stored flag is true.
		if (serviceBound && musicService != null)
			musicService.pauseMusic();
	}

	@Override
	protected void onResume() {
		SDK.onResume(this);
		super.onResume();
		// setChecked fires the change listener only when the state actually changes. On first run
		// both keys are absent, so both boxes are checked.
		musicCheckBox.setChecked(settings.getBoolean("BackgroundMusicState", true));
		soundCheckBox.setChecked(settings.getBoolean("GameSoundState", true));
		if (settings.getBoolean("BackgroundMusicState", true)) {
			if (serviceBound && musicService != null)
				musicService.resumeMusic();
			else {
				// If no connected service is available, the service is started with startService,
				// so it keeps running apart from the binding.
				Intent serviceIntent = new Intent();
				serviceIntent.setClass(this, MusicService.class);
				startService(serviceIntent);
			}
		}
	}

	@Override
	protected void onStart() {
		SDK.onStart(this);
		super.onStart();
	}
}
