// Stand-in for play-services-games-v2 Games (shrunk name e_2; f = its Api).
package s3;

import com.google.android.gms.common.api.Api;

public final class e_2 {
    public static final Api f = new Api("Games.API");

    private e_2() {
    }
}
