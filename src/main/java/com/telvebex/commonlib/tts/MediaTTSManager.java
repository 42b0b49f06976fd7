/*
 * Declares a manager class whose only member is a nested text-to-speech init listener that ignores
 * every status.
 */
package com.telvebex.commonlib.tts;

import android.speech.tts.TextToSpeech;

public class MediaTTSManager implements ITTSManager {

    static class IgnoringInitListener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {}
    }
}
