/*
 * Holds a member's view of a team: the team record, team size, member flags and the ids of invited
 * accounts, serialized in that order with the id list prefixed by a short count.
 */
package app.team;

import app.io.DataReader;
import app.io.DataWriter;

import com.badlogic.gdx.utils.IntArray;

public class TeamMemberState {
    public Team team;
    public short teamSize;
    public byte memberFlags;
    public final IntArray invitedMemberIds = new IntArray();

    public TeamMemberState() {
    }

    /**
     * Scans only the first size slots, since IntArray's backing items array can be longer than its
     * contents.
     */
    public boolean isInvited(int accountId) {
        for (int i = 0; i < invitedMemberIds.size; i++) {
            if (invitedMemberIds.items[i] == accountId) {
                return true;
            }
        }
        return false;
    }

    public void readFrom(DataReader dr) {
        // A fresh Team is made on each read, so references to the previous team object are left
        // untouched.
        team = new Team();
        team.readFrom(dr);

        teamSize = dr.readShort();
        memberFlags = dr.readByte();

        // Cleared first so a repeated read replaces the list instead of appending to it.
        invitedMemberIds.clear();
        short count = dr.readShort();
        for (int i = 0; i < count; i++) {
            invitedMemberIds.add(dr.readInt());
        }
    }

    public void writeTo(DataWriter dw) {
        team.writeTo(dw);
        dw.writeShort(teamSize);
        dw.writeByte(memberFlags);
        dw.writeShort(invitedMemberIds.size);
        for (int i = 0; i < invitedMemberIds.size; i++) {
            dw.writeInt(invitedMemberIds.items[i]);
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
