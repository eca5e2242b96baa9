// Stand-in for play-services-base TaskApiCall (shrunk name c_2): a() = builder(); the builder's
// b = run(RemoteCall), e = setMethodKey, a = build.
package com.google.android.gms.common.api.internal;

public final class c_2 {
    /**
     * Play services' TaskApiCall runs this call when a GoogleApi executes it, but here no member
     * reads the call or the key back.
     */
    private final h3.j_2 call;
    private final int methodKey;

    private c_2(h3.j_2 call, int methodKey) {
        this.call = call;
        this.methodKey = methodKey;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private h3.j_2 call;
        private int methodKey;

        public Builder b(h3.j_2 call) {
            this.call = call;
            return this;
        }

        public Builder e(int methodKey) {
            this.methodKey = methodKey;
            return this;
        }

        public c_2 a() {
            if (call == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new c_2(call, methodKey);
        }
    }
}
