/*
 * Serializes an Identified as its id alone, one int each way; the format starts at version 4, and
 * readObject ignores the version it is passed.
 */
package app.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import net.ixvevel.Identified;

public class IntValueCodec extends Serializer<Identified> {

	@Override
	public int initialVersion() {
		return 4;
	}

	@Override
	public Identified create() {
		return new Identified();
	}

	@Override
	public void readObject(Identified state, DataReader r, int version) {
		state.id = r.readInt();
	}

	@Override
	public void writeObject(Identified state, DataWriter w) {
		w.writeInt(state.id);
	}

}
