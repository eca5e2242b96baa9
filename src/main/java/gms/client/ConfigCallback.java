/*
 * Adapter that casts its two raw arguments and passes the response's p0() value to the callback's
 * c method.
 */
package gms.client;

public final class ConfigCallback implements h3.j_2 {

    @Override
    public final void accept(Object response, Object callback) {
        complete((t3.c_2) response, (j4.k_2)callback);
    }

    private void complete(t3.c_2 response, j4.k_2 callback) {
        callback.c(response.p0());
    }
}
