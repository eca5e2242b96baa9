/*
 * Runs a call on the given client built from a ConfigCallback and the value 6710, returning the
 * resulting task.
 */
package gms.client;

public final class ConfigRequestFactory implements TaskRequest {
    @Override
    public final task2.Task execute(com.google.android.gms.common.api.b_2 client) {
        return client.f(com.google.android.gms.common.api.internal.c_2.a().b(new ConfigCallback()).e(6710).a());
    }
}
