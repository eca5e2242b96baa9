/*
 * Serializes a Flag as one byte, 1 for enabled and 0 otherwise; on read only a byte equal to 1
 * gives true, so any other value gives false.
 */
package app.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;
import net.ixvevel.Flag;

public class BooleanValueCodec extends Serializer<Flag> {

	@Override
	public int initialVersion() {
		return 1;
	}

	@Override
	public Flag create() {
		return new Flag();
	}

	@Override
	public void readObject(Flag state, DataReader r, int version) {
		state.enabled = (r.readByte() == 1);
	}

	@Override
	public void writeObject(Flag state, DataWriter w) {
		w.writeByte((byte) (state.enabled ? 1 : 0));
	}

}
