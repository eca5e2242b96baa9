// Stand-in for play-services-games-v2 client options (shrunk name a0_2; m = the client id).
package s3;

import com.google.android.gms.common.api.Api;

public final class a0_2 implements Api.ApiOptions {
    public String m;
}
