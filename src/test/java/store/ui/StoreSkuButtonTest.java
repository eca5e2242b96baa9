/*
 * Drives StoreSkuButton through a headless UI after setUp replaces GameController's statics.
 * analytics records every broadcast into events, audio is a scripted ad network, and purchases is
 * a loaded PlayStoreBilling. setUp keeps this order: the UI is loaded, the ledger storage is
 * pointed at a new temporary folder before loadLedger, and purchases are loaded before a test
 * reads getOffers. Each test then clicks a button, or calls pickCoin, and compares the recorded
 * events and the coin total with what it expects.
 */
package store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.Callbacks;
import app.game.GameController;
import app.platform2.HeadlessGdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import logging.Logger;
import net.soltetix.MessageSink;
import org.junit.Before;
import org.junit.Test;
import storage.DesktopStorage;
import store.OfferDetail;
import store.PlayStoreBilling;
import store.ProductOffer;

/** What a store button does with the answer it gets: the purchase launch, an ad's reward, no ad. */
public class StoreSkuButtonTest {

    /**
     * Filled in broadcast order, each entry being the type followed by the first detail's value
     * when details are given, such as "store_ad_claim Ad".
     */
    private final List<String> events = new ArrayList<>();

    /** An ad network as the test sets it: ready or not, and paying with one token each time it is shown. */
    private static class Ad implements Callbacks {
        /**
         * Returned as is by isReady; a test sets it true to let the button go ahead with an ad.
         */
        boolean ready;
        /**
         * Handed to every handler with a true result, so two shows with one token look like the
         * same reward twice.
         */
        String token;

        public void hide() { }
        public void reset() { }
        public boolean isReady() { return ready; }
        /**
         * Answers inside the call, so the whole ad flow of a click has finished before click
         * returns.
         */
        public void setHandler(ResultHandler handler) { handler.report(true, token); }
        public void setEnabled(boolean enabled) { }
        /**
         * Runs the work at once on the caller's thread, so nothing is left pending when the test
         * asserts.
         */
        public void post(Runnable runnable) { runnable.run(); }
    }

    private final Ad ad = new Ad();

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
        GameController.audio = ad;
        GameController.purchases = new PlayStoreBilling(null);
        GameController.purchases.load();
    }

    @Test
    public void anOfferLaunchesItsPurchase() {
        // The second offer after load is the one the expected event names Starter.
        HeadlessGdx.click(new StoreSkuButton(GameController.purchases.getOffers().get(1)));
        assertEquals("[store_iap_launch Starter]", events.toString());
    }

    @Test
    public void aWatchedAdCreditsItsCoinsOncePerToken() {
        float coins = GameController.coinLedger.getTotal();
        ad.ready = true;
        ad.token = "ad-1";
        StoreSkuButton button = new StoreSkuButton(new OfferDetail(ProductOffer.adOffer, ""));
        // Both clicks use the token "ad-1": each logs a launch, but only the first logs a claim
        // and credits coins.
        HeadlessGdx.click(button);
        HeadlessGdx.click(button);
        // Coins grow by adOffer.tokens once, not twice, and the delta of 0 requires the exact
        // float total.
        assertEquals(coins + ProductOffer.adOffer.tokens, GameController.coinLedger.getTotal(), 0f);
        assertEquals("[store_ad_launch Ad, store_ad_claim Ad, store_ad_launch Ad]", events.toString());
    }

    @Test
    public void withoutAnAdTheButtonSaysSoAndLaunchesNothing() {
        float coins = GameController.coinLedger.getTotal();
        Table store = new Table();
        store.add(new StoreSkuButton(new OfferDetail(ProductOffer.adOffer, "")));
        // ready is still false, so this click finds no ad to show.
        HeadlessGdx.click(store.getChildren().first());
        // The no-ads notice is searched for by its text key among the table's widgets.
        assertNotNull(HeadlessGdx.findButton(store, "store.RewardedAd.NoAds"));
        // No launch event is logged and no coins are credited when no ad is ready.
        assertEquals("[]", events.toString());
        assertEquals(coins, GameController.coinLedger.getTotal(), 0f);
    }

    /** A logbook reward claimed twice (LogbookPanel's Claim: pickCoin, not forced) is credited once. */
    @Test
    public void aClaimedRewardIsCreditedOncePerKey() {
        float coins = GameController.coinLedger.getTotal();
        GameController.pickCoin(5, "Coast:1", false);
        // Same key, same false flag: this second call adds nothing, so the total grows by 5, not
        // 10.
        GameController.pickCoin(5, "Coast:1", false);
        assertEquals(coins + 5, GameController.coinLedger.getTotal(), 0f);
    }
}
