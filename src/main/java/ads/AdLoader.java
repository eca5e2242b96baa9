/*
 * Entry point for loading an ad. load forwards to loadInternal with no ad unit id. loadInternal
 * either posts an AdLoadTask to AdExecutors.background or does the same tc0 construction and b
 * call on the calling thread. An AdLoader instance wraps an AdResult and exposes its request id.
 */
package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.px;
import com.google.android.gms.internal.ads.qv;
import com.google.android.gms.internal.ads.tc0;

import adsapi.AdLoadRequest;
import adsapi.AdOptions;

import adsclient.AdResult;
import adsclient.ClientFlags;

import adsutil.AdExecutors;

public class AdLoader {
    private final AdResult delegate;

    public AdLoader(AdResult result) {
        this.delegate = result;
    }

    public static void load(Context context, AdLoadRequest request, AdOptions options, AdLoadCallback adLoadCallback) {
        loadInternal(context, request, options, null, adLoadCallback);
    }

    private static void loadInternal(Context context, AdLoadRequest request, AdOptions options, String adUnitId, AdLoadCallback adLoadCallback) {
        qv.a(context);
        // The background path is taken only when px.j.e() and the ClientFlags value for qv.bb are
        // both true. Otherwise the load starts synchronously with identical arguments, again
        // turning null options into a null parcel.
        if (((Boolean) px.j.e()).booleanValue()) {
            if (((Boolean) ClientFlags.get().read(qv.bb)).booleanValue()) {
                AdExecutors.background.execute(new AdLoadTask(context, request, options, adUnitId, adLoadCallback));
                return;
            }
        }
        new tc0(context, request, options == null ? null : options.toRequestParcel(), adUnitId).b(adLoadCallback);
    }

    public String getRequestId() {
        return this.delegate.getRequestId();
    }
}
