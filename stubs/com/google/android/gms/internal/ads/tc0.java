// Stand-in for the Mobile Ads SDK's query-info generator (shrunk name tc0; b = generate). There is
// no ads service here: it reports an error to the callback.
package com.google.android.gms.internal.ads;

import android.content.Context;

import ads.AdLoadCallback;

import adsapi.AdLoadRequest;

import adsclient.RequestParcel;

public final class tc0 {
    private final AdLoadRequest format;

    public tc0(Context context, AdLoadRequest format, RequestParcel request, String adUnitId) {
        this.format = format;
    }

    public void b(AdLoadCallback callback) {
        callback.onError("Internal Error: ads are not available.");
    }
}
