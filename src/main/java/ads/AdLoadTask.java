/*
 * Runnable that carries one ad load's arguments so the load can run away from the caller's thread.
 * run converts the optional AdOptions to a RequestParcel, leaving it null when no options were
 * given, and then hands everything to tc0 together with the callback, mirroring the synchronous
 * branch in AdLoader.
 */
package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.tc0;

import adsapi.AdLoadRequest;
import adsapi.AdOptions;

import adsclient.RequestParcel;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final AdLoadRequest request;
    public final AdOptions signals;
    public final String adUnitId;
    public final AdLoadCallback callback;

    public AdLoadTask(Context context, AdLoadRequest request, AdOptions signals, String adUnitId, AdLoadCallback callback) {
        this.context = context;
        this.request = request;
        this.signals = signals;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdOptions options = this.signals;
        RequestParcel requestParcel = options == null ? null : options.toRequestParcel();
        new tc0(this.context, this.request, requestParcel, this.adUnitId).b(this.callback);
    }
}
