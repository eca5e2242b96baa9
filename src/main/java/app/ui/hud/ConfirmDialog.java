/*
 * A yes/no dialog built on SlidingPanel. SlidingPanel calls layoutContent once, on the first
 * slideIn, and it builds a padded panel with a dark background around optionsGroup. Each
 * showConfirm clears and refills optionsGroup with wrapped text and two buttons, then slides the
 * dialog in. The Yes button only runs onConfirm and does not slide the dialog out. The No button
 * slides it out.
 */
package app.ui.hud;

import logging.Logger;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.sprite.UiIcons;

public class ConfirmDialog extends SlidingPanel {
    /**
     * The same table is reused for every confirmation, so showConfirm must clear it first or old
     * text and buttons would stack up.
     */
    private final Table optionsGroup = new Table();

    @Override
    protected void layoutContent(Table overlay) {
        Table panel = new Table();
        panel.pad(30);
        overlay.add(panel);

        // Background for the whole panel.
        Image back = new Image(UiIcons.skinDialog);
        // Added with addActor rather than add, so the image sits outside the table layout and
        // fills the panel behind the content.
        back.setFillParent(true);
        back.setColor(WidgetFactory.DARKER);
        panel.addActor(back);

        // Content part.
        panel.add(optionsGroup);
    }

    public void showConfirm(String text, final Runnable onConfirm) {
        // Removes the previous question and buttons.
        optionsGroup.clear();

        // Description text.
        Label label = WidgetFactory.createStyledLabel(text, Align.Light);
        // The value 1 is libgdx's center alignment bit.
        label.setAlignment(1);
        label.setWrap(true);

        // Buttons.
        Actor yes = new TextButton(Logger.text("hud.Yes"), UiIcons.buttonStyleMain);
        yes.setColor(WidgetFactory.DARKER);
        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing the dialog is left to the callback, for example through hide().
                onConfirm.run();
            }
        });
        Actor no = new TextButton(Logger.text("hud.No"), UiIcons.buttonStyleMain);
        no.setColor(WidgetFactory.DARKER);
        no.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slideOut();
            }
        });
        Table choices = new Table();
        choices.add(yes).height(60).spaceRight(20);
        choices.add(no).height(60);

        // Fill up the content and choices group.
        optionsGroup.add(label).align(1).width(400).spaceBottom(20).fillX();
        optionsGroup.row();
        optionsGroup.add(choices);

        // Later calls skip layout, because SlidingPanel only lays out content on the first
        // slideIn.
        slideIn();
    }

    /**
     * Closes the dialog (TeamScreen's confirm callbacks).
     */
    public void hide() {
        slideOut();
    }
}
