package com.telvebex.commonlib.tts;

import android.speech.tts.TextToSpeech;

import java.util.Random;

class DefaultTTSManager$1 implements TextToSpeech.OnInitListener {
    public DefaultTTSManager manager;

    @Override
    public void onInit(int status) {
        // 0 equals TextToSpeech.SUCCESS; any other status leaves ready unchanged and speaks
        // nothing.
        if (status == 0) {
            DefaultTTSManager.setReady(this.manager, true);
            // Text stored before initialization finishes is spoken once, now that the engine is
            // ready.
            if (DefaultTTSManager.getText(this.manager) != null) {
                // Mode 0 flushes the queue.
                DefaultTTSManager.getTts(this.manager).speak(DefaultTTSManager.getText(this.manager), 0, null, Integer.toString(new Random().nextInt()));
            }
        }
    }
}
