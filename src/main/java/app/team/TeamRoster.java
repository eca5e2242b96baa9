/*
 * Stores one team: its Team record, flags, display name and members keyed by member id. Every
 * mutator calls touch, stamping updatedAt with the current time, which TeamManager compares with
 * its last save time to decide whether to rewrite the file. readFrom does not touch, leaving
 * updatedAt to the loader.
 */
package app.team;

import app.io.DataReader;
import app.io.DataWriter;

import com.badlogic.gdx.utils.IntMap;

public class TeamRoster {
    /**
     * Final and filled through copyFrom, so code holding this Team sees later updates.
     */
    public final Team team = new Team();
    public int flags;
    public String teamName;
    public final IntMap<TeamMember> members = new IntMap<>();
    public long updatedAt = 0;

    public TeamRoster() {
    }

    /**
     * Same as updateMember: a member with an existing id replaces the old entry.
     */
    public void addMember(TeamMember member) {
        members.put(member.id, member);
        touch();
    }

    public void setTeam(Team info, String teamName) {
        this.team.copyFrom(info);
        this.teamName = teamName;
        touch();
    }

    public TeamMember getMember(int accountId) {
        return members.get(accountId, null);
    }

    public boolean isMemberActive(int accountId) {
        TeamMember member = members.get(accountId, null);
        if (member == null) {
            return false;
        }
        return member.isActive();
    }

    public void readFrom(DataReader dr) {
        team.readFrom(dr);
        flags = dr.readByte();
        teamName = dr.readString();

        members.clear();
        // The count is read as a short and must match the members.size written by writeTo.
        short count = dr.readShort();
        for (int i = 0; i < count; i++) {
            TeamMember member = new TeamMember();
            member.readFrom(dr);
            members.put(member.id, member);
        }
    }

    public void removeMember(int accountId) {
        members.remove(accountId);
        touch();
    }

    public void touch() {
        updatedAt = System.currentTimeMillis();
    }

    public void setTeamAndFlags(Team info, byte flags) {
        this.flags = flags;
        team.copyFrom(info);
        touch();
    }

    public void updateMember(TeamMember member) {
        members.put(member.id, member);
        touch();
    }

    public void writeTo(DataWriter dw) {
        team.writeTo(dw);
        dw.writeByte(flags);
        dw.writeString(teamName);
        dw.writeShort(members.size);
        for (TeamMember member : members.values()) {
            member.writeTo(dw);
        }
    }
}
