package com.game.bubbleshootlegend;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.bankey.plugin.SDK;

import app.exit.LevelAdapter;
import app.exit.LevelUnlockStore;

import java.util.ArrayList;

/**
 * The class <code>LevelSelectActivity</code> is an activity class of
 * <code>FrozenBubble</code> game where user can select level which he want to
 * play.
 */

public class LevelSelectActivity extends Activity implements
		OnItemClickListener {
	/**
	 * Every ArrayList entry is a 1-based level number; grid position p shows level p + 1.
	 */
	private Toast toast;
	private ArrayList<Integer> levels;
	private LevelAdapter levelAdapter;
	private GridView levelGrid;
	private Context context;
	private LevelUnlockStore settings;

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
		// musicBound is set before the connection arrives, so onDestroy unbinds even if
		// onServiceConnected never ran. musicService can still be null, which is why the music
		// calls also check it.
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
	 * Called when this activity is created for the first time. Builds the
	 * level grid with an OnItemClickListener which launches the selected level.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.level_select_view);
		context = this;

		settings = new LevelUnlockStore(this);
		levelGrid = (GridView) this.findViewById(R.id.gv_levels);
		levels = new ArrayList<Integer>();
		// Ends as the highest level whose unlock flag is set. Unlocked levels need not be
		// contiguous. It stays 1 when no flag is set.
		int initLevel = 1;
		for (int i = 1; i <= 300; i++) {
			levels.add(i);
			if (settings.getBoolean("UnLockedFlagLevel" + i, false)) {
				initLevel = i;
			}
		}
		// create adapter
		levelAdapter = new LevelAdapter(this);
		levelAdapter.setLevels(levels);

		levelGrid.setAdapter(levelAdapter);
		levelGrid.setOnItemClickListener(this);
		// Grid positions are 0-based. If the highest unlocked level is 12, the grid selects
		// position 11.
		levelGrid.setSelection(initLevel - 1);

		// create toast
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The -1 default means the timestamp is absent, so it is written only on the first run.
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
	 * Called when any one of the level items is clicked. The method
	 * creates intent with the level number and starts the <code>FrozenBubble</code>
	 * activity.
	 */

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// position is 0-based, so position 4 reads the flag "UnLockedFlagLevel5".
		boolean locked = !(settings.getBoolean("UnLockedFlagLevel"
				+ (position + 1), false));
		// Level 1 (position 0) is always playable, whatever its flag says.
		if (position == 0 || !locked) {
			// if level is unlocked, start FrozenBubble activity with selected
			// level number
		    SDK.onDestroyForActivitys(this);
			Intent i = new Intent(this, FrozenBubble.class);
			// The level number passed on is 1-based.
			i.putExtra("CurrentLevel", position + 1);
			startActivity(i);
		} else {
			// if level is locked, show up a notice
			toast.setText(R.string.level_locked_tip);
			toast.show();
		}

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

		// The redraw picks up unlock flags that changed while another activity was in front.
		levelAdapter.notifyDataSetChanged();

		// Music is on by default when the setting has never been stored.
		if (settings.getBoolean("BackgroundMusicState", true)) {
			if (musicBound && musicService != null)
				musicService.resumeMusic();
			
			else {
				// If the service is not yet connected, starting it runs onStartCommand, and that
				// is what starts the player.
				Intent intent = new Intent();
				intent.setClass(this, MusicService.class);
				startService(intent);
			}
		}
		
		
		
	} // end onResume

} // end of class LevelSelectActivity
