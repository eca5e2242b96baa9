/*
 * Shows a modal overlay for joining a LAN host found by discovery and asks for a four-character
 * access code when the host requires one. show stores the host, rebuilds the content for it and
 * slides it up from below the stage. hide closes the keyboard, slides the content down and then
 * makes the group invisible. The title label, join button and code field are built once and
 * re-added on every rebuild, updateJoinButton recolors the button as the code is typed, and hosts
 * whose version is not 16 get a message instead of the join button.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import logging.Logger;
import discovery.DiscoveryClient;
import game.sprite.UiIcons;
import net.ixvevel.Pong;

public class JoinByCodeDialog extends Group {

    /**
     * Set by show and read by rebuild, updateJoinButton and the join click, so show must run
     * before any of them.
     */
    private DiscoveryClient.ServerEntry host;

    private final Label titleLabel;
    private final Button joinButton;
    private final TextField codeField;
    private final Table content;

    public JoinByCodeDialog() {
        super();
        // Starts hidden; only show makes it visible.
        setVisible(false);

        Image background = new Image(UiIcons.whiteIcon);
        background.setColor(0, 0, 0, .5f);
        background.setFillParent(true);
        // Clicking the dimmed area outside the dialog closes it.
        background.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        addActor(background);

        titleLabel = new Label(Logger.text("main.JoinGame"), UiIcons.labelStyleLight);
        titleLabel.setAlignment(Align.center);

        joinButton = new Button(UiIcons.skinButtonUp, UiIcons.skinButtonDown);
        joinButton.setColor(WidgetFactory.DARKER);
        joinButton.add(titleLabel);
        joinButton.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                // Joins with whatever the field holds, which is empty for hosts that need no code.
                GameController.joinLanGame(host, codeField.getText());
                Sounds.playClick();
            }
        });

        codeField = new TextField("", UiIcons.textFieldStyle);
        codeField.setAlignment(Align.center);
        // Caps input at 4 characters, the same length updateJoinButton checks for. The message
        // text is only a hint shown while the field is empty.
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
     * Clears and repopulates the content for the current host. The shared field and button are
     * moved into a new inner table, so host must already be set.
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

        Pong pong = host.state.header;

        Label nameLabel = new Label(pong.title, UiIcons.labelStyleLight);
        nameLabel.setTouchable(Touchable.disabled);
        inner.add(nameLabel).padLeft(10);
        inner.row();

        // flag 4 marks a host that asks for an access code
        boolean locked = (pong.flags & 4) == 4;
        if (locked) {
            inner.add(new Label(Logger.text("join.InputCode"), UiIcons.labelStyleSmall)).padLeft(2).row();
            inner.add(codeField).minHeight(50).expandX().padLeft(10).row();
        }
        // Colors the button for the field's current text, which carries over from earlier shows
        // because the field is reused.
        updateJoinButton();

        // 16 is the protocol version this client speaks
        if (pong.version != 16) {
            titleLabel.setText(Logger.format("join.VersionRequired", pong.version));
            inner.add(titleLabel).padTop(10).minHeight(60).width(300);
        }
        else {
            titleLabel.setText(Logger.text("main.JoinGame"));
            // The mismatch branch may have moved the label out of the button, so it is put back
            // before the button is added.
            joinButton.clearChildren();
            joinButton.add(titleLabel);
            inner.add(joinButton).padTop(10).minHeight(60).width(300);
        }
    }

    /**
     * Green means ready. An open host is always green, and a locked host turns green only once 4
     * characters are typed: "12" stays dark, "1234" turns green.
     */
    private void updateJoinButton() {
        boolean locked = (host.state.header.flags & 4) == 4;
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
     * Slides the content below the stage in 0.1 s and hides the group only when the move ends, so
     * the slide is seen. The group must be on a stage.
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

    public void show(DiscoveryClient.ServerEntry host) {
        // A null host is ignored and the dialog stays as it was.
        if (host == null) {
            return;
        }

        this.host = host;
        rebuild();
        setVisible(true);
        // Jumps the content below the stage, then slides it up to 0 in 0.1 s.
        content.addAction(Actions.sequence(
                Actions.moveTo(0, -getStage().getHeight()),
                Actions.moveTo(0, 0, .1f)));
    }

}
