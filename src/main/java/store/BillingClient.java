package store;

import java.util.List;

/**
 * Store billing contract; progress is read through getState, and consume reports its outcome
 * through ConsumeListener.
 */
public interface BillingClient {

    ProductPurchase getPendingPurchase();

    List<OfferDetail> getOffers();

    void disconnect();

    void connect();

    void consume(ProductPurchase productPurchase, ConsumeListener consumeListener);

    void purchase(ProductOffer offer);

    void restorePurchases();

    void refresh();

    State getState();

    /** Connects to the store at start and reads the purchases (the splash screen calls it). */
    void load();

    /** Signs the player in to the store and connects again (the login panel's button). */
    void login();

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
