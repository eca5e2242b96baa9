// Stand-in for the Mobile Ads SDK's shaded Dagger Factory (shrunk name te4; b = get).
package com.google.android.gms.internal.ads;

public interface te4<T> extends jf4<T> {
}
