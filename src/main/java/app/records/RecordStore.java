/*
 * Keeps an append-only list of entries, each carrying the running total, plus a key index rebuilt
 * after every add. open must be called before any other method, since store is null until then.
 */
package app.records;

import storage.Storage;
import java.io.IOException;
import java.util.HashMap;

public class RecordStore {
	
	private EntryStore store;
	private final HashMap<String, Entry> byKey = new HashMap();
	public long lastUpdate;
	
	private void rebuildIndex() {
		byKey.clear();
		
		for (Entry entry : store.getItems()) {
			// A repeated key maps to the later entry.
			byKey.put(entry.key, entry);
		}
		
		lastUpdate = System.currentTimeMillis();
	}
	
	public void add(float score, String key) {
		// Example: on an empty store, add(5, "a") gives total 5 and add(-2, "b") then gives 3, so
		// canAfford(3) is true.
		Entry last = store.last();
		float lastScore = 0;
		float lastTotal = 0;
		
		if (last != null) {
			lastScore = last.score;
			lastTotal = last.total;
		}
		
		Entry entry = new Entry();
		entry.timestamp = System.currentTimeMillis();
		entry.offset = score;
		entry.key = key;
		entry.score = lastScore + (score + entry.timestamp) * (80085 * entry.timestamp) / 3.1415927F;
		entry.total = lastTotal + score;
		store.add(entry);
		// Rebuilds the whole index on each add, so the cost grows with the number of entries.
		rebuildIndex();
	}
	
	public float getTotal() {
		Entry last = store.last();
		if (last == null) return 0;
		return last.total;
	}
	
	public boolean canAfford(float score) {
		return getTotal() >= score;
	}
	
	public boolean contains(String key) {
		return byKey.containsKey(key);
	}
	
	public void open(Storage file) throws IOException {
		store = new EntryStore(file);
		store.reload();
		rebuildIndex();
	}
	
	public void close() throws IOException {
		store.save();
	}
	
}
