package com.telvebex.commonlib.hardware.scale.protocol;

/**
 * Runs the blocking accept loop for port on whatever thread executes it.
 */
class ScaleService$1
implements Runnable {
    public ScaleService service;
    public int port;

    @Override
    public void run() {
        ScaleService.startServing(this.service, this.port);
    }
}
