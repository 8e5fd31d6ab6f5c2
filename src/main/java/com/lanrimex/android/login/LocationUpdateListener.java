/*
 * Receives location fixes for LoginFragment and writes each fix's latitude and longitude into
 * PreferenceStore. The fragment registers this listener in requestLocation and removes it in
 * onDestroyView.
 */
package com.lanrimex.android.login;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.lanrimex.android.util.PreferenceStore;

class LocationUpdateListener implements LocationListener{

    final LoginFragment fragment;

    LocationUpdateListener(final LoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the stored pair. This goes through fragment.activity, so updates are
        // only expected while the fragment is attached.
        PreferenceStore.saveLatitude(fragment.activity, location.getLatitude());
        PreferenceStore.saveLongitude(fragment.activity, location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        //nothing to do
        Log.d("","");
    }

    @Override
    public void onProviderEnabled(String provider) {
        //nothing to do
        Log.d("","");
    }

    @Override
    public void onProviderDisabled(String provider) {
        //nothing to do
        Log.d("","");
    }
}
