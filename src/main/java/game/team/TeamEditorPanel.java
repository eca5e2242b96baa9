/*
 * Edits one Team object in place. Three grids of option buttons write index values straight into
 * the team and refresh the preview. The text field supplies the handle, and the action button
 * submits. setTeam must run before the panel is shown, because every option's act and submit read
 * the team field. Submit charges for a new team before sending a summary over the session
 * connection, then runs the optional save callback.
 */
package game.team;

import app.game.GameController;
import app.team.Team;
import app.team.TeamSummary;
import logging.Logger;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import store.ui.StoreWindow;

public class TeamEditorPanel extends Table {
    private final TeamPreviewPanel previewPanel;
    private final TextField nameField;
    private final Button actionButton;
    private Team team;
    /**
     * Runs after a submit that sends; null means nothing happens afterwards.
     */
    private Runnable saveCallback;


    public TeamEditorPanel() {
        top().left().defaults().top().left();

        previewPanel = new TeamPreviewPanel();

        nameField = new TextField("", UiIcons.textFieldStyle);
        nameField.setMaxLength(6);
        nameField.setTouchable(Touchable.enabled);
        nameField.setMessageText(Logger.text("team.Name"));

        nameField.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A tap gives the field keyboard focus and also opens the on-screen keyboard
                // explicitly.
                TeamEditorPanel.this.getStage().setKeyboardFocus(nameField);
                nameField.getOnscreenKeyboard().show(true);
            }
        });


        actionButton = new Button(UiIcons.buttonStyleMain);
        actionButton.setColor(WidgetFactory.GREEN);
        actionButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                submit();
            }
        });


        Table options = new Table();
        int i = 0;
        // Adds one button per palette colour and wraps after every eighth. For example, 20 entries
        // give rows of 8, 8 and 4.
        for (byte iconIndex = 0; iconIndex < UiIcons.palette.length; iconIndex++, iconIndex = (byte) iconIndex) {
            options.add(new IconOption(iconIndex)).size(50);
            i++;
            if (i >= 8) {
                options.row();
                i = 0;
            }
        }
        // Starts a new row so the flag options never share a row with the last palette colours.
        options.row();


        // The counter restarts so the flags wrap at eight per row, independently of the grid
        // above.
        i = 0;
        for (byte colorIndex = 0; colorIndex < UiIcons.teamFlags.length; colorIndex++, colorIndex = (byte) colorIndex) {
            options.add(new ColorOption(colorIndex)).size(50);
            i++;
            if (i >= 8) {
                options.row();
                i = 0;
            }
        }

        // Background colour options go in their own table, which is laid out above the foreground
        // and flag grid.
        Table shapeTable = new Table();
        i = 0;
        for (byte iconIndex = 0; iconIndex < UiIcons.paletteReversed.length; iconIndex++, iconIndex = (byte) iconIndex) {
            shapeTable.add(new ShapeOption(iconIndex)).size(50);
            i++;
            if (i >= 8) {
                shapeTable.row();
                i = 0;
            }
        }


        // Vertical order is the title, then the preview with the name field, then the background
        // colours, then the foreground colours and flags, and finally the action button.
        add(WidgetFactory.createStyledLabel(Logger.text("team.Editor"), Align.Light)).spaceBottom(10);
        row();

        Table handle = new Table();
        handle.add(previewPanel).size(50).spaceRight(10);
        handle.add(nameField).height(50).fillX().expandX();
        add(handle).spaceBottom(10).fillX();
        row();

        add(shapeTable).spaceBottom(10);
        row();
        add(options).spaceBottom(10);
        row();

        add(actionButton).height(60);

    }

    private void submit() {

        // A teamId of 0 selects creation: only then is the coin check made and flags set to 1. Any
        // other id saves with flags 2.
        boolean isNew = team.teamId == 0;

        if(isNew) {
            // a new team costs 10 coins
            if (!GameController.coinLedger.canAfford(10)) {
                // When the player can't afford the new team, the store opens and nothing is sent
                // or saved; the option edits already made to the team remain.
                StoreWindow.show(GameController.screenManager.getStage(), "team_editor");
                return;
            }


            GameController.consumeCoins(-10, "team:"+ System.currentTimeMillis());
        }
        // The handle is copied into the team only here, so typing alone never changes the shared
        // Team object.
        team.handle = nameField.getText();

        TeamSummary summary = new TeamSummary();
        // The selected index is used as the summary id and, a few lines below, also as its score.
        summary.id = GameController.selectedIndex;
        summary.team = team;
        summary.flags = (isNew) ? (short) 1 : (short) 2;
        summary.score = summary.id;


        GameController.sessionConnection.sendUnreliable(33, summary);
        // The callback runs right after sending, without waiting for any reply.
        if (saveCallback != null) saveCallback.run();
    }

    /**
     * Binds the panel to the given object itself, so option clicks modify it directly. The action
     * button shows the 10-coin bar and the Create label for teamId 0, and just Save otherwise.
     */
    public void setTeam(Team team) {
        this.team = team;
        previewPanel.setTeam(team);
        nameField.setText(team.handle);

        // Clearing first keeps repeated setTeam calls from stacking labels inside the button.
        actionButton.clearChildren();
        if (team.teamId == 0) {
            actionButton.add(WidgetFactory.createValueBar(10)).spaceRight(10);
            actionButton.add(WidgetFactory.createStyledLabel(Logger.text("team.Create"), Align.Light));
        } else {
            actionButton.add(WidgetFactory.createStyledLabel(Logger.text("hud.Save"), Align.Light));
        }
    }

    public void setSaveCallback(Runnable callback) {
        this.saveCallback = callback;
    }

    /**
     * Sets the foreground colour; each button is tinted with the palette colour at its index.
     */
    private class IconOption extends Button {
        private final byte index;

        public IconOption(byte index) {
            super(UiIcons.buttonStyleMain);
            this.index = index;
            setColor(UiIcons.palette[index]);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    team.foregroundColor = index;
                    previewPanel.refresh();
                }
            });

        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // The checked state is recomputed every frame from the team, so it follows setTeam and
            // clicks alike: only the button whose index equals the current value is checked.
            setChecked(team.foregroundColor == index);
        }
    }

    /**
     * Sets the foreground icon; each button shows the team flag drawable at its index on a darker
     * button.
     */
    private class ColorOption extends Button {
        private final byte index;

        public ColorOption(byte index) {
            super(UiIcons.buttonStyleMain);
            setColor(WidgetFactory.DARKER);
            this.index = index;
            add(WidgetFactory.createPanel(UiIcons.teamFlags[index]));

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    team.foregroundIcon = index;
                    previewPanel.refresh();
                }
            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            setChecked(team.foregroundIcon == index);
        }
    }

    /**
     * Sets the background colour from the reversed palette, the same array TeamPreviewPanel uses
     * to tint its background layer.
     */
    private class ShapeOption extends Button {
        private final byte index;

        public ShapeOption(byte index) {
            super(UiIcons.buttonStyleMain);
            this.index = index;
            setColor(UiIcons.paletteReversed[index]);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    team.backgroundColor = index;
                    previewPanel.refresh();
                }
            });

        }

        @Override
        public void act(float delta) {
            super.act(delta);
            setChecked(team.backgroundColor == index);
        }
    }
}
