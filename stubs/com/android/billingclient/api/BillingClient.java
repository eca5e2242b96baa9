// Stand-in for Play Billing BillingClient. There is no Play Store here: the connection sets up,
// the store knows each product asked about but has no price for it, no purchase exists, and every
// purchase flow answers BILLING_UNAVAILABLE, so nothing is ever bought (the store answers unpaid).
// Listeners are called at once, on the calling thread.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import billing.ConsumeListener;
import billing.ConsumeParams;
import billing.ProductDetailsListener;
import billing.ProductParams;
import billing.PurchasesListener;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The context is the Android one on a device; the stand-in does not use it. */
    public static Builder newBuilder(Object context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsListener detailsListener) {
        if (!ready) {
            detailsListener.onProductDetailsResponse(disconnected(), new ArrayList<ProductDetails>());
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), ""));
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(ProductParams params, PurchasesListener purchasesListener) {
        purchasesListener.onPurchasesResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(),
                new ArrayList<Purchase>());
    }

    /** The activity is the Android one on a device. No purchase can be made here. */
    public BillingResult launchBillingFlow(Object activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        BillingResult unavailable = result(BillingResponseCode.BILLING_UNAVAILABLE, "No store to pay in.");
        listener.onPurchasesUpdated(unavailable, null);
        return unavailable;
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        consumeListener.onConsumeResponse(ready ? result(BillingResponseCode.ITEM_NOT_OWNED, "Not owned.") : disconnected(),
                params.getPurchaseToken());
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
