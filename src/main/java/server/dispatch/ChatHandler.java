/*
 * Relays a chat event to all entities through Game.entities.broadcast, reusing the incoming
 * packet's data type, but only when the sender passes the access check for the event's id.
 */
package server.dispatch;

import app.chat.ChatEvent;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import game.server.Game;

public class ChatHandler implements Dispatcher<ChatEvent> {

    @Override
    public ChatEvent create() {
        return new ChatEvent();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, ChatEvent chat) {
        if (Game.checkAccess(client, chat.id, "ChatBroadcaster")) {
            Game.entities.broadcast(pkt.dataType, chat);
        }
    }
}
