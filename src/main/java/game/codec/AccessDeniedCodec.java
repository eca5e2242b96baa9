/*
 * Turns an AccessDeniedMessage into bytes and back as a single byte code; readObject fills the
 * instance that create supplies.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import protocol.AccessDeniedMessage;

/** Wire form of AccessDeniedMessage (Codecs table). */
public class AccessDeniedCodec extends Serializer<AccessDeniedMessage> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public AccessDeniedMessage create() {
        return new AccessDeniedMessage();
    }

    @Override
    public void readObject(AccessDeniedMessage state, DataReader r, int version) {
        // Must read exactly what writeObject writes, one byte.
        state.code = r.readByte();
    }

    @Override
    public void writeObject(AccessDeniedMessage state, DataWriter w) {
        w.writeByte(state.code);
    }
}
