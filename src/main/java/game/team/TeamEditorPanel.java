package game.team;

import app.game.GameController;
import app.team.Team;
import app.team.TeamSummary;
import app.text.Logger;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import k1.InputEvent;
import k1.Touchable;
import m1.Button;
import m1.Table;
import m1.TextField;
import n1.ClickListener;
import store.ui.StoreWindow;

/**
 * Editor for a team's name, flag and colours. Option buttons write directly into the Team given to
 * setTeam, so setTeam must run before the panel is drawn or clicked.
 */
public class TeamEditorPanel extends Table {
    private final TeamPreviewPanel previewPanel;
    private final TextField nameField;
    private final Button actionButton;
    private Team team;
    private Runnable saveCallback;


    public TeamEditorPanel() {
        W1().K1().A1().O().p();

        previewPanel = new TeamPreviewPanel();

        nameField = new TextField("", UiIcons.textFieldStyle);
        nameField.w1(6);
        nameField.K0(Touchable.enabled);
        nameField.x1(Logger.text("team.Name"));

        nameField.B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                TeamEditorPanel.this.Y().p0(nameField);
                nameField.j1().a(true);
            }
        });


        actionButton = new Button(UiIcons.buttonStyleMain);
        actionButton.x0(WidgetFactory.GREEN);
        actionButton.B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                submit();
            }
        });


        Table options = new Table();
        int i = 0;
        // Indices are bytes, so each array must hold at most 127 entries. Rows wrap after every 8
        // buttons, and the counter restarts for each section.
        for (byte iconIndex = 0; iconIndex < UiIcons.palette.length; iconIndex++, iconIndex = (byte) iconIndex) {
            options.q1(new IconOption(iconIndex)).E(50);
            i++;
            if (i >= 8) {
                options.T1();
                i = 0;
            }
        }
        // Ends the palette rows so the flag options start on a new row.
        options.T1();


        i = 0;
        // Flag options come from teamFlags and write foregroundIcon.
        for (byte colorIndex = 0; colorIndex < UiIcons.teamFlags.length; colorIndex++, colorIndex = (byte) colorIndex) {
            options.q1(new ColorOption(colorIndex)).E(50);
            i++;
            if (i >= 8) {
                options.T1();
                i = 0;
            }
        }

        // Background options come from paletteReversed.
        Table shapeTable = new Table();
        i = 0;
        for (byte iconIndex = 0; iconIndex < UiIcons.paletteReversed.length; iconIndex++, iconIndex = (byte) iconIndex) {
            shapeTable.q1(new ShapeOption(iconIndex)).E(50);
            i++;
            if (i >= 8) {
                options.T1();
                i = 0;
            }
        }


        q1(WidgetFactory.createStyledLabel(Logger.text("team.Editor"), Align.Light)).K(10);
        T1();

        Table handle = new Table();
        handle.q1(previewPanel).E(50).M(10);
        handle.q1(nameField).n(50).k().h();
        q1(handle).K(10).k();
        T1();

        q1(shapeTable).K(10);
        T1();
        q1(options).K(10);
        T1();

        q1(actionButton).n(60);

    }

    private void submit() {

        // A team id of 0 marks a team that is not yet created; only those are charged.
        boolean isNew = team.teamId == 0;

        if(isNew) {
            // a new team costs 10 coins
            if (!GameController.coinLedger.canAfford(10)) {
                // Not enough coins: the store opens, tagged with this screen, and no request is
                // sent.
                StoreWindow.show(GameController.screenManager.getStage(), "team_editor");
                return;
            }


            // The timestamp gives each charge a distinct reason string.
            GameController.consumeCoins(-10, "team:"+ System.currentTimeMillis());
        }
        // Only the name is read at submit time; the option buttons have already written the other
        // fields.
        team.handle = nameField.k1();

        TeamSummary summary = new TeamSummary();
        summary.senderId = GameController.selectedIndex;
        summary.team = team;
        // Flag 1 for a new team, 2 for an existing one.
        summary.flags = (isNew) ? (short) 1 : (short) 2;
        summary.score = summary.senderId;


        // Message 33 carries every team request. It is sent unreliably, and the callback runs
        // without waiting for a reply.
        GameController.sessionConnection.sendUnreliable(33, summary);
        if (saveCallback != null) saveCallback.run();
    }

    /**
     * Stores the object itself, which the preview also shares, so option clicks show after
     * refresh().
     */
    public void setTeam(Team team) {
        this.team = team;
        previewPanel.setTeam(team);
        nameField.A1(team.handle);

        actionButton.W0();
        // New teams get a value bar plus a Create label; existing ones get a Save label.
        if (team.teamId == 0) {
            actionButton.q1(WidgetFactory.createValueBar(50)).M(10);
            actionButton.q1(WidgetFactory.createStyledLabel(Logger.text("team.Create"), Align.Light));
        } else {
            actionButton.q1(WidgetFactory.createStyledLabel(Logger.text("hud.Save"), Align.Light));
        }
    }

    public void setSaveCallback(Runnable callback) {
        this.saveCallback = callback;
    }

    /**
     * Writes its palette index into foregroundColor.
     */
    private class IconOption extends Button {
        private final byte index;

        public IconOption(byte index) {
            super(UiIcons.buttonStyleMain);
            this.index = index;
            x0(UiIcons.palette[index]);

            B(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    team.foregroundColor = index;
                    previewPanel.refresh();
                }
            });

        }

        @Override
        public void x(float delta) {
            super.x(delta);
            // Every frame, passes whether this option matches the team's current value.
            d2(team.foregroundColor == index);
        }
    }

    /**
     * Writes its teamFlags index into foregroundIcon.
     */
    private class ColorOption extends Button {
        private final byte index;

        public ColorOption(byte index) {
            super(UiIcons.buttonStyleMain);
            x0(WidgetFactory.DARKER);
            this.index = index;
            q1(WidgetFactory.createPanel(UiIcons.teamFlags[index]));

            B(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    team.foregroundIcon = index;
                    previewPanel.refresh();
                }
            });
        }

        @Override
        public void x(float delta) {
            super.x(delta);
            d2(team.foregroundIcon == index);
        }
    }

    /**
     * Writes its paletteReversed index into backgroundColor.
     */
    private class ShapeOption extends Button {
        private final byte index;

        public ShapeOption(byte index) {
            super(UiIcons.buttonStyleMain);
            this.index = index;
            x0(UiIcons.paletteReversed[index]);

            B(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    team.backgroundColor = index;
                    previewPanel.refresh();
                }
            });

        }

        @Override
        public void x(float delta) {
            super.x(delta);
            d2(team.backgroundColor == index);
        }
    }
}
