/*
 * Serializes a ByteRecord as a single byte: writeObject narrows value with a byte cast, and
 * readObject stores the byte read back, starting at format version 1.
 */
package app.codec;

import app.io.DataReader;
import app.io.DataWriter;
import app.record.ByteRecord;
import app.storage.Serializer;

public class ByteRecordCodec extends Serializer<ByteRecord> {

	@Override
	public int initialVersion() {
		return 1;
	}

	@Override
	public ByteRecord create() {
		return new ByteRecord();
	}

	@Override
	public void readObject(ByteRecord state, DataReader r, int version) {
		state.value = r.readByte();
	}

	@Override
	public void writeObject(ByteRecord state, DataWriter w) {
		w.writeByte((byte) state.value);
	}

}
