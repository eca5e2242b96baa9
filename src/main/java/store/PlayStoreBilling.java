/*
 * Wraps the Play Billing client behind the game's BillingClient interface, keeping a volatile
 * state and at most one pending purchase that the billing callbacks update. connect starts the
 * connection; after an OK setup it asks for product details of every store offer and then reads
 * the purchases the store holds, which sets pending and moves the state to Ready. purchase
 * launches the flow only for an offer whose details have arrived, and onPurchasesUpdated records
 * the first purchased result. consume clears pending only when the consumed token matches it, then
 * reports the outcome to the caller's listener.
 */
package store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.ConsumeParams;
import billing.ProductDetailsListener;
import billing.ProductParams;
import billing.PurchasesListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import logging.Logger;

import static com.android.billingclient.api.BillingClient.BillingResponseCode;
import static com.android.billingclient.api.BillingClient.ProductType;

/**
 * The store's billing over Play Billing. The state tells the store window what it may do; a
 * purchase that the store reports stays pending until the claim panel consumes it and the coins
 * are credited. The context is the platform's (the Android activity; null on desktop).
 */
public class PlayStoreBilling implements BillingClient, PurchasesUpdatedListener {

    /**
     * Passed both to the client builder and to launchBillingFlow.
     */
    private final Object context;
    private final com.android.billingclient.api.BillingClient client;
    /**
     * Product details keyed by product id, filled by queryDetails' callback and read by purchase
     * and getOffers; every access locks on the map itself.
     */
    private final Map<String, ProductDetails> details = new HashMap<>();
    /**
     * Volatile because billing callbacks write it and getState reads it. It stays Initializing
     * until setup reports back.
     */
    private volatile State state = State.Initializing;
    /**
     * The bought purchase still to be consumed, or null. Each successful refresh replaces it
     * (possibly with null), onPurchasesUpdated sets it, and a consume with a matching token clears
     * it.
     */
    private volatile ProductPurchase pending;

