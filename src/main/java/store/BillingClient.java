package store;

import java.util.List;

/**
 * Store billing contract; progress is read through getState, and consume reports its outcome
 * through ConsumeListener.
 */
public interface BillingClient {

    ProductPurchase getPurchase();

    List<OfferDetail> getOfferDetails();

    void disconnect();

    void connect();

    void consume(ProductPurchase productPurchase, ConsumeListener consumeListener);

    void startPurchase(ProductOffer offer);

    void restore();

    void refresh();

    State getState();

    enum State {
        Initializing,
        Ready,
        Processing,
        Unavailable,
        Unauthorized,
        PurchaseRequired
    }

    interface ConsumeListener {
        /**
         * Receives whether consuming the purchase succeeded.
         */
        void onConsumed(boolean result);
    }
}
