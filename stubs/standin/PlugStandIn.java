/*
 * Stand-in for a Wi-Fi plug on the LAN, for tests and local runs. A small replacement written from
 * the app's UDP frames (hex bytes, 7e ... 0d); it is not the vendor's firmware.
 *
 * It holds one outlet's on/off state and answers each datagram to its sender:
 *   discovery 7e01010d / poll 7e01030d  ->  7e 09 01|03 <coordinator sequence> 0d (and, to a poll,
 *                                           the status frame below)
 *   switch 7e 0c 0b <terminal> <route> 02 ff|00 0d (its own terminal and route)  ->  the outlet is
 *                                           switched, then the status frame
 *   status frame: 7e 0c 0c <terminal> <route> 02 ff|00 0d
 * Other frames are ignored.
 *
 * The app sends its frames to the host and port of the setting lanrimex.standin (host:port), so
 * the plug listens on UDP at that port (the cloud stand-in's REST port is TCP).
 *
 * Run: java -cp <classes> standin.PlugStandIn <udpPort> <coordinatorSequence> <terminalSequence> <routeNum> [on]
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class PlugStandIn {

    private final String coordinator;
    private final String terminal;
    private final String route;
    private volatile boolean on;
    private DatagramSocket socket;

    private PlugStandIn(String coordinator, String terminal, int routeNum, boolean on) {
        this.coordinator = coordinator.toLowerCase();
        this.terminal = terminal.toLowerCase();
        this.route = String.format("%02x", routeNum);
        this.on = on;
    }

    public static PlugStandIn start(int port, String coordinator, String terminal, int routeNum, boolean on) throws IOException {
        PlugStandIn plug = new PlugStandIn(coordinator, terminal, routeNum, on);
        plug.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(plug::serve, "standin-plug");
        t.setDaemon(true);
        t.start();
        return plug;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], args[2], Integer.parseInt(args[3]), args.length > 4 && args[4].equals("on"));
        System.out.println("plug on UDP 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }

    public boolean isOn() {
        return on;
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                answer(hex(buffer, packet.getLength()), packet.getSocketAddress());
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void answer(String frame, SocketAddress sender) throws IOException {
        if (frame.equals("7e01010d") || frame.equals("7e01030d")) {
            send("7e09" + frame.substring(4, 6) + coordinator + "0d", sender);
            if (frame.equals("7e01030d")) {
                send(status(), sender);
            }
        } else if (frame.startsWith("7e0c0b" + terminal + route + "02") && frame.endsWith("0d") && frame.length() == 30) {
            on = frame.substring(26, 28).equals("ff");
            send(status(), sender);
        }
    }

    private String status() {
        return "7e0c0c" + terminal + route + "02" + (on ? "ff" : "00") + "0d";
    }

    private void send(String frame, SocketAddress to) throws IOException {
        byte[] data = new byte[frame.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(frame.substring(i * 2, i * 2 + 2), 16);
        }
        socket.send(new DatagramPacket(data, data.length, to));
    }

    private static String hex(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
