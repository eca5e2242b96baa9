/*
 * Serializes a Lobby as amount (int), kind (byte), then label and detail as generic values.
 * Nothing in the stream marks field boundaries, so readObject must keep exactly the order
 * writeObject uses.
 */
package app.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import net.ixvevel.Lobby;

public class IntRecordCodec extends Serializer<Lobby> {

	@Override
	public int initialVersion() {
		return 0;
	}

	@Override
	public Lobby create() {
		return new Lobby();
	}

	@Override
	public void readObject(Lobby state, DataReader r, int version) {
		state.amount = r.readInt();
		state.kind = r.readByte();
		state.label = r.readValue();
		state.detail = r.readValue();
	}

	@Override
	public void writeObject(Lobby state, DataWriter w) {
		w.writeInt(state.amount);
		w.writeByte(state.kind);
		w.writeValue(state.label);
		w.writeValue(state.detail);
	}
}
