/*
 * Serializes an Entry as a version byte, a timestamp, three floats and a key string. readObject
 * ignores its version argument, takes the version from the stream's first byte, and must read
 * fields in exactly the order writeObject writes them.
 */
package app.records;

import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;

public class EntryCodec extends Serializer<Entry> {

	@Override
	public int initialVersion() {
		return 0;
	}
	
	@Override
	public Entry create() {
		return new Entry();
	}
	
	@Override
	public void readObject(Entry o, DataReader reader, int version) {
		o.version = reader.readByte();
		o.timestamp = reader.readLong();
		o.offset = reader.readFloat();
		o.score = reader.readFloat();
		o.total = reader.readFloat();
		o.key = reader.readString();
	}
	
	@Override
	public void writeObject(Entry entry, DataWriter writer) {
		writer.writeByte(entry.version);
		writer.writeLong(entry.timestamp);
		writer.writeFloat(entry.offset);
		writer.writeFloat(entry.score);
		writer.writeFloat(entry.total);
		writer.writeString(entry.key);
	}
	
}
