/*
 * Holds a compact team reference made of the inherited id, flags, level, score and a full Team,
 * read and written in that order; readFrom allocates a new Team each time.
 */
package app.team;

import app.io.DataReader;
import app.io.DataWriter;
import app.model.IntHolder;

public class TeamSummary extends IntHolder {
    public short flags;
    public byte level;
    public int score;
    public Team team;

    public TeamSummary() {
    }

    public void readFrom(DataReader dr) {
        id = dr.readInt();
        flags = dr.readShort();
        level = dr.readByte();
        score = dr.readInt();
        team = new Team();
        team.readFrom(dr);
    }

    public void writeTo(DataWriter dw) {
        dw.writeInt(id);
        dw.writeShort(flags);
        dw.writeByte(level);
        dw.writeInt(score);
        team.writeTo(dw);
    }
}
