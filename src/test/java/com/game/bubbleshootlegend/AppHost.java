package com.game.bubbleshootlegend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the system's part under Robolectric: MusicService's player finds its clip, and binding the
 * service hands out the service's own binder.
 */
final class AppHost {

    static MusicService bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.bg_music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(null));
        return service;
    }
}
