/*
 * Builds one storefront tile for an offer: its translated name, token count, a bag image picked by
 * the offer's order, and a bottom label with a price or ad status. A click plays a sound and
 * branches on offer type. AD offers go through the rewarded-audio handler and credit coins only on
 * a reported success. Other offers are logged to analytics and handed to the billing client.
 * refreshLabel runs at construction, when an ad click finds nothing ready, and after each ad
 * result, keeping the bottom label in step with offer type and ad readiness.
 */
package store.ui;

import app.callbacks.Callbacks;
import app.game.GameController;
import app.sound.Sounds;
import app.ui.hud.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import game.sprite.UiIcons;
import net.soltetix.MessageSink;
import store.OfferDetail;
import store.ProductOffer;
import store.ProductPurchase;
import logging.Logger;

/**
 * SKU button for the storefront grid.
 * Displays the offer name, token amount (with tokenIcon), price tag chosen
 * by the offer's order, and launches the purchase flow (or rewarded-ad flow).
 */
public class StoreSkuButton extends Button {

    /**
     * Kept so the click listener and refreshLabel read the same offer the tile was built from.
     */
    private final OfferDetail item;
    private final Label priceLabel;

    /** Builds the button UI from the given offer detail. */
    public StoreSkuButton(final OfferDetail offer) {
        super(UiIcons.buttonStyleMain);
        this.item = offer;
        // KEY offers get a green tint; every other type uses the darker colour.
        if (offer.offer.type == ProductOffer.OfferType.KEY) setColor(WidgetFactory.DARK_GREEN);
        else setColor(WidgetFactory.DARKER);

        Label name = new Label(Logger.translate("store.Sku." + offer.offer.sku), UiIcons.labelStyleSmall);
        name.setAlignment(Align.center);
        name.setWrap(true);
        add(name).expandX().fillX().padTop(10f).row();

        Table centerTable = new Table();
        centerTable.add(new Image(UiIcons.tokenIcon)).size(25f).padRight(5f);
        centerTable.add(new Label(Logger.formatNumber(offer.offer.tokens), UiIcons.labelStyleLight));
        add(centerTable).row();

        // order indexes tokenBagIcons, so it must lie within the array or construction throws.
        Image pricingTag = new Image(UiIcons.tokenBagIcons[offer.offer.order]);
        pricingTag.setScaling(Scaling.fit);
        add(pricingTag).size(80f).padTop(20f).row();
        priceLabel = new Label("", UiIcons.labelStyleLight);
        priceLabel.setAlignment(Align.center);
        add(priceLabel).expandY().padBottom(10f);

        refreshLabel();

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                // Unchecks at once so the Button does not stay in its toggled look after the
                // click.
                StoreSkuButton.this.setChecked(false);
                Sounds.playClick();
                ProductOffer offer = item.offer;
                if (offer.type == ProductOffer.OfferType.AD) launchAd(offer);
                else launchPurchase(offer);
            }
        });
    }

    // ── Rewarded ad flow ─────────────────────────────────────────────────────

    private void launchAd(final ProductOffer offer) {
        // With no ad ready, the click only refreshes the label, which then shows the no-ads text
        // at half opacity.
        if (!GameController.audio.isReady()) {
            refreshLabel();
            return;
        }

        GameController.analytics.broadcast("store_ad_launch", new MessageSink.KeyValue("sku", offer.sku));
        GameController.audio.setHandler(new Callbacks.ResultHandler() {
            @Override
            public void report(boolean ok, String token) {
                // The token from the handler becomes the purchase token of the credited
                // ProductPurchase; on failure nothing is credited, but the label is still
                // refreshed.
                if (ok) GameController.purchaseCoins(new ProductPurchase(offer, token), "store_ad_claim");
                refreshLabel();
            }
        });

    }

    // ── Payment processor (IAP) flow ─────────────────────────────────────────

    private void launchPurchase(ProductOffer offer) {
        GameController.analytics.broadcast("store_iap_launch", new MessageSink.KeyValue("sku", offer.sku));
        GameController.purchases.purchase(offer);
    }

    // ── Label refresh ────────────────────────────────────────────────────────

    private void refreshLabel() {
        if (item.offer.type == ProductOffer.OfferType.AD) {
            if (GameController.audio.isReady()) {
                priceLabel.setText(Logger.translate("store.WatchAd"));
                priceLabel.getColor().a = 1f;
            } else {
                priceLabel.setText(Logger.translate("store.RewardedAd.NoAds"));
                // Half alpha dims the label while no ad is ready; the other branches set it back
                // to full.
                priceLabel.getColor().a = 0.5f;
            }
        } else {
            // Non-AD offers always show the price text carried by the OfferDetail.
            priceLabel.setText(item.label);
            priceLabel.getColor().a = 1f;
        }
    }
}
