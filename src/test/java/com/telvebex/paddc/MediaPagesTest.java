package com.telvebex.paddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.telvebex.paddc.bll.BgMusicService;
import com.telvebex.paddc.fragment.DefaultFragment;
import com.telvebex.paddc.fragment.PhotoAlbumFragment;
import com.telvebex.paddc.fragment.VideoFragment;
import com.telvebex.posserver.PosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The photo album and the video page, opened from home, with the package the POS stand-in serves (two pictures, two videos). */
@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {

    private Application app;
    private PosServer server;
    private DefaultFragment home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PadTestSupport.restart(app);
        server = PadTestSupport.startPosServer();
        home = HomePage.open();
        // The shadow player stands in for the decoder: every file plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void albumShowsThePicturesAndBackReturnsHome() throws Exception {
        // Downloads and unzips the package, so the album folder holds its two pictures.
        HostPage.updateData(app);
        home.getBinding().photoAlbumButton.performClick();
        // 100 ms of fake time lets the page transaction run.
        idleFor(100);
        PhotoAlbumFragment page = HomePage.find(home, PhotoAlbumFragment.class);
        assertEquals(2, page.getBinding().photoViewer.getRecyclerView().getAdapter().getItemCount());
        page.getBinding().btnBack.performClick();
        idleFor(100);
        assertFalse(page.isAdded());
        // Back removes the album page and the home is visible again.
        assertTrue(home.isVisible());
    }

    @Test
    public void emptyAlbumWarns() {
        // Without updateData the restart leaves no pictures, so the tap only shows the empty-album
        // toast.
        home.getBinding().photoAlbumButton.performClick();
        idleFor(100);
        assertEquals(app.getString(R.string.photo_album_empty), ShadowToast.getTextOfLatestToast());
    }

    private static String playing(VideoFragment page) {
        // The assertion requires a video to be playing at the moment of the check; the shadow
        // reports its source as a DataSource.
        MediaPlayer player = page.getBinding().videoView.mediaPlayer;
        assertTrue(player.isPlaying());
        return shadowOf(player).getDataSource().toString();
    }

    @Test
    public void videosPlayInTurnAndWrapRound() throws Exception {
        HostPage.updateData(app);
        home.getBinding().videoButton.performClick();
        idleFor(100);
        VideoFragment page = HomePage.find(home, VideoFragment.class);
        // Opening the video page asks for the background music service to stop.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(BgMusicService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(2, page.adapter.getItemCount());
        // Paths are converted to DataSource strings so they compare directly with the shadow's
        // report.
        String first = DataSource.toDataSource(page.videoPaths.get(0)).toString();
        String second = DataSource.toDataSource(page.videoPaths.get(1)).toString();
        assertEquals(first, playing(page));
        // 1100 ms is past the 1000 ms length, so the first video completes and the second starts.
        idleFor(1100);
        assertEquals(second, playing(page));
        // The list's selection follows the video that is playing.
        assertEquals(1, page.adapter.selectedPosition);
        idleFor(1100);
        // When the second video completes, playback wraps round to the first.
        assertEquals(first, playing(page));

        page.getBinding().btnShowList.performClick();
        assertEquals(View.VISIBLE, page.getBinding().videoList.getVisibility());
        page.getBinding().btnShowList.performClick();
        // A second tap hides the list as INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, page.getBinding().videoList.getVisibility());

        page.getBinding().btnBack.performClick();
        idleFor(100);
        assertFalse(page.isAdded());
        // Back removes the video page and returns to the home.
        assertTrue(home.isVisible());
    }

    @Test
    public void emptyFolderWarns() {
        // With no package installed there are no videos, so the tap only shows the empty-folder
        // toast.
        home.getBinding().videoButton.performClick();
        idleFor(100);
        assertEquals(app.getString(R.string.video_empty), ShadowToast.getTextOfLatestToast());
    }
}
