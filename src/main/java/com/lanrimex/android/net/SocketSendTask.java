/*
 * Sends one UDP datagram on its own thread. A given frame is sent as is; otherwise the frame is
 * built from the device's route number and terminal sequence plus command, parameters and data.
 * The hex text is converted to bytes and sent from local port 9000 to the address
 * AppUtils.getLanTarget returns.
 */
package com.lanrimex.android.net;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.AppUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

class SocketSendTask extends Thread {
    final String frame;
    final Device device;
    final String command;
    final String parameters;
    final String data;

    SocketSendTask(String frame, Device device, String command, String parameters, String data) {
        this.frame = frame;
        this.device = device;
        this.command = command;
        this.parameters = parameters;
        this.data = data;
    }

    @Override
    public void run() {
        super.run();
        String frame = this.frame;
        // Building the frame needs device, command, parameters and data all non-null. The length
        // counts command through data but not the 7e head or the 0d tail. With a two-character
        // address, 2+16+2+2+2 = 24 characters give 12.
        if (frame == null || frame.isEmpty()) {
            String address = AppUtils.toHex(Integer.parseInt(device.getRouteNum()));
            String origin = device.getTerminalSequence();
            String head = "7e" + AppUtils.toHex((command.length() + origin.length() + address.length() + parameters.length() + data.length()) / 2);
            frame = head + command + origin + address + parameters + data + "0d";
            frame = frame.toLowerCase();
        }
        DatagramSocket socket = null;
        try {
            WifiManager wm = (WifiManager) MyApplication.appContext.getSystemService(Context.WIFI_SERVICE);
            byte[] sendData = AppUtils.hexToBytes(frame);
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(9000));
            DatagramPacket dp = new DatagramPacket(sendData, sendData.length, AppUtils.getLanTarget(wm));
            // Any failure, including in hex conversion, is swallowed, so the thread ends with no
            // report.
            socket.send(dp);
        } catch (Exception e) {
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
