/*
 * Turns the score table into bytes and back: a short entry count, then per entry slot, team and
 * score, followed by its CharState and ScoreState. Those two are written through the embedded
 * codecs, so their layouts are nested inside each entry.
 */
package game.codec;

import app.event.EntryList;
import app.event.PlayerEntry;
import app.io.DataReader;
import app.io.DataWriter;
import app.storage.Serializer;

/** Wire form of EntryList (Codecs table, type 32: the score table). */
public class EntryListCodec extends Serializer<EntryList> {
    private final CharStateCodec info = new CharStateCodec();
    private final ScoreStateCodec stats = new ScoreStateCodec();

    @Override
    public int initialVersion() {
        return 1;
    }

    @Override
    public EntryList create() {
        return new EntryList();
    }

    @Override
    public void readObject(EntryList list, DataReader r, int version) {
        // Clearing first keeps a reused list from keeping old entries.
        list.entries.clear();
        short count = r.readShort();
        for (int i = 0; i < count; i++) {
            PlayerEntry entry = new PlayerEntry();
            entry.slot = r.readInt();
            entry.team = r.readInt();
            // The score travels as a short, matching writeShort below.
            entry.score = r.readShort();
            // The nested codecs read from the same stream and get the outer version number.
            info.readObject(entry.info, r, version);
            stats.readObject(entry.stats, r, version);
            list.entries.add(entry);
        }
    }

    @Override
    public void writeObject(EntryList list, DataWriter w) {
        w.writeShort(list.entries.size);
        for (PlayerEntry entry : list.entries) {
            w.writeInt(entry.slot);
            w.writeInt(entry.team);
            w.writeShort(entry.score);
            info.writeObject(entry.info, w);
            stats.writeObject(entry.stats, w);
        }
    }
}
