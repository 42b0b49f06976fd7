/*
 * Contract for consuming raw socket input. A reader passes byte chunks to onData and read failures
 * to onError. attachWriter links an output writer and a listener that gets transport info with an
 * int id, exceptions and a finish signal.
 */
package com.telvebex.commonlib.net.socket.server.io;

import com.telvebex.commonlib.hardware.scale.protocol.model.ScaleTransportInfo;

import java.io.IOException;

public interface IReceiveDataProcessor {

    void attachWriter(IWriter writer, OnDataProcessorListener listener);

    void onError(IOException ex);

    void onData(byte[] data);

    interface OnDataProcessorListener {
        void onTransportInfo(int id, ScaleTransportInfo info);

        void onException(Exception error);

        void onFinish();
    }
}
