/*
 * Logs the text of a server chat event at error level, prefixed with "Server: ". Null or empty
 * text logs nothing.
 */
package app.net.dispatch;

import logging.Logger;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.chat.ChatEvent;

public class ServerMessageDispatcher implements Dispatcher<ChatEvent> {
    @Override
    public ChatEvent create() {
        return new ChatEvent();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, ChatEvent message) {
        String text = message.text;
        // For example, text "hi" logs "Server: hi".
        if (text != null && text.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("Server: ");
            builder.append(message.text);
            Logger.log.error(builder.toString());
        }
    }
}
