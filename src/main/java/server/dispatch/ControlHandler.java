package server.dispatch;

import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.team.TeamManager;
import app.team.TeamMember;
import app.team.TeamRoster;
import app.team.TeamSummary;
import entity2.Entity;
import game.server.Game;
import logging.Logger;

/**
 * Message 33 (TeamScreen, TeamEditorPanel): team requests of the sender (summary.id). flags is the
 * request: 1 found a team, 2 edit the sender's team, 3 invite the unit in score, 4 remove the unit
 * in score, 6 give the unit in score the role in level, 7 join the invited team. Only a player
 * without a team founds or joins one (TeamScreen offers both in its no-team view alone). A member's
 * role is kept in its CharState.mode (1 may manage the team, 2 member) and its team id in
 * CharState.target; the changed rosters reach the players through Entity.refreshTeams, which lists
 * roster status 3 as an invite (TeamScreen shows Join for it) and counts 1 and 2 as members.
 */
public class ControlHandler implements Dispatcher<TeamSummary> {

    @Override
    public TeamSummary create() {
        return new TeamSummary();
    }

    @Override
    public void dispatch(Sender client, Packet pkt, TeamSummary summary) {
        if (!Game.checkAccess(client, summary.id, "ControlDispatcher")) {
            return;
        }
        Entity player = Game.getPlayer(summary.id);
        if (player == null || summary.team == null) {
            return;
        }
        TeamManager teams = Game.scheduler;
        TeamRoster own = teams.getTeam(player.charState.target);
        boolean manager = own != null && player.charState.isModeActive();
        Entity other = Game.getPlayer(summary.score);
        switch (summary.flags) {
            case 1: {
                if (own != null) break;
                TeamRoster roster = teams.createTeam(summary, player.charState.name);
                setTeam(player, roster.team.teamId, (byte) 1);
                break;
            }
            case 2:
                if (manager && own.team.teamId == summary.team.teamId) {
                    teams.joinTeam(summary);
                }
                break;
            case 3:
                if (manager && other != null && own.getMember(other.id) == null) {
                    TeamMember member = new TeamMember();
                    member.id = other.id;
                    member.memberId = own.team.teamId;
                    member.status = INVITED;
                    member.joinedAt = System.currentTimeMillis();
                    own.addMember(member);
                }
                break;
            case 4:
                if (own != null && (manager || summary.score == player.id)) {
                    own.removeMember(summary.score);
                    if (other != null && other.charState.target == own.team.teamId) {
                        setTeam(other, -1, (byte) 0);
                    }
                }
                break;
            case 6:
                if (manager && other != null && other.charState.target == own.team.teamId) {
                    setTeam(other, own.team.teamId, summary.level);
                }
                break;
            case 7: {
                TeamRoster roster = teams.getTeam(summary.team.teamId);
                TeamMember member = roster == null ? null : roster.getMember(player.id);
                if (own == null && member != null && member.status == INVITED) {
                    member.status = TeamMember.TEAM_MEMBER_STATE_JOINED;
                    roster.updateMember(member);
                    setTeam(player, roster.team.teamId, (byte) 2);
                }
                break;
            }
            default:
                Logger.log.warn("[ControlDispatcher] unknown team request " + summary.flags + " from " + player);
        }
    }

    /** The roster status of an invited player: refreshTeams lists TeamMember's status 3 as an invite, TeamScreen offers Join for it. */
    private static final byte INVITED = TeamMember.TEAM_MEMBER_STATE_REMOVED;

    private static void setTeam(Entity entity, int teamId, byte role) {
        entity.charState.target = teamId;
        entity.charState.mode = role;
        entity.charState.stamp();
    }
}
