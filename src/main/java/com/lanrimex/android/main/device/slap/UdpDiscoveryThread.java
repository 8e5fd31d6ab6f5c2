/*
 * Runs one query round for a UdpQueryClient on its own thread. It first reads and discards
 * datagrams already waiting on the owner's socket for about 300 ms. It then sends the owner's
 * request packet and hands reply reading to a new ReceiveLoop.
 */
package com.lanrimex.android.main.device.slap;

import java.io.IOException;
import java.net.DatagramPacket;

class UdpDiscoveryThread extends Thread {

    final UdpQueryClient owner;

    UdpDiscoveryThread(UdpQueryClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DatagramPacket dp = new DatagramPacket(new byte[100], 100);
        long startDate = System.currentTimeMillis();
        while (true) {
            // Time is checked only between receives, so a receive that blocks can stretch the
            // drain past 300 ms. Any receive exception, such as a timeout, ends the drain at once.
            if (System.currentTimeMillis() - startDate < 300) {
                try {
                    owner.socket.receive(dp);
                } catch (Exception e) {
                    break;
                }
            } else {
                break;
            }
        }

        try {
            // The 5500 ms timeout applies to the receives made after the request. A failed send is
            // only logged, and the receive loop still starts.
            owner.socket.setSoTimeout(1000 * 5 + 500);
            owner.socket.send(owner.requestPacket);
        } catch (IOException e) {
            e.printStackTrace();
        }
        owner.receiver = owner.new ReceiveLoop();
        owner.receiver.start();
    }

}
