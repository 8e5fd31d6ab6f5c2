package com.lanrimex.android.constants;

/**
 * Base address for REST calls; endpoint paths are appended after the trailing slash.
 */
public class ApiConfig {
    public static final String BASE_URL = "https://rc.vendor.example/api/V1/";

}
