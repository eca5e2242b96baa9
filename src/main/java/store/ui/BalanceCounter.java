package store.ui;

import app.game.GameController;
import app.ui.hud.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.sprite.UiIcons;
import logging.Logger;

/**
 * Animated coin balance chip displayed on the store window.
 * Smoothly tweens its displayed value toward the ledger total on each frame.
 */
public class BalanceCounter extends Button {

    private final Label balanceLabel;
    private float targetBalance;
    private float displayedBalance;
    private long lastShownBalance;

    /** Creates a chip with a coin icon and a formatted balance label. */
    public BalanceCounter() {
        super(UiIcons.buttonStyleMain);
        setColor(WidgetFactory.DARKEST);
        setSize(120f, 50f);

        Image coinIcon = new Image(UiIcons.tokenIcon);
        balanceLabel = new Label("0", UiIcons.labelStyleLight);

        add(coinIcon).size(20f).padRight(10f).left();
        add(balanceLabel);

        refreshTarget();
        // Starting at the target shows the current balance at once, with no count-up when the chip
        // is created.
        displayedBalance = targetBalance;
    }

    private void refreshTarget() {
        float balance = GameController.coinLedger.getTotal();
        if (targetBalance != balance) {
            targetBalance = balance;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Unchecking every frame keeps the chip from staying in the toggled look after a click.
        setChecked(false);
        refreshTarget();

        // Tween displayed balance toward target for coin-like feedback
        if (Math.abs(targetBalance - displayedBalance) > 1f) {
            // Each frame closes delta*10 of the remaining gap. With a gap of 600 and delta 1/60,
            // it moves 100.
            displayedBalance += (targetBalance - displayedBalance) * delta * 10f;
        } else {
            displayedBalance = targetBalance;
        }

        long shown = (long) Math.floor(displayedBalance);
        // The label is reformatted only when the whole-coin value changes, not on every frame.
        if (shown != lastShownBalance) {
            lastShownBalance = shown;
            balanceLabel.setText(Logger.formatNumber(shown));
        }
    }
}
