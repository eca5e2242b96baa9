// Stand-in for firebase-analytics' internal connector checks (shrunk name a_2): f = origin
// allowed, c = event name and params allowed, d = event allowed for the origin, b = pre-log hook.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class a_2 {
    private a_2() {
    }

    public static boolean f(String origin) {
        return origin != null && !origin.isEmpty();
    }

    public static boolean c(String name, Bundle params) {
        return name != null && !name.isEmpty();
    }

    public static boolean d(String origin, String name, Bundle params) {
        return true;
    }

    public static void b(String origin, String name, Bundle params) {
    }
}
