// Stand-in for Play Billing's internal log helper (shrunk name p3_2; j = warn). Logs through
// java.util.logging, which desktop runs have.
package com.google.android.gms.internal.play_billing;

import java.util.logging.Logger;

public final class p3_2 {
    private p3_2() {
    }

    public static void j(String tag, String message) {
        Logger.getLogger(tag).warning(message);
    }
}
