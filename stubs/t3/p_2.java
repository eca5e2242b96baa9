// Stand-in for the play-services-games-v2 per-application helper that shows the connecting popup
// (shrunk name p_2; b = the instance for an application, h = its gravity).
package t3;

import android.app.Application;

public final class p_2 {
    public static int h = 17;

    private final Application application;

    private p_2(Application application) {
        this.application = application;
    }

    public static p_2 b(Application application) {
        return new p_2(application);
    }
}
