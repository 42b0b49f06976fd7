package com.telvebex.commonlib.text.filter;

class InputDelayOutput$1 implements Runnable {

    public boolean isFinal;
    public InputDelayOutput owner;

    @Override
    public void run() {
        // The text is read and then cleared before notifying. Each flush delivers only new text,
        // and it is dropped if no listener is set.
        String input = InputDelayOutput.getBuffer(owner).toString();
        InputDelayOutput.getBuffer(owner).setLength(0);
        InputDelayOutput.DelayOutputListener listener = InputDelayOutput.getListener(owner);
        if (listener != null) {
            listener.onOutput(isFinal, input);
        }
    }
}
