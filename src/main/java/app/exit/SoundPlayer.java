package app.exit;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.game.bubbleshootlegend.FrozenBubble;

public class SoundPlayer {
    private SoundPool soundPool;
    private int[] soundIds;
    Context context;

    /**
     * Plays only while FrozenBubble.isGamePaused() returns true.
     */
    public final void playSound(int index)
    {
        if(FrozenBubble.isGamePaused()){
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // This is the music stream volume as a fraction, e.g. 5 of 15 gives 0.33, used for
            // both channels.
            float volume = streamVolumeCurrent / streamVolumeMax;

            soundPool.play(soundIds[index], volume, volume, 1, 0, 1.0f);
        }
    }
}
