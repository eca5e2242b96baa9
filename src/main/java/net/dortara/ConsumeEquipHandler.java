/*
 * Handles ObjectiveEvent packets. create supplies an empty event for the network layer to fill,
 * and dispatch forwards every event to GameController. For the selected unit, reaction 29 shows a
 * consume message naming the item and clears the selection. Any other reaction tries an unlock
 * with the unit data looked up by dnaId.
 */
package net.dortara;

import app.dna.DnaRegistry;
import app.event.ObjectiveEvent;
import app.game.GameController;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import logging.Logger;
import game.data.Unit;

public class ConsumeEquipHandler implements Dispatcher<ObjectiveEvent> {
    @Override
    public ObjectiveEvent create() {
        return new ObjectiveEvent();
    }
    @Override
    public void dispatch(Sender sender, Packet packet, ObjectiveEvent event) {
        // Forwarding happens for every event, before the selected-unit check.
        GameController.forwardCommand(event);
        if (event.id == GameController.selectedIndex) {
            if (event.reaction == 29) {
                GameController.ui.debugPanel.setMessage(Logger.messages.format("message.ConsumeEquip", "{item}", DnaRegistry.getDisplayName(event.dnaId)));
                GameController.selectedUnit = null;
            } else {
                Unit dnaData = DnaRegistry.getById(event.dnaId);
                GameController.effectsPool.tryUnlock(dnaData, event.reaction);
            }
        }
    }
}
