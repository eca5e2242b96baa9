/*
 * Shows a pending purchase inside a sliding panel and lets the player claim it. showSku rebuilds
 * the button contents for one purchase, resets the claimed flag and slides the panel in. A click
 * asks the billing client to consume the purchase, and coins are credited only when the consume
 * reports success. act checks the billing state each frame and rewrites the claim label only when
 * that state changes, showing a processing text while the client is not Ready.
 */
package store.ui;

import app.game.GameController;
import app.sound.Sounds;
import app.ui.hud.SlidingPanel;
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
import store.BillingClient;
import store.ProductPurchase;
import logging.Logger;

/**
 * Panel shown for a pending purchase to display the purchased SKU and a
 * "Claim" button. On claim the purchase is consumed and, on success,
 * credited via {@link GameController#purchaseCoins(ProductPurchase, String)}.
 */
public class ClaimPanel extends SlidingPanel {

    private final Button claimContainer;
    private final Label claimLabel;
    /**
     * Billing state seen by the previous act call; act compares against it so the label is
     * rewritten only on a change.
     */
    private BillingClient.State lastState;
    /**
     * Written by the consume callback and read by act to choose between the claimed and claim
     * texts.
     */
    private boolean claimed;

    /** Creates the panel with a styled claim button container and a label. */
    public ClaimPanel() {
        claimContainer = new Button(UiIcons.buttonStyleMain);
        claimContainer.pad(50f);
        claimContainer.setColor(WidgetFactory.DARKER);
        claimLabel = new Label(Logger.translate("store.Claim"), UiIcons.labelStyleLight);
        claimLabel.setAlignment(Align.center);
    }

    @Override
    protected void layoutContent(Table table) {
        table.add(claimContainer);
    }

    /** Rebuilds the claim content for a single SKU and begins sliding it in. */
    public void showSku(final ProductPurchase sku) {
        // Clearing children, listeners and actions first keeps repeated calls from stacking old
        // rows or a second click handler on the same container.
        claimContainer.clearChildren();
        claimContainer.clearListeners();
        claimContainer.clearActions();

        Label skuName = new Label(Logger.translate("store.Sku." + sku.offer.sku), UiIcons.labelStyleSmall);
        skuName.setAlignment(Align.center);
        skuName.setWrap(true);
        claimContainer.add(skuName).expandX().fillX().padTop(10f).row();

        Table centerTable = new Table();
        centerTable.add(new Image(UiIcons.tokenIcon)).size(25f).padRight(5f);
        // Token count with grouping and no decimals in the current language's locale, e.g. 12500
        // shows as 12,500 in an English locale.
        centerTable.add(new Label(String.format(Logger.language.getLocale(), "%,.0f", sku.offer.tokens), UiIcons.labelStyleLight));
        claimContainer.add(centerTable).row();

        // order must be a valid index into tokenBagIcons, just as for the store buttons.
        Image pricingTag = new Image(UiIcons.tokenBagIcons[sku.offer.order]);
        pricingTag.setScaling(Scaling.fit);
        claimContainer.add(pricingTag).size(80f).padTop(20f).row();
        claimContainer.add(claimLabel).expandY();

        claimContainer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                claimContainer.setChecked(false);
                Sounds.playClick();
                GameController.purchases.consume(sku, new BillingClient.ConsumeListener() {
                    @Override
                    public void onConsumed(boolean success) {
                        // The label is not touched here; act picks up the new flag only the next
                        // time the billing state changes.
                        claimed = success;
                        if (claimed) {
                            GameController.purchaseCoins(sku, "store_iap_claim");
                        }
                    }
                });
            }
        });
        // Reset before sliding in so a purchase claimed earlier does not make the new one read as
        // claimed.
        claimed = false;
        claimLabel.setText(Logger.translate("store.Claim"));
        super.slideIn();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // An unchanged state returns early; the assignment below records the new state before
        // choosing the text.
        if (lastState == GameController.purchases.getState()) return;
        if ((lastState = GameController.purchases.getState()) != BillingClient.State.Ready) {
            claimLabel.setText(Logger.translate("store.Processing"));
        } else {
            claimLabel.setText(Logger.translate(claimed ? "store.Claimed" : "store.Claim"));
        }
    }

}
