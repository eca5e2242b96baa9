package app.join;

import app.game.GameController;
import app.ui.hud.SlidingPanel;
import app.ui.hud.TextStyle;
import app.ui.hud.WidgetFactory;
import core.Logger;
import game.sprite.UiIcons;
import gdx.Gdx;
import listener.ClickListener;
import scene.Actor;
import scene.InputEvent;
import widget.Button;
import widget.Image;
import widget.Label;
import widget.Link;
import widget.Table;

/**
 * Credits panel with the title, the developer and art lines, and a two-by-two grid of support,
 * rate, email and website links.
 */
public class CreditsScreen extends SlidingPanel {

    @Override
    protected void layoutContent(Table table) {
        Table creditsTable = new Table();
        creditsTable.pad(10);

        // Background
        Image bg = new Image(UiIcons.skinWindow);
        // The background is added with addActor rather than add, so it takes no layout cell. It is
        // added before any cell, so it draws behind them.
        bg.setFillParent(true);
        bg.setColor(WidgetFactory.DARKEST);
        creditsTable.addActor(bg);

        // Credits
        Label titleLabel = WidgetFactory.createStyledLabel(Logger.text("credits.Title"), TextStyle.Light);
        creditsTable.add(titleLabel).row();

        // alignment 1 centers the text
        Label dev = WidgetFactory.createStyledLabel(Logger.text("credits.DevelopedBy"), TextStyle.Light);
        dev.setAlignment(1);
        Label art = WidgetFactory.createStyledLabel(Logger.text("credits.ArtBy"), TextStyle.Light);
        art.setAlignment(1);

        Button support = new Button(UiIcons.buttonStyleMain);
        support.setColor(WidgetFactory.DARKEST);
        support.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                support.setDisabled(false);
                GameController.errorHandler.openSupport();
                GameController.analytics.track("open_support");
            }
        });

        support.add(WidgetFactory.createPanel(UiIcons.discordIcon)).size(20).padLeft(10).padRight(10);
        support.add(WidgetFactory.createStyledLabel(Logger.text("main.Support"), TextStyle.Light)).padBottom(10);

        Button rate = new Button(UiIcons.buttonStyleMain);
        rate.setColor(WidgetFactory.DARKEST);
        rate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                rate.setDisabled(false);
                GameController.analytics.track("open_rate");
                GameController.errorHandler.rate();
            }
        });

        rate.add(WidgetFactory.createPanel(UiIcons.rateIcon)).size(20).padLeft(10).padRight(10);
        rate.add(WidgetFactory.createStyledLabel(Logger.text("main.Rate"), TextStyle.Light)).padBottom(10);

        Actor website = new Link("studio.example", UiIcons.buttonStyleFallback);
        website.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                Gdx.net.openURI("https://studio.example");
            }
        });

        Actor email = new Link("support@studio.example", UiIcons.buttonStyleFallback);
        email.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                Gdx.net.openURI("mailto:support@studio.example");
            }
        });

        Table links = new Table();
        // expand() is the default for every cell in links. The widths below still fix each cell:
        // support and rate are 60 wide with 10 between them.
        links.defaults().expand();
        links.add(support).width(60).expandX();
        links.add(rate).width(60).spaceLeft(10).expandX();
        links.row();
        // The second row puts email under support and website under rate, each 20 wide with 20
        // below them.
        links.add(email).width(20).spaceLeft(10).spaceBottom(20);
        links.add(website).width(20).spaceBottom(20);

        Table credits = new Table();
        credits.pad(20);
        // Cell spacing uses the larger of the adjoining values. dev has spaceBottom 0 and art has
        // spaceTop 40, so the gap between them is 40.
        credits.add(dev).spaceTop(10).spaceBottom(0).row();
        credits.add(art).spaceTop(40).row();
        credits.add(links).spaceTop(10).expandX().center();
        credits.row();
        // padTop 30 keeps the credits block clear of the title row.
        creditsTable.add(credits).padTop(30);
        // expand lets creditsTable take all free space in the panel's table.
        table.add(creditsTable).expand();
    }
}
