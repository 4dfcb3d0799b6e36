package com.game.bubbleshootlegend;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

public class MusicService extends Service implements OnErrorListener {

	//media player
	MediaPlayer player;
	//binder
	private final IBinder binder = new LocalBinder();
    
	//used when paused
	private int pausePosition = 0;
	
	/*create a Local binder class*/
	public class LocalBinder extends Binder {
		MusicService getService() {
			//returning the instance of music service to access the services
			return MusicService.this;
		}
	}

	/**
	 * Does nothing without a player: onError and onDestroy set it to null.
	 */
	public void pauseMusic() {
		if(player != null && player.isPlaying()) {
			player.pause();
			pausePosition = player.getCurrentPosition();	
		}
		
	}

	public void resumeMusic() {
		if(player != null && player.isPlaying() == false){
			player.start();	
		}
	
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return binder;
	}
    
	
	@Override
	public void onCreate() {
		super.onCreate();
		//To Create a Media player object
		// MediaPlayer.create gives null when the clip can't be prepared; the service then stays silent.
		player = MediaPlayer.create(this, R.raw.bg_music);
		
		if(player != null) {
			player.setOnErrorListener(this);
			player.setLooping(true);
			player.setVolume(100, 100);

			// Add an OnErrorListener
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					MusicService.this.onError(player, what, extra);
					return true;
				}
			});
		}
		
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			try {
				player.stop();
				player.release();
			} finally {
				player = null;
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "music player failed", Toast.LENGTH_SHORT).show();
		if (player != null) {
			try {
				player.stop();
				player.release();
			} finally {
				player = null;
			}
		}
		return false;
	}
   
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (player != null) {
			player.start();
		}
		// START_NOT_STICKY: the service is not recreated after its process is killed.
		return START_NOT_STICKY;
	}
	
	
}
