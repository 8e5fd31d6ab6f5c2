package com.lanrimex.android.constants;

/**
 * Base address for REST calls; endpoint paths are appended after the trailing slash.
 */
public class ApiConfig {
    public static final String BASE_URL = "https://rc.vendor.example/api/V1/";

    /**
     * "host:port" of stand-in servers on this machine (system property lanrimex.standin): REST
     * calls go to http://host:port; the TCP link, the LAN frames, SmartLink and the plug module in
     * AP mode go to the same host. Unset, the addresses in the code stay.
     */
    public static String getStandInAddress() {
        return System.getProperty("lanrimex.standin");
    }
}
