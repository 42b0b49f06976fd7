package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.telvebex.paddc.bll.BgMusicService;
import com.telvebex.paddc.model.config.AppConfig;
import com.telvebex.paddc.model.config.AppConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** J4: the background music plays the chosen file in a loop, and stops with the service. */
@RunWith(RobolectricTestRunner.class)
public class BgMusicServiceTest {

    @Test
    public void playsTheChosenFileInALoopUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PadTestSupport.restart(app);
        File music = new File(app.getFilesDir(), "BgMusic.mp3");
        Files.write(music.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppConfig config = AppConfigStorage.getInstance().loadConfig();
        config.PlayBackgroudMusic = true;
        config.BackgroudMusicFilePath = music.getPath();
        AppConfigStorage.getInstance().saveConfig(config);

        BgMusicService.start();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BgMusicService.class.getName(), started.getComponent().getClassName());
        ServiceController<BgMusicService> service = Robolectric.buildService(BgMusicService.class, started)
                .create().startCommand(0, 1);
        PadTestSupport.settle();
        MediaPlayer player = service.get().mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(music.getPath()), shadowOf(player).getDataSource());

        BgMusicService.stop();
        assertEquals(BgMusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(service.get().mediaPlayer);
    }
}
