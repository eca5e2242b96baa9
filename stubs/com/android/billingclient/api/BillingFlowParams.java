// Stand-in for Play Billing BillingFlowParams: only its ProductDetailsParams type so far.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static final class ProductDetailsParams {
    }
}
