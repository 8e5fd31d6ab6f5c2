/*
 * Backs a single-choice list of Wi-Fi networks for picking the home router. setNetworks copies the
 * given list, minus any entry whose SSID equals apSsid, and redraws. The selection is one
 * WifiNetwork reference, set either by a row tap or by setSelected matching a scan result's BSSID.
 * A row is checked only when its network is that same object, so after setNetworks with new
 * objects no row shows checked, while getSelected still returns the old object.
 */
package com.lanrimex.android.main.device.slap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned networks to choose the home network from; the plug's own access point is left out.
 * Tapping a row selects it.
 */
public class ApAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Compared exactly with each SSID in setNetworks; changing it only affects later setNetworks
     * calls.
     */
    private String apSsid;
    private final List<WifiNetwork> networks = new ArrayList<>();
    private WifiNetwork selected;

    public ApAdapter(Context context, String apSsid) {
        this.context = context;
        this.apSsid = apSsid;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public void setNetworks(List<WifiNetwork> list) {
        networks.clear();
        for (WifiNetwork network : list) {
            // equals is exact, so an SSID that differs only in case or quotes is kept; a null SSID
            // from getSsid throws here.
            if (!network.getSsid().equals(apSsid)) {
                networks.add(network);
            }
        }
        notifyDataSetChanged();
    }

    /** Selects the listed network with the BSSID of the given scan result, or none. */
    public void setSelected(ScanResult result) {
        // Cleared first, so a null result or no BSSID match leaves nothing selected; with
        // duplicate BSSIDs the last match wins.
        selected = null;
        for (WifiNetwork network : networks) {
            if (result != null && network.getScanResult() != null
                    && KeyFormatter.normalize(network.getScanResult().BSSID).equals(KeyFormatter.normalize(result.BSSID))) {
                selected = network;
            }
        }
        notifyDataSetChanged();
    }

    public WifiNetwork getSelected() {
        return selected;
    }

    public void onNetworkClicked(WifiNetwork network, int position) {
        selected = network;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public WifiNetwork getItem(int position) {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the cast relies on every convertView coming from this
        // single-choice layout.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        final WifiNetwork network = networks.get(position);
        row.setText(network.getSsid());
        row.setChecked(network == selected);
        // A new listener on each bind captures this row's network, so a recycled view never
        // reports its previous item.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNetworkClicked(network, position);
            }
        });
        return row;
    }
}
