/*
 * Round HUD button that opens or closes the chat panel and shows a short-lived bubble with the
 * latest message when its sender is off-screen. The bubble is a child label placed left of the
 * button and run by a show, fade, hide action sequence. The button also hides itself every frame
 * while a selection target or a pending unit exists.
 */
package app.chat;

import app.game.GameController;
import app.hud.GameHud;
import app.chat.ChatEvent;
import app.sound.Sounds;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.Vector3;

import game.entity.GameObject;
import game.sprite.UiIcons;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ChatButton extends Button {

    final Vector3 chatTarget = new Vector3();

    private final Label messageLabel;

    public ChatButton() {
        super(UiIcons.circleUpButton, UiIcons.circleDownButton);

        setSize(60, 60);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.ui.togglePanel(GameHud.HudPanel.CHAT);
                Sounds.playClick();
            }
        });

        Image chatIcon = new Image(UiIcons.chatIcon);
        chatIcon.setScaling(Scaling.contain);
        add(chatIcon).size(30).center();

        // Message text label
        messageLabel = new Label("", UiIcons.labelStyleLight);
        messageLabel.setTouchable(Touchable.disabled);
        messageLabel.setVisible(false);
        messageLabel.setAlignment(Align.right);
        messageLabel.setWidth(200);
        // The width is fixed at 200, so the label sits at x = -220. Its right edge ends 20 units
        // left of the button, and right alignment keeps the text against that gap.
        messageLabel.setPosition(-messageLabel.getWidth() - 20, 25);
        addActor(messageLabel);
    }

    public void showMessageBubble(GameObject object, ChatEvent m) {

        // check if sender is on-screen
        chatTarget.set(object.position.x, 0, object.position.y);
        // chatTarget is one reused vector, and the 2D position goes into x and z before the
        // conversion. The result is compared with the stage size, and only a point strictly inside
        // the stage skips the bubble.
        GameController.world.unprojectToGround(chatTarget);
        float screenW = getStage().getWidth();
        float screenH = getStage().getHeight();
        if (chatTarget.x > 0 && chatTarget.x < screenW && chatTarget.y > 0 && chatTarget.y < screenH) {
            return;
        }

        messageLabel.setText(object.getName() + ": " + m.getDisplayText());
        // Clearing the running actions restarts the sequence. A new message then gets the full 0.1
        // s fade in, 2 s hold and 0.1 s fade out, and an older pending hide cannot cut it short.
        messageLabel.clearActions();

        // animate
        messageLabel.addAction(Actions.sequence(
                Actions.show(),
                Actions.fadeIn(0.1f),
                Actions.delay(2),
                Actions.fadeOut(0.1f),
                Actions.hide())
        );
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Recomputed on every update; true only while selection.current and pendingUnit are
        // both null.
        setVisible(GameController.selection.target == null
                && GameController.pendingUnit == null);
    }
}
