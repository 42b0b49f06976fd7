package com.telvebex.commonlib.text.filter;

public class InputDelayOutput {


    public StringBuffer buffer;
    public DelayOutputListener listener;

    /**
     * Static accessors used by the flush task to reach the buffer and listener.
     */
    public static StringBuffer getBuffer(InputDelayOutput output) {
        return output.buffer;
    }

    public static DelayOutputListener getListener(InputDelayOutput output) {
        return output.listener;
    }


    public interface DelayOutputListener {
        /**
         * userInput is all text gathered since the previous flush.
         */
        void onOutput(boolean userInputFinished, String userInput);
    }
}
