/*
 * Handler whose messages run on whichever looper the caller passes in.
 */
package gms.client;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {

    public MainHandler(Looper looper) {
        super(looper);
        Looper.getMainLooper();
    }
}
