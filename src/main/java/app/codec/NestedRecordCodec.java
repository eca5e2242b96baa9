/*
 * Serializes a JoinRequest as five scalar fields followed by its profile. The profile is delegated
 * to an AppearanceStateCodec that is created once per instance.
 */
package app.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import game.codec.AppearanceStateCodec;
import net.ixvevel.JoinRequest;

public class NestedRecordCodec extends Serializer<JoinRequest> {

	private final AppearanceStateCodec nestedCodec;

	public NestedRecordCodec() {
		this.nestedCodec = new AppearanceStateCodec();
	}

	@Override
	public int initialVersion() {
		return 0;
	}

	@Override
	public JoinRequest create() {
		return new JoinRequest();
	}

	@Override
	public void readObject(JoinRequest state, DataReader r, int version) {
		state.token = r.readValue();
		state.name = r.readValue();
		state.skus = r.readInt();
		state.dna = r.readShort();
		state.code = r.readValue();
		// Passes the existing state.profile object and the outer version to the nested codec, so
		// profile data follows code in the stream.
		nestedCodec.readObject(state.profile, r, version);
	}

	@Override
	public void writeObject(JoinRequest state, DataWriter w) {
		w.writeValue(state.token);
		w.writeValue(state.name);
		w.writeInt(state.skus);
		w.writeShort(state.dna);
		w.writeValue(state.code);
		nestedCodec.writeObject(state.profile, w);
	}

}
