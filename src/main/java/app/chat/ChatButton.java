package app.chat;

import app.game.GameController;
import app.hud.GameHud;
import app.net.ChatMessage;
import app.sound.Sounds;

import g1.k_2;

import game.entity.GameObject;
import game.sprite.UiIcons;

import k1.i_2;

import o1.u_2;

public class ChatButton extends m1.a_2 {

    final k_2 chatTarget = new k_2();

    private final m1.f_2 messageLabel;

    public ChatButton() {
        super(UiIcons.circleUpButton, UiIcons.circleDownButton);

        I0(60, 60);

        B(new n1.d_2() {
            @Override
            public void l(k1.f_2 event, float x, float y) {
                // Each tap toggles the chat panel rather than only opening it.
                GameController.ui.togglePanel(GameHud.HudPanel.CHAT);
                Sounds.playClick();
            }
        });

        m1.d_2 chatIcon = new m1.d_2(UiIcons.chatIcon);
        chatIcon.X0(u_2.c);
        q1(chatIcon).E(30).c();

        // Message text label
        messageLabel = new m1.f_2("", UiIcons.labelStyleLight);
        messageLabel.K0(i_2.disabled);
        messageLabel.M0(false);
        messageLabel.Z0(16);
        messageLabel.N0(200);
        messageLabel.D0(-messageLabel.b0() - 20, 25);
        S0(messageLabel);
    }

    public void showMessageBubble(GameObject object, ChatMessage m) {

        // check if sender is on-screen
        chatTarget.l(object.position.o, 0, object.position.p);
        // chatTarget is a reused field, so no new vector is allocated per message.
        GameController.world.L(chatTarget);
        float screenW = Y().l0();
        float screenH = Y().i0();
        // Only senders outside the screen bounds get a bubble; a point exactly on an edge counts
        // as outside.
        if (chatTarget.o > 0 && chatTarget.o < screenW && chatTarget.p > 0 && chatTarget.p < screenH) {
            return;
        }

        // The label text is replaced, so only the latest message shows.
        messageLabel.e1(object.getName() + ": " + m.getDisplayText());
        messageLabel.E();

        // animate
        messageLabel.y(l1.a_2.x(
                l1.a_2.z(),
                l1.a_2.f(0.1f),
                l1.a_2.d(2),
                l1.a_2.g(0.1f),
                l1.a_2.h())
        );
    }

    @Override
    public void x(float delta) {
        super.x(delta);

        // Recomputed on every update; true only while particleSystem.current and pendingUnit are
        // both null.
        M0(GameController.particleSystem.current == null
                && GameController.pendingUnit == null);
    }
}
