/*
 * Follows the background music through its whole life in a single test. It places a small file in
 * the app's files, tells the shadow player that this file is 60 s of media, and saves a config
 * that turns music on with that file before the home starts. Robolectric records started services
 * instead of running them, so the test builds BgMusicService itself from the recorded intent. Taps
 * on the mute button and the home's stop are then checked against the start and stop requests
 * Robolectric recorded.
 */
package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.telvebex.paddc.activity.MainActivity;
import com.telvebex.paddc.bll.BgMusicService;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;
import com.telvebex.posserver.PosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The home starts the background music (the chosen file, in a loop); its mute button and MainActivity's stop end it. */
@RunWith(RobolectricTestRunner.class)
public class BgMusicServiceTest {

    @Test
    public void homePlaysTheChosenFileInALoopUntilMutedOrStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PadTestSupport.restart(app);
        File music = new File(app.getFilesDir(), "BgMusic.mp3");
        // The bytes are never decoded; the shadow player only needs a file path that has media
        // info registered.
        Files.write(music.toPath(), new byte[]{1, 2, 3});
        // Registers 60000 ms of duration with no preparation delay for exactly this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PosServer server = PadTestSupport.startPosServer();
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        config.PlayBackgroudMusic = true;
        config.BackgroudMusicFilePath = music.getPath();
        // Saved before the activity is built, so the home sees music enabled while it starts.
        AppConfigStorage.getInstance().saveConfig(config);
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(BgMusicService.class.getName(), started.getComponent().getClassName());
            ServiceController<BgMusicService> service = Robolectric.buildService(BgMusicService.class, started)
                    .create().startCommand(0, 1);
            // Lets the player's preparation and start finish before its state is checked.
            PadTestSupport.settle();
            MediaPlayer player = service.get().mediaPlayer;
            assertTrue(player.isPlaying());
            assertTrue(player.isLooping());
            assertEquals(DataSource.toDataSource(music.getPath()), shadowOf(player).getDataSource());

            View mute = home.get().findViewById(R.id.btnSilent);
            mute.performClick();
            // The first tap marks the music as muted and asks for the service to stop; the second
            // tap asks for it to start again.
            assertTrue(MyApplication.getInstance().appData.musicMuted);
            assertEquals(BgMusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            mute.performClick();
            assertEquals(BgMusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

            // Pausing and stopping the home sends one more stop request for the service.
            home.pause().stop();
            assertEquals(BgMusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
            // After onDestroy the service no longer holds a player.
            assertNull(service.get().mediaPlayer);
        } finally {
            server.stop();
        }
    }
}
