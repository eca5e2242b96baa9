/*
 * Keeps the team rosters in memory, keyed by team id, and persists the whole set to a teams.data
 * file under the server address through a SavableList with TeamCodec. Rosters stamp updatedAt on
 * each change; saveIfChanged compares those stamps with the time of the last save or load and
 * rewrites the file only when at least one roster is newer. loadTeams replaces the map and sets
 * that baseline.
 */
package app.team;

import logging.Logger;
import app.data.serial.TeamCodec;
import app.storage.Callback;
import app.storage.SavableList;

import game.server.Game;

import java.io.IOException;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

public class TeamManager {
    private final IntMap<TeamRoster> teams = new IntMap<>();
    /**
     * Reused result array for getTeamsUpdatedAfter; each call clears it, so a returned array is
     * only valid until the next call.
     */
    private final Array<TeamRoster> filterBuffer = new Array<>();
    private long lastSavedAt;

    public TeamManager() {
    }

    private SavableList<TeamRoster> createStore() {
        String path = Game.serverAddress + "teams.data";
        return new SavableList<>(Logger.files.resolve(path), new TeamCodec());
    }

    /**
     * The next id is one past the largest in use, e.g. ids 3 and 7 give 8, and an empty map gives
     * 1.
     */
    private int nextTeamId() {
        int max = 0;
        for (TeamRoster team : teams.values()) {
            if (team.team.teamId > max) {
                max = team.team.teamId;
            }
        }
        return max + 1;
    }

    private void saveTeams() {
        try {
            if (false) {
                throw new IOException();
            }
            Logger.log.info("[TeamManager] saving teams=" + teams.size);

            SavableList<TeamRoster> store = createStore();
            for (TeamRoster team : teams.values()) {
                store.add(team);
            }
            store.save();
            store.clear();
        } catch (IOException e) {
            Logger.log.error("[TeamManager] Failed to save teams", e);
        }
    }

    public void saveIfChanged() {
        Array<TeamRoster> changed = getTeamsUpdatedAfter(lastSavedAt);
        if (!changed.isEmpty()) {
            saveTeams();
            // Stamped after the save, so changes made before this moment count as saved on the
            // next check.
            lastSavedAt = System.currentTimeMillis();
        }
    }

    /**
     * Assigns the new id into seed.team itself, then copies it into the roster; the founder joins
     * as an active member whose memberId is the team id.
     */
    public TeamRoster createTeam(TeamSummary seed, String teamName) {
        Team info = seed.team;
        info.teamId = nextTeamId();

        TeamRoster team = new TeamRoster();
        team.setTeam(info, teamName);
        teams.put(info.teamId, team);

        TeamMember member = new TeamMember();
        member.id = seed.id;
        member.memberId = info.teamId;
        member.status = TeamMember.TEAM_MEMBER_STATE_JOINED;
        team.addMember(member);

        return team;
    }

    public TeamRoster getTeam(int teamId) {
        return teams.get(teamId, null);
    }

    public void loadTeams() {
        try {
            if (false) {
                throw new IOException();
            }
            teams.clear();

            SavableList<TeamRoster> store = createStore();
            store.load(new Callback<TeamRoster>() {
                @Override
                public void accept(TeamRoster team) {
                    teams.put(team.team.teamId, team);
                    // Each loaded roster is touched before lastSavedAt is set below, so its stamp
                    // is not greater than the baseline and a fresh load does not cause a save.
                    team.touch();
                }
            });
            store.clear();

            lastSavedAt = System.currentTimeMillis();
            Logger.log.info("[TeamManager] loaded teams=" + teams.size);
        } catch (IOException e) {
            Logger.log.error("[TeamManager] Failed to load teams", e);
        }
    }

    public Array<TeamRoster> getTeamsUpdatedAfter(long lastSavedAt) {
        final Array<TeamRoster> changed = filterBuffer;
        changed.clear();

        for (TeamRoster team : teams.values()) {
            // Strictly greater, so a roster stamped in the same millisecond as the baseline counts
            // as unchanged.
            if (team.updatedAt > lastSavedAt) {
                changed.add(team);
            }
        }

        return changed;
    }

    public TeamRoster joinTeam(TeamSummary summary) {
        TeamRoster team = teams.get(summary.team.teamId, null);
        if (team == null) {
            return null;
        }
        // Only JOINED status counts; a reserved or removed member, or an unknown account, gets
        // null.
        if (!team.isMemberActive(summary.id)) {
            return null;
        }

        // Copies the summary's team data over the roster's and resets flags to 0; this also
        // touches the roster for the next save.
        team.setTeamAndFlags(summary.team, (byte) 0);
        return team;
    }

    /** The name entity2.refreshTeams uses: the rosters changed after the given time. */
    public Array<TeamRoster> getRostersUpdatedSince(long since) {
        return getTeamsUpdatedAfter(since);
    }
}
