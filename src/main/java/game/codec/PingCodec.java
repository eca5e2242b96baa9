/*
 * Carries a Ping's single short value through writeShort and readShort, and create supplies the
 * instance that readObject fills.
 */
package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import net.ixvevel.Ping;

/** Wire form of Ping (Codecs table). */
public class PingCodec extends Serializer<Ping> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public Ping create() {
        return new Ping();
    }

    @Override
    public void readObject(Ping state, DataReader r, int version) {
        // The version argument is ignored, so a change of width here would misread data written
        // with the old width.
        state.value = r.readShort();
    }

    @Override
    public void writeObject(Ping state, DataWriter w) {
        w.writeShort(state.value);
    }
}
