/*
 * Sends six explicit broadcasts to the receiver and reads UsedTimes after each one. The count
 * rises 1 to 5 and then holds at 5.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each broadcast counts UsedTimes up, stopping at 5. */
@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {

    @Test
    public void countsBroadcastsUpToFive() {
        Application app = RuntimeEnvironment.getApplication();
        for (int expected : new int[] {1, 2, 3, 4, 5, 5}) {
            app.sendBroadcast(new Intent(app, MyBroadcastReceiver.class));
            // sendBroadcast only queues the delivery; idling the main looper runs onReceive before
            // the count is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, PreferenceManager.getDefaultSharedPreferences(app).getInt("UsedTimes", 0));
        }
    }
}
