package com.telvebex.commonlib.tts;

import android.speech.tts.TextToSpeech;

class MediaTTSManager$1 implements TextToSpeech.OnInitListener {
    /**
     * Ignores the status, so success and failure change nothing.
     */
    @Override
    public void onInit(int status) {}
}
