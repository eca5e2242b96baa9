/*
 * Turns a received chat event into UI output. A sender unit that is found gets its label updated,
 * a chat-window entry and a speech bubble; an id with no unit yields floating text and an entry
 * with no unit.
 */
package game.sync;

import app.game.GameController;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.chat.ChatEvent;
import game.entity.GameObject;

public class EntitySyncHandler implements Dispatcher<ChatEvent> {
    @Override
    public ChatEvent create() {
        return new ChatEvent();
    }

    @Override
    public void dispatch(Sender listener, Packet packet, ChatEvent message) {
        // Events that arrive before the UI exists are dropped, not queued.
        if (GameController.ui == null) return;
        GameObject activeUnit = GameController.getUnitById(message.id);
        if (activeUnit != null) {
            activeUnit.setLabel(message.getLabel());
            GameController.ui.chatWindow.addMessage(activeUnit, message);
            GameController.ui.dragItem.showMessageBubble(activeUnit, message);
        } else {
            GameController.ui.debugPanel.showFloatingText(message.getLabel(), 1, 5);
            GameController.ui.chatWindow.addMessage(null, message);
        }
    }
}
