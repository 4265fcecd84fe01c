/*
 * Receives Google API client connection callbacks for a HomeWearActivity passed in at
 * construction. Both onConnected and onConnectionSuspended currently take no action.
 */
package com.lannotia.cromoterapia.listener;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lannotia.cromoterapia.ui.activity.HomeWearActivity;

public class ConnectionHomeListener
        implements
        GoogleApiClient.ConnectionCallbacks {

    private HomeWearActivity activity;

    public ConnectionHomeListener(HomeWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

}
