/*
 * Holds a team's identity and badge data: id, handle, creation time and four byte-sized icon and
 * color codes. readFrom and writeTo use the same field order (int, string, long, four bytes), so a
 * record written by one reads back with the other, and copyFrom moves all seven fields into an
 * existing instance.
 */
package app.team;

import app.io.DataReader;
import app.io.DataWriter;

public class Team {
    public int teamId;
    public String handle;
    public long createdAt;
    public byte foregroundIcon;
    public byte backgroundIcon;
    public byte foregroundColor;
    public byte backgroundColor;

    public Team() {
    }

    /**
     * Copies in place so holders that keep a final Team, such as TeamRoster, can take new values
     * without replacing the object.
     */
    public void copyFrom(Team other) {
        teamId = other.teamId;
        handle = other.handle;
        foregroundIcon = other.foregroundIcon;
        backgroundIcon = other.backgroundIcon;
        foregroundColor = other.foregroundColor;
        backgroundColor = other.backgroundColor;
        createdAt = other.createdAt;
    }

    /**
     * Must stay in step with writeTo; changing the order in one alone shifts every later field.
     */
    public void readFrom(DataReader dr) {
        teamId = dr.readInt();
        handle = dr.readString();
        createdAt = dr.readLong();
        foregroundIcon = dr.readByte();
        backgroundIcon = dr.readByte();
        foregroundColor = dr.readByte();
        backgroundColor = dr.readByte();
    }

    public void writeTo(DataWriter dw) {
        dw.writeInt(teamId);
        dw.writeString(handle);
        dw.writeLong(createdAt);
        dw.writeByte(foregroundIcon);
        dw.writeByte(backgroundIcon);
        dw.writeByte(foregroundColor);
        dw.writeByte(backgroundColor);
    }

    @Override
    public String toString() {
        return "Team{" +
                "id=" + teamId +
                ", handle='" + handle + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", foregroundIcon=" + foregroundIcon +
                ", backgroundIcon=" + backgroundIcon +
                ", foregroundColor=" + foregroundColor +
                ", backgroundColor=" + backgroundColor +
                '}';
    }
}
