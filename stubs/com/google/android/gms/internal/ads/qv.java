// Stand-in for the Mobile Ads SDK's internal flags (shrunk name qv): a = initialize for a context,
// bb = the flag that moves query-info generation to a background thread.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class qv {
    public static final Object bb = "gads:query_info_bg_thread:enabled";

    private qv() {
    }

    public static void a(Context context) {
    }
}
