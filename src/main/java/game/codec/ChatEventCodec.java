/*
 * Turns a ChatEvent into bytes and back as int id, int targetId, byte kind and the text string, in
 * that order.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.chat.ChatEvent;

/** Wire form of ChatEvent (Codecs table). */
public class ChatEventCodec extends Serializer<ChatEvent> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public ChatEvent create() {
        return new ChatEvent();
    }

    @Override
    public void readObject(ChatEvent state, DataReader r, int version) {
        state.id = r.readInt();
        state.targetId = r.readInt();
        state.kind = r.readByte();
        // The text is read last, matching writeString at the end of writeObject.
        state.text = r.readString();
    }

    @Override
    public void writeObject(ChatEvent state, DataWriter w) {
        w.writeInt(state.id);
        w.writeInt(state.targetId);
        w.writeByte(state.kind);
        w.writeString(state.text);
    }
}
