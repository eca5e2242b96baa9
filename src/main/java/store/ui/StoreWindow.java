/*
 * Builds a full-screen store overlay and keeps it in step with the billing client and the coin
 * ledger. The static show and dismissCurrent methods track a single window in the shared current
 * field; show builds and opens a new one, and close only hides it and clears that field. act runs
 * each frame while visible. Once a second it updates the restore button text and the claim panel.
 * While a purchase is required it retries restoring every five seconds. Any change to the ledger's
 * last update rebuilds the whole content.
 */
package store.ui;

import app.core.DelayedRunnable;
import app.game.GameController;
import app.sound.Sounds;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import game.sprite.UiIcons;
import net.soltetix.MessageSink;
import store.BillingClient;
import store.OfferDetail;
import store.ProductPurchase;
import logging.Logger;

/**
 * Full-screen store window: SKU grid, restore button, balance counter,
 * close button and claim panel. Polls the billing state once per second.
 */
public class StoreWindow extends Group {

    /**
     * Shared by the static methods; at most one window is tracked, and close sets it back to null.
     */
    private static StoreWindow current;
    private final Table content;
    private final TextButton restoreButton;
    private final ClaimPanel claimPanel;
    /**
     * Starting at Initializing means a client still initializing on the first refresh leaves the
     * restore label at its constructor text.
     */
    private BillingClient.State purchaseState = BillingClient.State.Initializing;
    private long lastBalance;
    private ProductPurchase shownSku;
    /**
     * Purchase token last handled, so a new purchase object carrying the same token is not shown
     * again.
     */
    private String shownSkuId;
    /**
     * Set when the state moves from PurchaseRequired to any non-processing state; afterwards the
     * window closes one second after the pending purchase clears.
     */
    private boolean restoreRequested;
    private float refreshTimer;
    /**
     * Starts at zero, so the first frame spent in PurchaseRequired restores at once.
     */
    private float autoRetryTimer;

