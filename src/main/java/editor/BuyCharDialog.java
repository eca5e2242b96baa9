/*
 * Shows a single offer to unlock a character for coins. show removes any dialog still held in the
 * static instance, creates one sized to the stage, adds it and fills it via buildContent, which
 * ends by sliding it in; onHidden drops the instance again. The buy button calls
 * GameController.consumeCoins when the ledger can afford the unit's actionCount, and runs the
 * caller's callback when that returns true; otherwise it opens the store window.
 */
package editor;

import game.data.Unit;
import app.dna.DnaRegistry;
import app.game.GameController;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import net.soltetix.MessageSink;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.sprite.UiIcons;
import store.ui.StoreWindow;
import logging.Logger;
import app.ui.hud.Align;
import app.ui.hud.ConfirmDialog;
import app.ui.hud.WidgetFactory;

/**
 * A dialog that asks the player to spend coins to unlock a character. If the
 * player cannot afford the unlock, the store window is opened instead.
 */
public class BuyCharDialog extends ConfirmDialog {

    /**
     * Holds the dialog currently on stage, so a second show replaces it instead of stacking; reset
     * to null in onHidden.
     */
    private static BuyCharDialog instance;

    private final Table content = new Table();

    private BuyCharDialog(float w, float h) {
        super();
        setSize(w, h);
        setVisible(false);
    }

    public static BuyCharDialog show(Stage stage, Unit character, Runnable onEnter) {
        if (instance != null) {
            instance.remove();
        }
        instance = new BuyCharDialog(stage.getWidth(), stage.getHeight());
        stage.addActor(instance);

        instance.buildContent(character, onEnter);
        GameController.analytics.broadcast("show_buy_char");
        return instance;
    }

    @Override
    protected void layoutContent(Table table) {
        final Table background = new Table();
        background.pad(30);
        table.add(background);

        final Image backdrop = new Image(UiIcons.skinDialog);
        backdrop.setFillParent(true);
        backdrop.setColor(WidgetFactory.DARKER);
        // Added as a plain actor rather than a cell, so with setFillParent it stretches behind the
        // padded content.
        background.addActor(backdrop);

        background.add(content);
    }

    @Override
    protected void onHidden() {
        super.onHidden();

        if (instance != null) {
            instance.remove();
            instance = null;
        }
    }

    protected void buildContent( final Unit q,  final Runnable r)
    {
        content.clear();

        String infoText = Logger.format("store.Unlock.Char.Message", DnaRegistry.getDisplayName(q.id));

        Image characterImage = WidgetFactory.createPanel(GameController.localPlayer.getSprite(q));

        Label messageLabel = WidgetFactory.createStyledLabel(infoText,Align.Light);
        // 1 is libGDX's Align.center value; setWrap lets the 400-wide cell below break long names
        // onto more lines.
        messageLabel.setAlignment(1);
        messageLabel.setWrap(true);

        Image starImage = new Image(UiIcons.tokenIcon);
        Label starLabel = WidgetFactory.createStyledLabel(Logger.format("store.Unlock.Char.Button", q.actionCount), Align.Light);

        final Button buyButton = new Button(UiIcons.buttonStyleMain);
        buyButton.padRight(10).padLeft(10);
        buyButton.setColor(WidgetFactory.GREEN);
        buyButton.add(starImage).size(20).spaceRight(10);
        buyButton.add(starLabel).left();

        buyButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clears the toggle state Button sets on click, so the button does not stay
                // pressed.
                buyButton.setChecked(false);
                if (GameController.coinLedger.canAfford(q.actionCount)) {
                    // The amount is passed negated, so an actionCount of 50 goes in as -50. The
                    // key "dna:" plus the id is the same one CharStatsPanel and CharEditorScreen
                    // look up in coinLedger to decide ownership.
                    if (GameController.consumeCoins(-q.actionCount, "dna:" + q.id)) {
                        GameController.analytics.broadcast( "buy_char", new MessageSink.KeyValue("dna", q.name) );
                        r.run();
                    }
                    // Runs whether or not consumeCoins succeeded, so an affordable click always
                    // closes the dialog; only the callback depends on the result.
                    slideOut();
                } else {
                    StoreWindow.show(getStage(), "buy_char");
                }
            }
        });

        Table buyColumn = new Table();
        buyColumn.add(buyButton).height(60);
        content.add(characterImage).spaceBottom(20).size(50).row();
        content.add(messageLabel).align(1).width(400).spaceBottom(20).fillX();
        content.row();
        content.add(buyColumn);

        slideIn();
    }
}
