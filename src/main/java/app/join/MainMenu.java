/*
 * Shows a modal story-mode panel for one save, with a start-or-continue button and, when the save
 * has progress, a reset button. openSave looks the save up, rebuilds the panel and slides it up;
 * hide slides it down and then hides the group. The two buttons are created once and added again
 * to a freshly built table on each rebuild, while the confirm dialog is recreated every time. A
 * confirmed reset clears the save's caches, refreshes it and rebuilds, so the buttons follow the
 * refreshed save.
 */
package app.join;

import app.game.GameController;
import app.levels.Level;
import app.sound.Sounds;
import app.ui.hud.ConfirmDialog;
import app.ui.hud.WidgetFactory;
import logging.Logger;
import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.Gdx;

public class MainMenu extends Group {

    private final TextButton continueButton;
    private final TextButton resetButton;
    private final Table table;
    private ConfirmDialog confirmDialog;
    /**
     * Set by openSave; rebuild, saveGame and the reset action all read it, so none of them works
     * before openSave has run.
     */
    private Level save;

    public MainMenu() {
        setVisible(false);
        Image back = new Image(UiIcons.whiteIcon);
        // Half-transparent black backdrop over the whole group; a click on it outside the dialog
        // closes the menu.
        back.setColor(0, 0, 0, 0.5f);
        back.setFillParent(true);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        addActor(back);

        continueButton = new TextButton("", UiIcons.buttonStyleMain);
        continueButton.pad(0, 20, 0, 20);
        continueButton.setColor(WidgetFactory.GREEN);
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                resetButton.setChecked(false);
                saveGame();
                Sounds.playClick();
            }
        });
        resetButton = new TextButton(Logger.text("main.ResetGame"), UiIcons.buttonStyleMain);
        resetButton.setColor(WidgetFactory.DARK_RED);
        resetButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A TextButton toggles its checked state on every click, so it is cleared to keep
                // the button from staying drawn as pressed.
                resetButton.setChecked(false);
                // confirmDialog exists only after rebuild, so this also depends on openSave having
                // run first.
                confirmDialog.showConfirm(Logger.text("main.ResetGame.Confirm"), new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the next frame: rebuild clears the table that holds this dialog,
                        // so the work happens after the dialog's callback has returned rather than
                        // inside it.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                GameController.analytics.broadcast("reset_game");
                                GameController.clearCaches(save.worldName);
                                save.refresh();
                                rebuild();
                            }
                        });
                    }
                });
            }
        });

        table = new Table();
        table.setFillParent(true);
        addActor(table);
    }

    private void rebuild() {
        // Drops the old panel and confirm dialog; the two buttons survive because they are fields
        // and are added again below.
        table.clear();
        String play = Logger.text(save.hasNoProgress() ? "main.StartGame" : "main.ContinueGame");
        continueButton.setText(play);
        Table inner = new Table();
        inner.pad(20);
        table.add(inner);
        Image dialogBack = new Image(UiIcons.skinDialog);
        dialogBack.setFillParent(true);
        dialogBack.setColor(0.4f, 0.4f, 0.4f, 1f);
        inner.addActor(dialogBack);

        Label descriptionLabel = new Label(Logger.text("game.Mode.Story.Description"), UiIcons.labelStyleLight);
        // centre alignment
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);
        descriptionLabel.setTouchable(Touchable.disabled);
        // A fixed 400-pixel width gives the wrapped text a line length to break at.
        inner.add(descriptionLabel).width(400).spaceBottom(20);

        inner.row();
        Table table = new Table();
        table.defaults().height(60);
        inner.add(table);
        table.add(continueButton);
        // A save without progress offers only Start; otherwise Continue is shown with the reset
        // button 10 pixels to its right.
        if (save.hasNoProgress()) {
            continueButton.setText(Logger.text("main.StartGame"));
        } else {
            continueButton.setText(Logger.text("main.ContinueGame"));
            table.add(resetButton).spaceLeft(10);
        }
        confirmDialog = new ConfirmDialog();
        // Sized to the whole stage, so the group must already be on a stage when this runs.
        confirmDialog.setSize(getStage().getWidth(), getStage().getHeight());
        // Added to the outer field table, not the local button table, so the dialog covers the
        // full stage instead of the panel.
        this.table.addActor(confirmDialog);
    }

    public void hide() {
        // Only the table slides out, over 0.1 s; the backdrop is not moved and vanishes with the
        // group once the move ends.
        table.addAction(Actions.sequence(
                Actions.moveTo(0, -getStage().getHeight(), 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                })
        ));
    }

    public void saveGame() {
        GameController.startMapGame(save, GameController.sessionController.securedHost);
    }

    public void openSave(String saveName) {
        // The looked-up level must be non-null, since rebuild calls hasNoProgress on it straight
        // away.
        save = GameController.mapRegistry.find(saveName);
        rebuild();
        setVisible(true);
        // start below the screen and slide up into place
        table.addAction(Actions.sequence(
                Actions.moveTo(0, -getStage().getHeight()),
                Actions.moveTo(0, 0, 0.1f)));
    }
}
