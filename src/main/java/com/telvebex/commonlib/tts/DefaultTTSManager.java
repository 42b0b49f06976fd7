package com.telvebex.commonlib.tts;

import android.speech.tts.TextToSpeech;

public class DefaultTTSManager implements ITTSManager {
    public TextToSpeech tts;
    public String text;
    public boolean ready;

    /**
     * These static accessors let DefaultTTSManager$1 read text and tts and set ready.
     */
    public static String getText(DefaultTTSManager manager) {
        return manager.text;
    }

    public static TextToSpeech getTts(DefaultTTSManager manager) {
        return manager.tts;
    }

    public static void setReady(DefaultTTSManager manager, boolean ready) {
        manager.ready = ready;
    }
}
