/*
 * Serializes a Pong as a fixed-order field sequence whose tail depends on the object's own version
 * byte, not on the version argument. readObject and writeObject must list fields in the same
 * order, since the stream carries no tags.
 */
package app.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import net.ixvevel.Pong;

public class LevelDataCodec extends Serializer<Pong> {

	@Override
	public int initialVersion() {
		return 0;
	}

	@Override
	public Pong create() {
		return new Pong();
	}

	@Override
	public void readObject(Pong state, DataReader r, int version) {
		state.pingId = r.readShort();
		state.flags = r.readByte();
		state.title = r.readValue();
		state.world = r.readValue();
		state.version = r.readByte();
		state.skus = r.readInt();
		state.maxPlayers = r.readByte();
		state.currentPlayers = r.readByte();
		state.totalTime = r.readFloat();
		state.level = r.readByte();
		state.token = r.readValue();
		// The last three fields exist only when the version byte just read exceeds 3; otherwise
		// mode becomes 1, score 0 and url empty.
		state.mode = state.version > 3 ? r.readByte() : 1;
		state.score = state.version > 3 ? r.readInt() : 0;
		state.url = state.version > 3 ? r.readValue() : "";
	}

	@Override
	public void writeObject(Pong state, DataWriter w) {
		w.writeShort(state.pingId);
		w.writeByte(state.flags);
		w.writeValue(state.title);
		w.writeValue(state.world);
		w.writeByte(state.version);
		w.writeInt(state.skus);
		w.writeByte(state.maxPlayers);
		w.writeByte(state.currentPlayers);
		w.writeFloat(state.totalTime);
		w.writeByte(state.level);
		w.writeValue(state.token);
		// This is the same test as in readObject, so a Pong with version 3 ends after token.
		if (state.version > 3) {
			w.writeByte(state.mode);
			w.writeInt(state.score);
			w.writeValue(state.url);
		}
	}
}
