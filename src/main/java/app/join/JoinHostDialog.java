/*
 * Shows a modal overlay for joining a host from the host list, optionally with a four-character
 * access code. HostListScreen calls show for locked hosts, and show stores the host and rejects
 * one without a world by reporting an error. Otherwise show rebuilds the content and slides it up
 * from below the stage. The join button passes the host and the typed code to joinMapGame, hide
 * slides the content away before hiding the group, and updateJoinButton turns the button green
 * once the code is complete or no code is needed.
 */
package app.join;

import app.game.GameController;
import app.sound.Sounds;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.hud.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import logging.Logger;
import game.sprite.UiIcons;
import server.ServerInfo;

public class JoinHostDialog extends Group {

    /**
     * Set by show and read by rebuild, updateJoinButton and the join click.
     */
    private ServerInfo host;

    private final Label titleLabel;
    private final Button joinButton;
    private final TextField codeField;
    private final Table content;

    public JoinHostDialog() {
        super();
        // Starts hidden; only show makes it visible.
        setVisible(false);

        Image background = new Image(UiIcons.whiteIcon);
        background.setColor(0, 0, 0, .5f);
        background.setFillParent(true);
        // Clicking the dimmed area around the dialog closes it.
        background.addListener(new ClickListener() {
             @Override public void clicked(InputEvent event, float x, float y) {
                 hide();
             }
        });
        addActor(background);

        titleLabel = new Label(Logger.text("main.JoinGame"), UiIcons.labelStyleLight);

        joinButton = new Button(UiIcons.skinButtonUp, UiIcons.skinButtonDown);
        joinButton.setColor(.3f, .3f, .3f, 1);
        joinButton.add(titleLabel).fill();
        joinButton.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                // Joins with whatever the field holds, even fewer than 4 characters.
                GameController.joinMapGame(host, codeField.getText());
                Sounds.playClick();
            }
        });

        codeField = new TextField("", UiIcons.textFieldStyle);
        codeField.setAlignment(Align.center);
        // Caps input at 4 characters, the length updateJoinButton checks for.
        codeField.setMaxLength(4);
        codeField.setMessageText("0000");
        codeField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField input, char c) {
                updateJoinButton();
            }
        });

        content = new Table();
        content.setFillParent(true);
        addActor(content);
    }

    /**
     * Clears and repopulates the content for the current host, moving the shared field and button
     * into a new inner table. Unlike JoinByCodeDialog, the join button is added whatever the
     * host's version.
     */
    private void rebuild() {
        content.clearChildren();
        Table inner = new Table();
        inner.defaults().space(15);
        content.add(inner);

        // Tapping the dialog panel itself hides the on-screen keyboard without closing the dialog.
        ClickListener dismissKeyboard = new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                codeField.getOnscreenKeyboard().show(false);
            }
        };

        Image dialogBackground = new Image(UiIcons.skinDialog);
        dialogBackground.addListener(dismissKeyboard);
        dialogBackground.setFillParent(true);
        dialogBackground.setColor(.4f, .4f, .4f, 1);
        inner.addActor(dialogBackground);

        Label nameLabel = new Label(host.pong.title, UiIcons.labelStyleLight);
        nameLabel.setTouchable(Touchable.disabled);
        inner.add(nameLabel).padLeft(10);
        inner.row();

        // flag 4 marks a host that asks for an access code
        boolean locked = (host.pong.flags & 4) == 4;
        if (locked) {
            inner.add(new Label(Logger.text("join.InputCode"), UiIcons.labelStyleSmall)).padLeft(2).row();
            inner.add(codeField).minHeight(50).expandX().padLeft(10).row();
        }
        titleLabel.setText(Logger.text("main.JoinGame"));
        inner.add(joinButton).padTop(10).minHeight(60).width(300);
        // Runs after the button is placed, so it colors it for whatever code text remains from an
        // earlier show.
        updateJoinButton();
    }

    private void updateJoinButton() {
        // An open host is always green. A locked host stays dark until 4 characters are typed, so
        // "123" is dark and "1234" is green.
        boolean locked = (host.pong.flags & 4) == 4;
        if (locked) {
            if (codeField.getText().length() < 4) {
                joinButton.setColor(WidgetFactory.DARKER);
            }
            else {
                joinButton.setColor(WidgetFactory.GREEN);
            }
        }
        else {
            joinButton.setColor(WidgetFactory.GREEN);
        }
    }

    /**
     * Slides the content below the stage in 0.1 s and hides the group only after the move, so the
     * slide is seen.
     */
    public void hide() {
        this.codeField.getOnscreenKeyboard().show(false);
        content.addAction(Actions.sequence(
                Actions.moveTo(0, -getStage().getHeight(), .1f),
                Actions.run(new Runnable() {
                    @Override public void run() {
                        setVisible(false);
                    }
                })));
    }

    public void show(ServerInfo host) {
        this.host = host;
        // The host is stored before this check. A host without a world is reported to the error
        // handler as an IllegalStateException and the dialog is not shown.
        if (host.pong.world == null) {
            GameController.errorHandler.report(new IllegalStateException("Host " + host.pong + "world=null"));
            return;
        }

        rebuild();
        setVisible(true);
        // Jumps the content below the stage, then slides it up to 0 in 0.1 s.
        content.addAction(Actions.sequence(
                Actions.moveTo(0, -getStage().getHeight()),
                Actions.moveTo(0, 0, .1f)));
    }
}
