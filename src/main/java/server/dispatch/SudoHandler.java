/*
 * Runs the chat text as a console command when the sender passes the access check. A successful
 * command sends nothing back. A CommandException turns the same ChatEvent into a kind 2 reply
 * holding the error message, sent as type 100 to the connection of the session found by the
 * event's id rather than to client.
 */
package server.dispatch;

import app.chat.ChatEvent;
import logging.Logger;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import fabrica.ge.command.CommandException;
import game.players.PlayerSlot;
import game.server.Game;

public class SudoHandler implements Dispatcher<ChatEvent> {

    @Override
    public ChatEvent create() {
        return new ChatEvent();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, ChatEvent message) {
        if (Game.checkAccess(client, message.id, "SudoDispatcher")) {
            try {
                Logger.commands.execute(message.text);
            } catch (CommandException e) {
                message.text = e.getMessage();
                message.kind = 2;
                PlayerSlot session = Game.entities.findSlotByUnitId(message.id);
                session.connection.sendUnreliable(100, message);
            }
        }
    }
}