    private StoreWindow(float width, float height) {
        super.setSize(width, height);

        Widget drawable = new Image(UiIcons.backgroundTexture);
        drawable.setFillParent(true);
        addActor(drawable);

        // Root content container
        content = new Table();
        content.setFillParent(true);
        addActor(content);

        // Restore button
        restoreButton = new TextButton(Logger.translate("store.RestorePurchases"), UiIcons.buttonStyleFallback);

        restoreButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                // Only restore while the billing client is ready
                if (GameController.purchases.getState() != BillingClient.State.Ready)
                    return;

                GameController.analytics.broadcast(
                        "restore_purchases");
                GameController.purchases.restorePurchases();
                Sounds.playClick();
                rebuildContent();
            }
        });

        // Added after the content table, so the claim panel draws above the grid.
        claimPanel = new ClaimPanel();
        addActor(claimPanel);
    }

    /**
     * Removes and closes the current store window, if any.
     */
    public static void dismissCurrent() {
        if (current != null) {
            // remove must come before close, because close sets current to null and
            // current.remove() would then throw.
            current.remove();
            current.close();
        }
    }

    /** Opens a new store window on the given stage, replacing any open one. */
    public static StoreWindow show(final Stage uiStage, String source) {
        // The old window is detached but not closed; current is overwritten next, so it drops out
        // of tracking.
        if (current != null) current.remove();
        uiStage.addActor(current = new StoreWindow(uiStage.getWidth(), uiStage.getHeight()));
        current.onOpen();
        GameController.analytics.broadcast("show_store",
                new MessageSink.KeyValue("source", source));
        return current;
    }

    // ── Content construction ─────────────────────────────────────────────────

    /** Rebuilds the window content. */
    private void rebuildContent() {
        content.clearChildren();

        // Left offset is the left inset plus 20, e.g. an inset of 44 gives 64; the header and
        // balance chip both use it.
        float safeX = GameController.zeroSize.getLeftInset() + 20;

        // Header
        Table header = new Table();
        content.add(header).padTop(20f).padLeft(safeX);

        Image logo = new Image(UiIcons.logoIcon);

        Scaling background = Scaling.fit;
        logo.setScaling(background);
        logo.setFillParent(true);

        Image stamp = new Image(UiIcons.storeIcon);
        stamp.setScaling(background);
        stamp.setSize(70f, 30f);

        Group logoGroup = new Group();
        logoGroup.setSize(320f, 64f);
        logoGroup.addActor(logo);
        logoGroup.addActor(stamp);
        // Centres the stamp on the logo group's bottom-right corner: with a 320 wide group and a
        // 70 by 30 stamp it sits at (285, -15).
        stamp.setPosition(logoGroup.getWidth() - stamp.getWidth() / 2f, -stamp.getHeight() / 2f);
        stamp.setRotation(15f);

        header.add(logoGroup).size(320f, 64f).center();
        header.row();

        // SKU buttons
        Table balancesTable = new Table();
        balancesTable.pad(20f);

        // One 180-wide button per offer, all placed in a single row of the table.
        for (OfferDetail offer : GameController.purchases.getOffers())
            balancesTable.add(new StoreSkuButton(offer)).width(180f);
        header.add(balancesTable);
        header.row();
        header.add(restoreButton).height(30f);

        // A new counter is created on each rebuild, so it starts at the current ledger total
        // instead of tweening from the old one.
        Actor counter = new BalanceCounter();
        counter.setPosition(safeX, getHeight() - counter.getHeight() - 30f);
        content.addActor(counter);

        Actor closeBtn = new Button(UiIcons.xIcon);
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                close();
            }
        });
        closeBtn.setSize(30f, 30f);
        closeBtn.setPosition(getWidth() - closeBtn.getWidth() - 30f, getHeight() - closeBtn.getHeight() - 30f);
        content.addActor(closeBtn);
    }

    /** Opens the window and triggers an initial refresh cycle. */
    private void onOpen() {
        // The first per-second refresh runs once about a second of visible time has passed.
        refreshTimer = 1f;
        rebuildContent();
        setVisible(true);
    }

    /** Shows or hides the claim panel for the pending purchase. */
    private void refreshSku() {
        ProductPurchase sku = GameController.purchases.getPendingPurchase();
        // Identity comparison: seeing the same purchase object again does nothing.
        if (sku != shownSku) {
            shownSku = sku;
            if (sku == null) {
                shownSkuId = null;
                claimPanel.slideOut();
                // Clearing the pending purchase closes the window, one second later through
                // dismissCurrent, only once a restore was requested.
                if (restoreRequested) {
                    // Close the store window after one second
                    new DelayedRunnable(1000, new Runnable() {
                        @Override
                        public void run() {
                            dismissCurrent();
                        }
                    });
                }
            } else if (shownSkuId == null || !shownSkuId.equals(sku.purchaseToken)) {
                // The token is recorded even when the purchase is skipped below, so it is not
                // checked again.
                shownSkuId = shownSku.purchaseToken;

                // Skip purchases already credited to the ledger
                if (!GameController.coinLedger.contains(shownSkuId))
                    claimPanel.showSku(shownSku);
            }
        }
    }

    /** Updates the restore-button label based on payment processor state. */
    private void refreshPurchaseState() {
        BillingClient.State processor = GameController.purchases.getState();
        if (purchaseState == processor) return;

        String label;
        if (processor == BillingClient.State.PurchaseRequired) {
            label = Logger.translate("store.PurchaseRequired");
        } else if (processor == BillingClient.State.Initializing
                || processor == BillingClient.State.Processing) {
            label = Logger.translate("store.Processing");
        } else {
            label = Logger.translate("store.RestorePurchases");
            // Moving from PurchaseRequired to, e.g., Ready marks a restore as requested.
            if (purchaseState == BillingClient.State.PurchaseRequired)
                restoreRequested = true;
        }

        // Stored after the check above, so that check still sees the previous state.
        purchaseState = processor;
        restoreButton.setText(label);
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void act(float delta) {
        super.act(delta);
        // A hidden window stops here, so a closed window stops polling and rebuilding.
        if (!isVisible()) return;

        // Periodic refresh — once per second
        if ((refreshTimer -= delta) <= 0f) {
            // Reset to a full second instead of carrying the remainder, so a long frame does not
            // shorten the next interval.
            refreshTimer = 1f;
            refreshPurchaseState();
            refreshSku();
        }

        // Retry restoring purchases every five seconds while a purchase is required
        if (GameController.purchases.getState() == BillingClient.State.PurchaseRequired
                && (autoRetryTimer -= delta) < 0f) {
            autoRetryTimer = 5f;
            GameController.purchases.restorePurchases();
        }

        // Rebuild content whenever the ledger changes
        long balance = GameController.coinLedger.lastUpdate;
        // Any change in lastUpdate triggers a full rebuild, which also recreates the SKU buttons
        // and balance counter.
        if (lastBalance != balance) {
            lastBalance = balance;
            rebuildContent();
        }
    }

    /** Hides the store window and clears it as the current one. */
    public void close() {
        setVisible(false);
        // Only the static reference is cleared; the window stays on the stage, hidden, while
        // dismissCurrent also removes it.
        current = null;
    }

}
