package editor;

import game.data.Unit;
import app.dna.DnaRegistry;
import app.game.GameController;
import k1.InputEvent;
import k1.Stage;
import m1.Button;
import m1.Image;
import m1.Label;
import m1.Table;
import net.soltetix.MessageSink;
import n1.ClickListener;
import game.sprite.UiIcons;
import store.ui.StoreWindow;
import text.Logger;
import app.ui.hud.Align;
import app.ui.hud.ConfirmDialog;
import app.ui.hud.WidgetFactory;

/**
 * A dialog that asks the player to spend coins to unlock a character. If the
 * player cannot afford the unlock, the store window is opened instead.
 */
public class BuyCharDialog extends ConfirmDialog {

    /**
     * At most one dialog lives here; show replaces any earlier one and onHidden clears it.
     */
    private static BuyCharDialog instance;

    private final Table content = new Table();

    private BuyCharDialog(float w, float h) {
        super();
        I0(w, h);
        M0(false);
    }

    public static BuyCharDialog show(Stage stage, Unit character, Runnable onEnter) {
        if (instance != null) {
            instance.r0();
        }
        instance = new BuyCharDialog(stage.l0(), stage.i0());
        stage.S(instance);

        // Content is built after the dialog is on the stage, and buildContent ends by sliding it
        // in.
        instance.buildContent(character, onEnter);
        GameController.analytics.log("show_buy_char");
        return instance;
    }

    @Override
    protected void layoutContent(Table table) {
        final Table background = new Table();
        background.M1(30);
        table.q1(background);

        final Image backdrop = new Image(UiIcons.skinDialog);
        backdrop.U0(true);
        backdrop.setColor(WidgetFactory.DARKER);
        background.S0(backdrop);

        background.q1(content);
    }

    @Override
    protected void onHidden() {
        super.onHidden();

        // Clearing the field lets the next show start with no instance to replace.
        if (instance != null) {
            instance.r0();
            instance = null;
        }
    }

    protected void buildContent( final Unit q,  final Runnable r)
    {
        content.D();

        String infoText = Logger.format("store.Unlock.Char.Message", DnaRegistry.getDisplayName(q.visible));

        Image characterImage = WidgetFactory.createPanel(GameController.localPlayer.getSprite(q));

        Label messageLabel = WidgetFactory.createStyledLabel(infoText,Align.Light);
        messageLabel.Z0(1);
        messageLabel.g1(true);

        Image starImage = new Image(UiIcons.tokenIcon);
        Label starLabel = WidgetFactory.createStyledLabel(Logger.format("store.Unlock.Char.Button", q.actionCount), Align.Light);

        final Button buyButton = new Button(UiIcons.buttonStyleMain);
        buyButton.Q1(10).P1(10);
        buyButton.setColor(WidgetFactory.GREEN);
        buyButton.q1(starImage).E(20).M(10);
        buyButton.q1(starLabel).p();

        buyButton.B(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                buyButton.d2(false);
                // Once the price is affordable, the dialog slides out whether or not consumeCoins
                // succeeds; onEnter runs only on success.
                if (GameController.coinLedger.canAfford(q.actionCount)) {
                    // The price goes in negated, under the same "dna:" key that the editor's
                    // ownership checks read.
                    if (GameController.consumeCoins(-q.actionCount, "dna:" + q.visible)) {
                        GameController.analytics.log( "buy_char", new MessageSink.KeyValue("dna", q.name) );
                        r.run();
                    }
                    slideOut();
                } else {
                    // If the player cannot afford the price, the dialog stays and the store window
                    // is shown instead.
                    StoreWindow.show(getStage(), "buy_char");
                }
            }
        });

        Table buyColumn = new Table();
        buyColumn.q1(buyButton).n(60);
        content.q1(characterImage).K(20).E(50).B();
        content.q1(messageLabel).b(1).P(400).K(20).k();
        content.T1();
        content.q1(buyColumn);

        slideIn();
    }
}
