/*
 * Presents a framed sliding panel with a title and a login button that calls the billing client's
 * login. layoutContent wraps the shared content table in a padded outer table drawn over a dialog
 * frame, then fills it with the login section. hide only slides the panel out.
 */
package store.ui;

import app.game.GameController;
import app.ui.hud.Align;
import app.ui.hud.SlidingPanel;
import app.ui.hud.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.sprite.UiIcons;
import logging.Logger;

/**
 * Slide-in panel asking the player to log in.
 */
public class LoginPanel extends SlidingPanel {

    private final Table content = new Table();

    private void addLoginSection() {
        // Cleared first so that a repeated layout pass does not append a second title and button
        // to the same table.
        content.clearChildren();

        Label title = WidgetFactory.createStyledLabel(Logger.translate("store.Login.Title"), Align.Light);
        TextButton loginButton = new TextButton(Logger.translate("store.Login.Action"), UiIcons.buttonStyleMain);
        loginButton.setColor(WidgetFactory.GREEN);
        loginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                GameController.purchases.login();
            }
        });
        content.add(title);
        content.row();
        content.add(loginButton).height(60f).spaceTop(20f);
    }

    @Override
    protected void layoutContent(Table table) {
        Table outer = new Table();
        outer.pad(30f);
        table.add(outer);

        // Framed content area
        Image frame = new Image(UiIcons.skinDialog);
        // The frame is added as a plain child before the content cell, so it fills the outer table
        // and draws underneath the title and button.
        frame.setFillParent(true);
        frame.setColor(WidgetFactory.DARKER);
        outer.addActor(frame);
        outer.add(content);

        // Populate sections
        addLoginSection();
    }

    public void hide() {
        slideOut();
    }
}
