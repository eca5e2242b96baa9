/*
 * Records one team membership: the inherited id is the member's key in a roster, alongside
 * memberId, a status byte and a join time, with readFrom and writeTo sharing one field order.
 */
package app.team;

import app.io.DataReader;
import app.io.DataWriter;
import app.model.IntHolder;

public class TeamMember extends IntHolder {
    public static final short TEAM_MEMBER_STATE_JOINED = 1;
    public static final short TEAM_MEMBER_STATE_RESERVED = 2;
    public static final short TEAM_MEMBER_STATE_REMOVED = 3;

    public int memberId;
    public byte status;
    public long joinedAt;

    public TeamMember() {
    }

    public boolean isActive() {
        return status == TEAM_MEMBER_STATE_JOINED;
    }

    public boolean isRemoved() {
        return status == TEAM_MEMBER_STATE_REMOVED;
    }

    /**
     * Reserved or joined counts as joinable, isActive accepts only joined, and removed passes
     * neither.
     */
    public boolean isJoinable() {
        return status == TEAM_MEMBER_STATE_RESERVED || status == TEAM_MEMBER_STATE_JOINED;
    }

    public void readFrom(DataReader dr) {
        id = dr.readInt();
        memberId = dr.readInt();
        status = dr.readByte();
        joinedAt = dr.readLong();
    }

    public void writeTo(DataWriter dw) {
        dw.writeInt(id);
        dw.writeInt(memberId);
        dw.writeByte(status);
        dw.writeLong(joinedAt);
    }
}
