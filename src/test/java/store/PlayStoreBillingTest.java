package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The store's billing over the Play Billing stand-in, which sells nothing: every path ends unpaid. */
public class PlayStoreBillingTest {

    @Test
    public void purchaseRunsAndEndsUnpaid() {
        PlayStoreBilling billing = new PlayStoreBilling(null);
        assertEquals(BillingClient.State.Initializing, billing.getState());
        billing.load();
        assertEquals(BillingClient.State.Ready, billing.getState());

        billing.purchase(ProductOffer.allOffers[0]);
        assertEquals(BillingClient.State.Ready, billing.getState());
        assertNull(billing.getPendingPurchase());

        billing.restorePurchases();
        assertEquals(BillingClient.State.Ready, billing.getState());
        assertNull(billing.getPendingPurchase());

        final List<Boolean> consumed = new ArrayList<>();
        billing.consume(new ProductPurchase(ProductOffer.premiumOffer, "token"), new BillingClient.ConsumeListener() {
            @Override
            public void onConsumed(boolean result) {
                consumed.add(result);
            }
        });
        assertEquals(1, consumed.size());
        assertEquals(false, consumed.get(0));
        assertEquals(BillingClient.State.Ready, billing.getState());
    }

    @Test
    public void purchaseBeforeConnectingLaunchesNothing() {
        PlayStoreBilling billing = new PlayStoreBilling(null);
        billing.purchase(ProductOffer.premiumOffer);
        assertEquals(BillingClient.State.Initializing, billing.getState());
        assertNull(billing.getPendingPurchase());
    }

    @Test
    public void offersComeInTheOrderOfTheirPriceTags() {
        PlayStoreBilling billing = new PlayStoreBilling(null);
        billing.load();
        List<OfferDetail> offers = billing.getOffers();
        assertEquals(5, offers.size());
        for (int i = 0; i < offers.size(); i++) {
            // order indexes UiIcons.tokenBagIcons (0 ad ... 4 premium)
            assertEquals(i, offers.get(i).offer.order);
        }
        assertEquals(ProductOffer.adOffer, offers.get(0).offer);
        assertEquals(ProductOffer.premiumOffer, offers.get(4).offer);
    }
}
