package com.telvebex.commonlib.hardware.scale.protocol;

/**
 * Same as the other runnable: blocks its thread in the accept loop for port.
 */
class ScaleService$2
implements Runnable {
    public ScaleService service;
    public int port;

    @Override
    public void run() {
        ScaleService.startServing(this.service, this.port);
    }
}
