/*
 * Stand-in for a new Wi-Fi plug that is not set up yet, for tests and local runs; written from the
 * app's side of the exchange, it is not the vendor's firmware. It knows one home network (name and
 * password) that it can join, and has a MAC (12 hex digits).
 *
 * SmartLink: on UDP port 49999 it takes "SMARTLINK|<mixType>|<ssid>|<password>"; when that is its
 * home network it joins it, reports to the cloud stand-in, and answers the sender with its MAC.
 * Any other network it cannot join, so it stays silent.
 *
 * AP mode: on 127.0.0.1:<apPort> (0 picks a free port) it answers each datagram to its sender:
 *   "HF-A11ASSISTHREAD"   -> "<address>,<MAC>,<moduleId>" (search, and the start of the handshake)
 *   "+ok"                 -> command mode on (no answer)
 * and in command mode:
 *   "AT+"                 -> "+ok"
 *   "AT+WMODE=STA"        -> "+ok"
 *   "AT+WSSSID=<ssid>"    -> "+ok"
 *   "AT+WSKEY=<AUTH>,<ENC>[,<key>]" -> "+ok", or "+ERR=-4" for an unknown AUTH/ENC or a missing key
 *   "AT+Q"                -> "+ok", command mode off
 *   "AT+Z"                -> no answer: reboots; in STA mode with its home network's name and key
 *                            it joins and reports to the cloud stand-in
 *   other "AT+…"          -> "+ERR=-1"
 *
 * Start: NewPlugStandIn.start("ACCF23112233", cloud, "HomeWifi", "secret", 0)
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class NewPlugStandIn {
    public static final int SMART_LINK_PORT = 49999;
    private static final String SEARCH = "HF-A11ASSISTHREAD";
    private static final List<String> AUTHS = Arrays.asList("OPEN", "SHARED", "WPAPSK", "WPA2PSK");
    private static final List<String> ENCS = Arrays.asList("NONE", "WEP-H", "WEP-A", "TKIP", "AES");

    private final String mac;
    private final CloudStandIn cloud;
    private final String homeSsid;
    private final String homePassword;
    private final DatagramSocket smartLink;
    private final DatagramSocket module;
    private volatile boolean cmdMode;
    private volatile boolean joined;
    private String mode = "AP";
    private String ssid;
    private String key;

    private NewPlugStandIn(String mac, CloudStandIn cloud, String homeSsid, String homePassword, int apPort) throws IOException {
        this.mac = mac.toUpperCase();
        this.cloud = cloud;
        this.homeSsid = homeSsid;
        this.homePassword = homePassword;
        smartLink = new DatagramSocket(null);
        smartLink.setReuseAddress(true);
        smartLink.bind(new InetSocketAddress(SMART_LINK_PORT));
        module = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), apPort));
    }

    public static NewPlugStandIn start(String mac, CloudStandIn cloud, String homeSsid, String homePassword, int apPort) throws IOException {
        NewPlugStandIn plug = new NewPlugStandIn(mac, cloud, homeSsid, homePassword, apPort);
        plug.loop(plug.smartLink, true);
        plug.loop(plug.module, false);
        return plug;
    }

    public int apPort() {
        return module.getLocalPort();
    }

    /** Whether the plug has joined its home network (and reported to the cloud). */
    public boolean joined() {
        return joined;
    }

    public void stop() {
        smartLink.close();
        module.close();
    }

    private void loop(DatagramSocket socket, boolean isSmartLink) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[512];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    socket.receive(p);
                    String text = new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).trim();
                    String answer = isSmartLink ? smartLink(text) : command(text);
                    if (answer != null) {
                        send(socket, answer, p.getSocketAddress());
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }, isSmartLink ? "PlugSmartLink" : "PlugModule");
        t.setDaemon(true);
        t.start();
    }

    private static void send(DatagramSocket socket, String text, SocketAddress to) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, to));
    }

    private String smartLink(String frame) {
        String[] parts = frame.split("\\|", 4);
        if (parts.length < 4 || !parts[0].equals("SMARTLINK") || !join(parts[2], parts[3])) {
            return null;
        }
        return mac;
    }

    /** Joins the network when it is the home network; then the cloud knows the plug. */
    private synchronized boolean join(String networkSsid, String password) {
        if (!homeSsid.equals(networkSsid) || !homePassword.equals(password)) {
            return false;
        }
        cloud.plugJoined(mac);
        joined = true;
        return true;
    }

    private synchronized String command(String cmd) {
        if (cmd.equals(SEARCH)) {
            return module.getLocalAddress().getHostAddress() + "," + mac + ",HF-LPT";
        }
        if (cmd.equals("+ok")) {
            cmdMode = true;
            return null;
        }
        if (!cmdMode || !cmd.startsWith("AT+")) {
            return null;
        }
        String body = cmd.substring(3);
        if (body.isEmpty()) {
            return "+ok\r\n\r\n";
        } else if (body.equals("WMODE=STA")) {
            mode = "STA";
        } else if (body.startsWith("WSSSID=")) {
            ssid = body.substring(7);
        } else if (body.startsWith("WSKEY=")) {
            String[] k = body.substring(6).split(",", 3);
            boolean open = k.length == 2 && k[0].equals("OPEN") && k[1].equals("NONE");
            if (!open && (k.length != 3 || !AUTHS.contains(k[0]) || !ENCS.contains(k[1]) || k[2].isEmpty())) {
                return "+ERR=-4\r\n\r\n";
            }
            key = open ? "" : k[2];
        } else if (body.equals("Q")) {
            cmdMode = false;
        } else if (body.equals("Z")) {
            cmdMode = false;
            if ("STA".equals(mode) && ssid != null && key != null) {
                join(ssid, key);
            }
            return null;
        } else {
            return "+ERR=-1\r\n\r\n";
        }
        return "+ok\r\n\r\n";
    }
}
