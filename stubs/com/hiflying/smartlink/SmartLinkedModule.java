/*
 * Replacement for the SmartLink library: a plug that answered the sending, known by its MAC
 * (12 hex digits, no separators).
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private final String mac;

    public SmartLinkedModule(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
