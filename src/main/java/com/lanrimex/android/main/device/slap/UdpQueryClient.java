package com.lanrimex.android.main.device.slap;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Sends one query datagram (UdpDiscoveryThread) and receives the answers into answer.
 */
class UdpQueryClient {
    DatagramSocket socket;
    DatagramPacket requestPacket;
    ReceiveLoop receiver;
    final StringBuffer answer = new StringBuffer();

    class ReceiveLoop extends Thread {
        @Override
        public void run() {
            // One 256-byte packet is reused. Longer datagrams are truncated and decoded with the
            // platform charset.
            DatagramPacket p = new DatagramPacket(new byte[256], 256);
            try {
                // Ends only on an exception, such as the socket timeout or a close.
                while (true) {
                    socket.receive(p);
                    answer.append(new String(p.getData(), 0, p.getLength()));
                }
            } catch (Exception e) {
                // time-out or closed: done
            }
        }
    }
}
