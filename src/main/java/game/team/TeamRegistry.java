/*
 * Holds team states keyed by team id. addTeam replaces any entry with the same id and stamps
 * lastUpdated; clear leaves the stamp unchanged.
 */
package game.team;

import app.team.TeamMemberState;
import com.badlogic.gdx.utils.IntMap;

public class TeamRegistry {
    public long lastUpdated;

    private final IntMap<TeamMemberState> teams;

    public TeamRegistry() {
        teams = new IntMap<>();
    }

    public void addTeam(TeamMemberState entry) {
        teams.put(entry.team.teamId, entry);
        lastUpdated = System.currentTimeMillis();
    }

    public void clear() {
        teams.clear();
    }

    public TeamMemberState getTeam(int teamId) {
        // Ids of zero or below return null without a lookup.
        return (teamId <= 0) ? null : teams.get(teamId, null);
    }

    public IntMap.Values<TeamMemberState> getTeams() {
        return teams.values();
    }

}
