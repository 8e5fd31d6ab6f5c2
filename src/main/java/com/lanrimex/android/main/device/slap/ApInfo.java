package com.lanrimex.android.main.device.slap;

/**
 * A plug module found on its access point: its address and its MAC (12 hex digits).
 */
public class ApInfo {
    private final String host;
    private final String mac;

    ApInfo(String host, String mac) {
        this.host = host;
        this.mac = mac;
    }

    /** "host,MAC[,…]", or null when it is not such a line. */
    static ApInfo parse(String line) {
        // Fields after the second are ignored. For example, "h, 0a1b2c3d4e5f,x" gives host "h" and
        // MAC "0A1B2C3D4E5F". A null line throws.
        String[] parts = line.split(",");
        if (parts.length < 2 || !parts[1].trim().matches("[0-9A-Fa-f]{12}")) {
            return null;
        }
        // The MAC is uppercased, so comparisons do not depend on case.
        return new ApInfo(parts[0].trim(), parts[1].trim().toUpperCase());
    }

    public String getHost() {
        return host;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "ApInfo [host=" + host + ", mac=" + mac + "]";
    }
}
