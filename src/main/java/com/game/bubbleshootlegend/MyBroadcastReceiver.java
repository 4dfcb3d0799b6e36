/*
 * Counts broadcasts in the "UsedTimes" entry of a LevelUnlockStore, adding one on each receive
 * until the value reaches 5; after that it stays at 5.
 */
package com.game.bubbleshootlegend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.exit.LevelUnlockStore;

public class MyBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		LevelUnlockStore settings=new LevelUnlockStore(context);
		int usedTimes=settings.getInt("UsedTimes", 0);
		if(usedTimes < 5){			
			settings.putInt("UsedTimes", ++usedTimes);				
		} 
	}  
}
