// Stand-in for the Mobile Ads SDK's shaded javax.inject Provider (shrunk name jf4; b = get).
package com.google.android.gms.internal.ads;

public interface jf4<T> {
    T b();
}
