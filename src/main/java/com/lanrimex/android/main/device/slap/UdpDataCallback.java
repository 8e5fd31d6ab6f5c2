/*
 * Forwards each datagram reported by UdpServer to ConnectionService.handleData unchanged, on the
 * delivering thread.
 */
package com.lanrimex.android.main.device.slap;

class UdpDataCallback implements UdpServer.Listener {
    final ConnectionService service;
    UdpDataCallback(ConnectionService service) {
        this.service = service;
    }
    @Override
    public void onData(byte[] data, int length) {
        service.handleData(data, length);
    }
}
