/*
 * Receives the result of a module search broadcast. The searcher is always stopped first. With no
 * packets, or when parsing yields no list, an empty list or a null first entry, a new search
 * packet is built and the search restarts. Otherwise the first module's info is saved under the
 * current BSSID and the phone's Wi-Fi is disconnected.
 */
package com.lanrimex.android.main.device.slap;

import java.net.DatagramPacket;
import java.util.List;

class ScanResultCallback extends ModuleSearcher {
    final APWifiActivity activity;
    ScanResultCallback(APWifiActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onScanResult(List<DatagramPacket> packets) {
        // stop searching
        activity.moduleSearcher.stop();
        // packets == null 时重新广播搜索
        if (packets == null) {
            // Reset comes before start, and a fresh search packet is built from the activity for
            // each new broadcast.
            activity.moduleSearcher.reset();
            String data = KeyFormatter.createSearchPacket(activity);
            activity.moduleSearcher.start(data);
        } else {
            // apInfoList is replaced on every answer, so an empty parse also replaces the previous
            // list.
            activity.apInfoList = KeyFormatter.parseModuleInfos(activity, packets);
            // Only index 0 is used; any further modules in the list are not saved.
            if (activity.apInfoList == null || activity.apInfoList.size() <= 0 || activity.apInfoList.get(0) == null) {
                activity.logMessage("ScanBroadcast: not find any module info");
                // if not find module ip, continue to search
                activity.moduleSearcher.reset();
                String data = KeyFormatter.createSearchPacket(activity);
                activity.moduleSearcher.start(data);
            } else {
                activity.logMessage("ScanBroadcast: save the module info in local file:"
                        + activity.apInfoList.get(0));
                // save module info
                KeyFormatter.saveModuleInfo(activity, activity.getCurrentBssid(), activity.apInfoList.get(0));
                // after save module info, disconnect wifi
                activity.wifiManager.disconnect();

            }
        }
    }
}
