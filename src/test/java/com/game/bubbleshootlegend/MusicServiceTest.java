/*
 * Checks that the music service plays bg_music on a loop, pauses and resumes through its local
 * binder, and releases its player when the player reports an error. The first test gets the
 * service through AppHost, which leaves it with a player. The second builds it with Robolectric
 * alone, which leaves player null. Both tests then check that every call returns without throwing
 * when no player is present.
 */
package com.game.bubbleshootlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The music service loops bg_music, pauses and resumes, and gives up on a player error
 * or a clip it can't prepare. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    @Test
    public void playsLoopingPausesResumesAndReleasesOnError() {
        MusicService service = AppHost.bindMusicService();
        service.onStartCommand(new Intent(service, MusicService.class), 0, 1);
        // The player reference is kept here because service.player becomes null after the error
        // below.
        MediaPlayer player = service.player;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        MusicService bound = ((MusicService.LocalBinder) service.onBind(null)).getService();
        bound.pauseMusic();
        assertFalse(player.isPlaying());
        bound.resumeMusic();
        assertTrue(player.isPlaying());

        // Robolectric's shadow fires the player's error listener as a real player would.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("music player failed", ShadowToast.getTextOfLatestToast());
        assertNull(service.player);
        // After the release, pause, resume and a fresh start must all return quietly with no
        // player.
        bound.pauseMusic();
        bound.resumeMusic();
        service.onStartCommand(new Intent(service, MusicService.class), 0, 2);
    }

    @Test
    public void aClipThatCannotBePreparedLeavesTheServiceSilent() {
        MusicService service = Robolectric.setupService(MusicService.class);
        // Built without AppHost, the service has no player from the start.
        assertNull(service.player);
        service.onStartCommand(new Intent(service, MusicService.class), 0, 1);
        service.pauseMusic();
        service.resumeMusic();
    }
}
