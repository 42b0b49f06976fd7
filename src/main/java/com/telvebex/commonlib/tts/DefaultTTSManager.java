package com.telvebex.commonlib.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Random;

public class DefaultTTSManager implements ITTSManager {
    public TextToSpeech tts;
    public String text;
    public boolean ready;

    public DefaultTTSManager(Context context) {
        InitListener listener = new InitListener();
        listener.manager = this;
        this.tts = new TextToSpeech(context, listener);
    }

    /**
     * Speaks text now when the engine is ready; otherwise keeps it, and it is spoken once the
     * engine has started.
     */
    public void speak(String text) {
        this.text = text;
        if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, Integer.toString(new Random().nextInt()));
        }
    }

    /**
     * These static accessors let InitListener read text and tts and set ready.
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

    static class InitListener implements TextToSpeech.OnInitListener {
        public DefaultTTSManager manager;

        @Override
        public void onInit(int status) {
            // Any other status leaves ready unchanged and speaks nothing.
            if (status == TextToSpeech.SUCCESS) {
                DefaultTTSManager.setReady(this.manager, true);
                // Text stored before initialization finishes is spoken once, now that the engine is
                // ready.
                if (DefaultTTSManager.getText(this.manager) != null) {
                    DefaultTTSManager.getTts(this.manager).speak(DefaultTTSManager.getText(this.manager), TextToSpeech.QUEUE_FLUSH, null, Integer.toString(new Random().nextInt()));
                }
            }
        }
    }
}
