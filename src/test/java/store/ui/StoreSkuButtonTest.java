package store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.RewardedAds;
import app.game.GameController;
import app.platform2.HeadlessGdx;
import logging.Logger;
import net.soltetix.MessageSink;
import org.junit.Before;
import org.junit.Test;
import storage.DesktopStorage;
import store.BillingClient;
import store.OfferDetail;
import store.PlayStoreBilling;

/** A store button runs the purchase through billing, which answers unpaid: nothing is pending or credited. */
public class StoreSkuButtonTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        HeadlessGdx.loadUi();
        // The coin ledger is a private file: kept in a temporary folder.
        Logger.source = new DesktopStorage(Files.createTempDirectory("ledger").toFile());
        GameController.loadLedger();
        GameController.analytics = new MessageSink() {
            @Override
            public void register(KeyValue kv) {
            }

            @Override
            public void broadcast(String type, KeyValue... details) {
                events.add(details.length == 0 ? type : type + " " + details[0].value);
            }

            @Override
            public void unregister(String type) {
            }
        };
        GameController.audio = new RewardedAds();
        GameController.purchases = new PlayStoreBilling(null);
        GameController.purchases.load();
    }

    @Test
    public void purchaseEndsUnpaid() {
        float coins = GameController.coinLedger.getTotal();
        OfferDetail starter = GameController.purchases.getOffers().get(1);
        HeadlessGdx.click(new StoreSkuButton(starter));

        assertEquals("[store_iap_launch Starter]", events.toString());
        assertEquals(BillingClient.State.Ready, GameController.purchases.getState());
        assertNull(GameController.purchases.getPendingPurchase());
        assertEquals(coins, GameController.coinLedger.getTotal(), 0f);
    }

    @Test
    public void noAdMeansNoReward() {
        float coins = GameController.coinLedger.getTotal();
        OfferDetail ad = GameController.purchases.getOffers().get(0);
        HeadlessGdx.click(new StoreSkuButton(ad));
        assertEquals("[]", events.toString());
        assertEquals(coins, GameController.coinLedger.getTotal(), 0f);
    }
}