    public PlayStoreBilling(Object context) {
        this.context = context;
        // Purchase flow outcomes are delivered to this object's onPurchasesUpdated, not returned
        // from purchase.
        this.client = com.android.billingclient.api.BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    @Override
    public void load() {
        // Loading, like login, is just a fresh connect.
        connect();
    }

    @Override
    public void login() {
        connect();
    }

    @Override
    public void connect() {
        // Reset at each connect so the store window waits until setup answers.
        state = State.Initializing;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // BILLING_UNAVAILABLE becomes Unauthorized and any other failed code becomes
                // Unavailable; details and purchases are then not queried.
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    Logger.log.info("[Billing] setup: " + result.getResponseCode() + " " + result.getDebugMessage());
                    state = result.getResponseCode() == BillingResponseCode.BILLING_UNAVAILABLE
                            ? State.Unauthorized : State.Unavailable;
                    return;
                }
                // Both queries are asynchronous, so refresh may reach Ready before prices arrive,
                // and getOffers then shows empty price texts.
                queryDetails();
                refresh();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost service connection marks billing Unavailable; nothing in this class
                // reconnects on its own.
                state = State.Unavailable;
            }
        });
    }

    @Override
    public void disconnect() {
        client.endConnection();
        // After endConnection the state is back to what it was before any connect.
        state = State.Initializing;
    }

    /** Asks the store about every offer sold through it, for the price texts. */
    private void queryDetails() {
        // One INAPP product per store offer, named by its androidSku.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (ProductOffer offer : storeOffers()) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(offer.androidSku)
                    .setProductType(ProductType.INAPP)
                    .build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        // Each returned item is stored under its product id, replacing earlier
                        // details for that id; earlier entries not in this list stay.
                        synchronized (details) {
                            for (ProductDetails item : list) {
                                details.put(item.getProductId(), item);
                            }
                        }
                    }
                });
    }

    /** Reads the purchases the store holds; the first one bought becomes the pending purchase. */
    @Override
    public void refresh() {
        // Processing lasts until the query answers. A failed query sets Unavailable and keeps the
        // previous pending; a successful one replaces it.
        state = State.Processing;
        client.queryPurchasesAsync(ProductParams.newBuilder().setProductType(ProductType.INAPP).build(),
                new PurchasesListener() {
                    @Override
                    public void onPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        if (result.getResponseCode() != BillingResponseCode.OK) {
                            state = State.Unavailable;
                            return;
                        }
                        pending = firstPurchased(purchases);
                        state = State.Ready;
                    }
                });
    }

    @Override
    public void restorePurchases() {
        // Restoring is the same purchase query as refresh.
        refresh();
    }

    @Override
    public void purchase(ProductOffer offer) {
        ProductDetails item;
        synchronized (details) {
            item = details.get(offer.androidSku);
        }
        // Without fetched details the flow cannot be launched, so the call only logs and leaves
        // the state unchanged.
        if (item == null) {
            Logger.log.info("[Billing] not on sale: " + offer.sku);
            return;
        }
        // Stays Processing until onPurchasesUpdated reports the outcome, or until the check below
        // finds that the flow did not start.
        state = State.Processing;
        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(item).build());
        BillingResult result = client.launchBillingFlow(context, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(params)
                .build());
        if (result.getResponseCode() != BillingResponseCode.OK) {
            // The flow did not start, so nothing was bought.
            Logger.log.info("[Billing] purchase " + offer.sku + ": " + result.getResponseCode() + " " + result.getDebugMessage());
            state = State.Ready;
        }
    }

    /** The outcome of a purchase flow. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A failed flow, or a list with nothing PURCHASED, keeps the previous pending purchase;
        // every outcome returns the state to Ready.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            ProductPurchase bought = firstPurchased(purchases);
            if (bought != null) {
                pending = bought;
            }
        }
        state = State.Ready;
    }

    @Override
    public void consume(final ProductPurchase purchase, final ConsumeListener consumeListener) {
        state = State.Processing;
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(),
                new billing.ConsumeListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String token) {
                        // A failed consume, or a consume of another token, leaves pending as it
                        // was. The listener hears the result after the state is back to Ready.
                        boolean consumed = result.getResponseCode() == BillingResponseCode.OK;
                        if (consumed && pending != null && pending.purchaseToken.equals(token)) {
                            pending = null;
                        }
                        state = State.Ready;
                        consumeListener.onConsumed(consumed);
                    }
                });
    }

    @Override
    public ProductPurchase getPendingPurchase() {
        return pending;
    }

    /** Every offer with its price text (empty while the store has not priced it), in display order. */
    @Override
    public List<OfferDetail> getOffers() {
        // The ad offer comes first with an empty price, then each store offer with its formatted
        // one-time price, or empty text while no details are known.
        List<OfferDetail> offers = new ArrayList<>();
        offers.add(new OfferDetail(ProductOffer.adOffer, ""));
        for (ProductOffer offer : storeOffers()) {
            ProductDetails item;
            synchronized (details) {
                item = details.get(offer.androidSku);
            }
            offers.add(new OfferDetail(offer, item == null ? "" : item.getOneTimePurchaseOfferDetails().getFormattedPrice()));
        }
        // Sorting by offer.order sets the final order, e.g. orders 2, 0, 1 come out as 0, 1, 2;
        // the sort is stable, so equal orders keep their insertion order.
        Collections.sort(offers, new Comparator<OfferDetail>() {
            @Override
            public int compare(OfferDetail a, OfferDetail b) {
                return Integer.compare(a.offer.order, b.offer.order);
            }
        });
        return offers;
    }

    @Override
    public State getState() {
        return state;
    }

    /**
     * A fresh list on each call: every entry of allOffers followed by premiumOffer. queryDetails
     * and getOffers both iterate it.
     */
    private static List<ProductOffer> storeOffers() {
        List<ProductOffer> offers = new ArrayList<>();
        Collections.addAll(offers, ProductOffer.allOffers);
        offers.add(ProductOffer.premiumOffer);
        return offers;
    }

    /**
     * Scans purchases in list order, skipping any not in the PURCHASED state, such as pending
     * payments. It returns the first product that fromSku recognises, paired with that purchase's
     * token, or null when none matches.
     */
    private static ProductPurchase firstPurchased(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String product : purchase.getProducts()) {
                ProductOffer offer = ProductOffer.fromSku(product);
                if (offer != null) {
                    return new ProductPurchase(offer, purchase.getPurchaseToken());
                }
            }
        }
        return null;
    }
}
