package app.net.dispatch;

import app.core.Logger;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import net.message.ServerMessage;

public class ServerMessageDispatcher implements Dispatcher<ServerMessage> {
    @Override
    public ServerMessage create() {
        return new ServerMessage();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, ServerMessage message) {
        String text = message.text;
        // Null or empty text is dropped. Any other text is logged at error level with a "Server: "
        // prefix.
        if (text != null && text.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("Server: ");
            builder.append(message.text);
            Logger.log.error(builder.toString());
        }
    }
}
