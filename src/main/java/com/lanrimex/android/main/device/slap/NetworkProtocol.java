package com.lanrimex.android.main.device.slap;

/**
 * The module's network protocol setting, passed to DeviceCallback.onProtocolChanged.
 */
public class NetworkProtocol {
}
