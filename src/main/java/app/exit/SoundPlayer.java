package app.exit;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.game.bubbleshootlegend.FrozenBubble;
import com.game.bubbleshootlegend.R;

public class SoundPlayer {
    private SoundPool soundPool;
    private int[] soundIds;
    Context context;

    /**
     * Loads the game's sound effects: index 0 the shot, 1 the pop.
     */
    public SoundPlayer(Context context) {
        this.context = context;
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new int[] { soundPool.load(context, R.raw.shoot, 1), soundPool.load(context, R.raw.pop, 1) };
    }

    /**
     * Plays only while the game runs, not while FrozenBubble.isGamePaused(), and only with the
     * GameSoundState setting on.
     */
    public final void playSound(int index)
    {
        if(!FrozenBubble.isGamePaused() && new LevelUnlockStore(context).getBoolean("GameSoundState", true)){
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
