package app.team;

import app.io.DataReader;
import app.io.DataWriter;

import o1.i_2;

public class TeamMemberState {
    public Team team;
    public short teamSize;
    public byte memberFlags;
    public final i_2 invitedMemberIds = new i_2();

    public TeamMemberState() {
    }

    /**
     * Linear scan of the invited ids. Returns false when the list is empty.
     */
    public boolean isInvited(int accountId) {
        for (int i = 0; i < invitedMemberIds.b; i++) {
            if (invitedMemberIds.a[i] == accountId) {
                return true;
            }
        }
        return false;
    }

    public void readFrom(DataReader dr) {
        team = new Team();
        team.readFrom(dr);

        teamSize = dr.readShort();
        memberFlags = dr.readByte();

        // The list is cleared first, so reading into a reused object replaces the invites instead
        // of appending to them.
        invitedMemberIds.c();
        // The invite count is a short on the wire, matching writeTo.
        short count = dr.readShort();
        for (int i = 0; i < count; i++) {
            invitedMemberIds.a(dr.readInt());
        }
    }

    public void writeTo(DataWriter dw) {
        team.writeTo(dw);
        dw.writeShort(teamSize);
        dw.writeByte(memberFlags);
        dw.writeShort(invitedMemberIds.b);
        for (int i = 0; i < invitedMemberIds.b; i++) {
            dw.writeInt(invitedMemberIds.a[i]);
        }
    }

    @Override
    public String toString() {
        return "TeamMemberState{" +
                "team=" + team +
                ", teamSize=" + teamSize +
                ", memberFlags=" + memberFlags +
                ", invitedMemberIds=" + invitedMemberIds +
                '}';
    }
}
