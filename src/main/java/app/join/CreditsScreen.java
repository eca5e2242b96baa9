/*
 * Builds the credits panel for a sliding panel: a dark window image stretched behind a title,
 * developer and art lines, and a two-by-two grid of link buttons. The widgets nest from the
 * buttons into a links table, then a credits table, then creditsTable, which fills the table
 * handed to layoutContent. The support and rate buttons pass clicks to GameController's error
 * handler and analytics. The website and email buttons open URIs through Gdx.net.
 */
package app.join;

import app.game.GameController;
import app.ui.hud.SlidingPanel;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import logging.Logger;
import game.sprite.UiIcons;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class CreditsScreen extends SlidingPanel {

    @Override
    protected void layoutContent(Table table) {
        Table creditsTable = new Table();
        creditsTable.pad(10);

        // Background
        Image bg = new Image(UiIcons.skinWindow);
        // The background is added with addActor rather than add, so it takes no cell. Because it
        // is the first child, it is drawn behind every row, and setFillParent keeps it sized to
        // creditsTable.
        bg.setFillParent(true);
        bg.setColor(WidgetFactory.DARKEST);
        creditsTable.addActor(bg);

        // Credits
        Label titleLabel = WidgetFactory.createStyledLabel(Logger.text("credits.Title"), Align.Light);
        // row() ends the title row, so the credits table added further down sits beneath the
        // title.
        creditsTable.add(titleLabel).row();

        // alignment 1 centers the text
        Label dev = WidgetFactory.createStyledLabel(Logger.text("credits.DevelopedBy"), Align.Light);
        dev.setAlignment(1);
        Label art = WidgetFactory.createStyledLabel(Logger.text("credits.ArtBy"), Align.Light);
        art.setAlignment(1);

        Button support = new Button(UiIcons.buttonStyleMain);
        support.setColor(WidgetFactory.DARKEST);
        support.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                // A Button flips its checked state on every click. Setting it back to false here
                // keeps it from staying in the checked look after each press.
                support.setChecked(false);
                GameController.errorHandler.openSupport();
                GameController.analytics.broadcast("open_support");
            }
        });

        // Each button is itself a table with two cells: a 20 by 20 icon with 10 on either side,
        // then the label lifted by padBottom(10).
        support.add(WidgetFactory.createPanel(UiIcons.discordIcon)).size(20).padLeft(10).padRight(10);
        support.add(WidgetFactory.createStyledLabel(Logger.text("main.Support"), Align.Light)).padBottom(10);

        Button rate = new Button(UiIcons.buttonStyleMain);
        rate.setColor(WidgetFactory.DARKEST);
        rate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                rate.setChecked(false);
                GameController.analytics.broadcast("open_rate");
                GameController.errorHandler.rate();
            }
        });

        rate.add(WidgetFactory.createPanel(UiIcons.rateIcon)).size(20).padLeft(10).padRight(10);
        rate.add(WidgetFactory.createStyledLabel(Logger.text("main.Rate"), Align.Light)).padBottom(10);

        // The variable is typed as Actor because only addListener is needed afterwards.
        Actor website = new TextButton("studio.example", UiIcons.buttonStyleFallback);
        website.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                Gdx.net.openURI("https://studio.example");
            }
        });

        Actor email = new TextButton("support@studio.example", UiIcons.buttonStyleFallback);
        email.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                Gdx.net.openURI("mailto:support@studio.example");
            }
        });

        Table links = new Table();
        // expand() is the default for every cell in links. Each cell is as wide as its button:
        // support and rate with 10 between them.
        links.defaults().expand();
        links.add(support).expandX();
        links.add(rate).spaceLeft(10).expandX();
        links.row();
        // The second row puts email under support and website under rate, with 20
        // below them.
        links.add(email).spaceLeft(10).spaceBottom(20);
        links.add(website).spaceBottom(20);

        Table credits = new Table();
        // pad(20) gives an inner margin around the credit lines and the links. padTop(30) further
        // down separates the whole block from the title.
        credits.pad(20);
        credits.add(dev).spaceTop(10).spaceBottom(0).row();
        credits.add(art).spaceTop(40).row();
        credits.add(links).spaceTop(10).expandX().center();
        credits.row();
        creditsTable.add(credits).padTop(30);
        // expand() gives creditsTable all the space left in the panel's table, and it is centred
        // there by default.
        table.add(creditsTable).expand();
    }
}
