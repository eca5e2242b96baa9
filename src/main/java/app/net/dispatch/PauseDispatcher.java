/*
 * Stores the message flag in GameController.inSession and then updates the HUD. When the flag is
 * set and hasSession() is false, it shows the "hud.Paused" toast. When the flag is clear, it hides
 * the debug panel.
 */
package app.net.dispatch;

import logging.Logger;
import app.game.GameController;
import app.hud.GameHud;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import net.ixvevel.Flag;

public class PauseDispatcher implements Dispatcher<Flag> {

    @Override
    public Flag create() {
        return new Flag();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, Flag flag) {
        // The assignment both stores the flag globally and keeps it locally for the branch below.
        boolean paused = GameController.inSession = flag.enabled;
        GameHud hud = GameController.ui;
        // Without a HUD, only the stored flag changes.
        if (hud != null) {
            if (paused) {
                if (!GameController.hasSession()) {
                    GameController.ui.debugPanel.showToast(Logger.text("hud.Paused"), 60.0F, 0.0F);
                }
            } else {
                hud.debugPanel.hide();
            }
        }
    }
}
