// Stand-in for the Mobile Ads SDK's internal flag holder (shrunk name px; j = the background
// flag, e = its value). Off here.
package com.google.android.gms.internal.ads;

public final class px {
    public static final px j = new px(Boolean.FALSE);

    private final Object value;

    private px(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }
}
