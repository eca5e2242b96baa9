// Stand-in for the Mobile Ads SDK's client flag store: get = the store, read = a flag's value.
// Every flag is off here.
package adsclient;

public final class ClientFlags {
    private static final ClientFlags INSTANCE = new ClientFlags();

    private ClientFlags() {
    }

    public static ClientFlags get() {
        return INSTANCE;
    }

    public Object read(Object flag) {
        return Boolean.FALSE;
    }
}
