/*
 * Persistent list of Entry records, encoded with EntryCodec, at format version 1.
 */
package app.records;

import storage.Storage;
import app.storage.SavableList;

public class EntryStore extends SavableList<Entry> {

	public EntryStore(Storage dir) {
		super(dir, new EntryCodec());
	}
	
	@Override
	protected int getFormatVersion() {
		return 1;
	}
	
}
