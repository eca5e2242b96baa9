// Stand-in for the play-services-games-v2 API client (internal, not served): connect sends the
// request through the bundled TaskAccepter, which the GoogleApi stand-in answers with a failed task.
package gms.client;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.b_2;
import com.google.android.gms.common.api.internal.c_2;

final class ClientApiImpl extends b_2 implements ClientApi {
    static final Api API = new Api("Games.ClientApi");

    ClientApiImpl(Context context, CacheKey key) {
        super(context, API, key, b_2.a_2.c);
    }

    @Override
    public task2.Task connect(ClientRequest request, boolean deferralFlag) {
        return f(c_2.a().b(new TaskAccepter(this, request)).a());
    }
}
