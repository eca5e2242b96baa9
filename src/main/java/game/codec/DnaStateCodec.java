package game.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import app.dna.DnaRegistry;
import game.state.DnaState;

/** Wire form of DnaState (Codecs table). */
public class DnaStateCodec extends Serializer<DnaState> {

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public DnaState create() {
        return new DnaState();
    }

    @Override
    public void readObject(DnaState state, DataReader r, int version) {
        state.id = r.readInt();
        // An id the registry does not know gives null (DnaStateDispatcher drops the unit then).
        state.dna = DnaRegistry.getByIdOrDefault(r.readShort(), null);
    }

    @Override
    public void writeObject(DnaState state, DataWriter w) {
        w.writeInt(state.id);
        w.writeShort(state.dna == null ? -1 : state.dna.id);
    }

    /** PacketCodec's name for readObject. */
    public void decode(DnaState state, DataReader r, int version) {
        readObject(state, r, version);
    }

    /** PacketCodec's name for writeObject. */
    public void encode(DnaState state, DataWriter w) {
        writeObject(state, w);
    }
}
