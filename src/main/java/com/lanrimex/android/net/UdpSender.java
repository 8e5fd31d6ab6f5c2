/*
 * Sends one already-built hex frame as a UDP datagram on its own thread; DeviceProtocol starts one
 * of these per frame.
 */
package com.lanrimex.android.net;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.util.AppUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

class UdpSender extends Thread {
    final String frame;
    final DeviceProtocol protocol;

    UdpSender(DeviceProtocol protocol, String frame) {
        this.protocol = protocol;
        this.frame = frame;
    }

    @Override
    public void run() {
        super.run();
        DatagramSocket socket = null;
        try {
            Context context = MyApplication.appContext;
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // Converted inside the try, so a frame hexToBytes can't convert ends the thread with
            // nothing sent and no report.
            byte[] sendData = AppUtils.hexToBytes(frame);


            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            // Reuse has to be set before bind to take effect; every sender binds local port 9000.
            socket.bind(new InetSocketAddress(9000));
            // The destination is the Wi-Fi network's broadcast address (or the stand-in).
            DatagramPacket dp = new DatagramPacket(sendData, sendData.length, AppUtils.getLanTarget(wm));
            socket.send(dp);
        } catch (Exception e) {
        } finally {
            if (socket != null) {
                socket.close();
            }

        }
    }
}
