/*
 * Handles ReactEvent packets and applies each reaction to the unit with the event's id, creating
 * that unit if needed. Reaction 21 is dropped. For the selected unit, some reactions first show
 * HUD messages or toasts, and reaction 26 ends handling there. The target id then picks the target
 * unit, and an unknown target drops the event.
 */
package net.dortara;

import app.event.ReactEvent;
import app.game.GameController;
import app.hud.GameHud;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import logging.Logger;
import game.entity.GameObject;

public class ServerMessageHandler implements Dispatcher<ReactEvent> {
    @Override
    public ReactEvent create() {
        return new ReactEvent();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, ReactEvent event) {
        byte reaction = event.reaction;
        if (reaction == 21) {
            return; // ignore
        }
        if (event.id == GameController.selectedIndex) {
            GameHud hud = GameController.ui;
            // Without a HUD, an event for the selected unit is dropped entirely, including the
            // command at the end.
            if (hud == null) {
                return;
            }
            // Reaction 26 returns after the message, so no command is sent to the unit.
            if (reaction == 26) {
                hud.showMessage("purchase_required");
                return;
            }
            if (reaction == 28) {
                // These are separate if checks, but one reaction value can match at most one of
                // them. Every case after 26 still reaches the command below.
                hud.debugPanel.showToast(Logger.messages.get("message.Overburden"), 1.5f, 10f);
            }
            if (event.reaction == 34) {
                GameController.ui.debugPanel.showToast(Logger.messages.get("message.Ranked"), 2.5f, 10f);
            }
            if (event.reaction == 38) {
                GameController.ui.debugPanel.showToast(Logger.messages.get("message.Unauthorized"), 2, 10f);
            }
            if (event.reaction == 40) {
                GameController.ui.debugPanel.showToast(Logger.messages.get("message.TeamRequired"), 2, 10f);
            }
            if (event.reaction == 39) {
                GameController.ui.debugPanel.showToast(Logger.messages.get("message.Shielded"), 2, 10f);
            }
            if (event.reaction == 14) {
                GameController.analytics.broadcast("dead");
                GameController.ui.resetPanel();
            }
            if (event.reaction == 17) {
                GameController.spawnUnit.children.clearAll();
            }
        }
        int targetId = event.targetId;
        GameObject target;
        // A negative targetId means no target. A non-negative id that matches no known unit drops
        // the event without sending a command.
        if (targetId < 0) {
            target = null;
        } else {
            target = GameController.getUnitById(targetId);
            if (target == null) {
                return;
            }
        }
        // getOrCreateUnit makes sure a unit exists for event.id before the reaction and target are
        // sent to it.
        GameController.getOrCreateUnit(event.id).sendCommand(event.reaction, target);
    }
}
