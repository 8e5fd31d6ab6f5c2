/*
 * Passes each UdpUnicastClient packet to ConnectionService.handleData, the same sink the TCP and
 * UDP server callbacks use.
 */
package com.lanrimex.android.main.device.slap;

class UdpDataRelay implements UdpUnicastClient.PacketListener {

    final ConnectionService service;

    UdpDataRelay(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onPacket(byte[] data, int length) {
        service.handleData(data, length);
    }

}
