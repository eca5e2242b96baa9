// Stand-in for play-services-base GoogleApi (shrunk name b_2): d = createClientSettingsBuilder,
// j = getApiOptions, f = doRead. Google Play services are not on this machine, so every call
// ends in a failed task.
package com.google.android.gms.common.api;

import android.content.Context;

import task2.CompletableTask;
import task2.Task;

public class b_2 {
    private final Context context;
    private final Api api;
    private final Api.ApiOptions options;

    public b_2(Context context, Api api, Api.ApiOptions options, a_2 settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    protected j3.e_2.a_2 d() {
        return new j3.e_2.a_2();
    }

    public Api.ApiOptions j() {
        return options;
    }

    public Task f(com.google.android.gms.common.api.internal.c_2 call) {
        CompletableTask<Object> task = new CompletableTask<>();
        task.fail(new IllegalStateException("Google Play services are not available: " + api.getName()));
        return task;
    }

    /** Stand-in for GoogleApi.Settings; c = DEFAULT_SETTINGS. */
    public static final class a_2 {
        public static final a_2 c = new a_2();
    }
}
