/*
 * Gathers text fragments and hands them to a listener in one piece once input has paused. Each
 * input call appends to a shared StringBuffer, cancels the pending flush on the Handler and posts
 * a new one delayMillis later. When a flush runs, it empties the buffer and passes the gathered
 * text to the listener, together with the isFinal flag of the last input call. The input calls and
 * the Handler's thread share the buffer and the task field.
 */
package com.telvebex.commonlib.text.filter;

import android.os.Handler;

public class InputDelayOutput {


    public StringBuffer buffer;
    public DelayOutputListener listener;
    public Handler handler;
    public long delayMillis;
    /**
     * Holds the most recently posted flush; only this one can be cancelled, so each input call
     * replaces it.
     */
    public Runnable task;

    public InputDelayOutput(Handler handler, long delayMillis, DelayOutputListener listener) {
        this.buffer = new StringBuffer();
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.listener = listener;
    }

    /**
     * Adds text to the buffer and restarts the wait, so the listener gets all text gathered once
     * no input has come for delayMillis ms.
     */
    public void input(String text, boolean isFinal) {
        buffer.append(text);
        if (task != null) {
            handler.removeCallbacks(task);
        }
        FlushTask flush = new FlushTask();
        flush.owner = this;
        // The flag belongs to the newest task, so the last call's flag wins. For example,
        // input("1", false) followed by input("2", true) within the delay gives one onOutput(true,
        // "12").
        flush.isFinal = isFinal;
        task = flush;
        handler.postDelayed(task, delayMillis);
    }

    public static StringBuffer getBuffer(InputDelayOutput output) {
        return output.buffer;
    }

    public static DelayOutputListener getListener(InputDelayOutput output) {
        return output.listener;
    }


    public interface DelayOutputListener {
        void onOutput(boolean userInputFinished, String userInput);
    }

    static class FlushTask implements Runnable {

        public boolean isFinal;
        public InputDelayOutput owner;

        @Override
        public void run() {
            String input = InputDelayOutput.getBuffer(owner).toString();
            // The buffer is cleared before the listener runs, so the same text is never delivered
            // twice. With a null listener the text is dropped.
            InputDelayOutput.getBuffer(owner).setLength(0);
            InputDelayOutput.DelayOutputListener listener = InputDelayOutput.getListener(owner);
            if (listener != null) {
                listener.onOutput(isFinal, input);
            }
        }
    }
}
