/*
 * Checks that DefaultTTSManager holds text passed to speak before the engine reports it is ready,
 * speaks it once on a successful init, and then speaks later text straight away.
 */
package com.telvebex.commonlib.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultTTSManagerTest {

    @Test
    public void speaksPendingTextOnceTheEngineIsReady() {
        DefaultTTSManager manager = new DefaultTTSManager(RuntimeEnvironment.getApplication());
        manager.speak("order 12 ready");
        assertTrue(shadowOf(manager.tts).getSpokenTextList().isEmpty());

        // The test stands in for the engine by firing the captured init listener; idling the main
        // looper runs any work the manager posts in response.
        shadowOf(manager.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();

        assertEquals("order 12 ready", shadowOf(manager.tts).getLastSpokenText());
        manager.speak("table 3");
        // Exactly two entries prove the pending text was spoken only once.
        assertEquals(2, shadowOf(manager.tts).getSpokenTextList().size());
        assertEquals("table 3", shadowOf(manager.tts).getLastSpokenText());
    }
}
