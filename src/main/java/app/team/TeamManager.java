package app.team;

import app.core.Logger;
import app.data.serial.TeamCodec;
import app.storage.Callback;
import app.storage.SavableList;

import game.server.Game;

import java.io.IOException;

import o1.a_2;
import o1.j_2;

/**
 * Holds every team roster by team id and writes all of them to a per-server file when any has
 * changed.
 */
public class TeamManager {
    private final j_2<TeamRoster> teams = new j_2<>();
    private final a_2<TeamRoster> filterBuffer = new a_2<>();
    private long lastSavedAt;

    public TeamManager() {
    }

    private SavableList<TeamRoster> createStore() {
        // The server address prefixes the file name, so each server keeps its own team file.
        String path = Game.serverAddress + "teams.data";
        return new SavableList<>(Logger.files.resolve(path), new TeamCodec());
    }

    private int nextTeamId() {
        // New ids are one past the highest in use. For example, ids 1, 4 and 2 give 5, and with no
        // teams the first id is 1.
        int max = 0;
        for (TeamRoster team : teams.n()) {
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
            Logger.log.info("[TeamManager] saving teams=" + teams.o);

            SavableList<TeamRoster> store = createStore();
            for (TeamRoster team : teams.n()) {
                store.add(team);
            }
            store.save();
            store.clear();
        } catch (IOException e) {
            Logger.log.error("[TeamManager] Failed to save teams", e);
        }
    }

    public void saveIfChanged() {
        // Any change rewrites the whole file, not just the changed teams.
        a_2<TeamRoster> changed = getTeamsUpdatedAfter(lastSavedAt);
        if (!changed.isEmpty()) {
            saveTeams();
            lastSavedAt = System.currentTimeMillis();
        }
    }

    public TeamRoster createTeam(TeamSummary seed, String teamName) {
        Team info = seed.team;
        // This also writes the new id into the caller's seed Team.
        info.teamId = nextTeamId();

        TeamRoster team = new TeamRoster();
        team.setTeam(info, teamName);
        teams.i(info.teamId, team);

        TeamMember member = new TeamMember();
        member.value = seed.value;
        // The founding member's memberId is the team id, and the member starts as joined.
        member.memberId = info.teamId;
        member.status = TeamMember.TEAM_MEMBER_STATE_JOINED;
        team.addMember(member);

        return team;
    }

    public TeamRoster getTeam(int teamId) {
        return teams.f(teamId, null);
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
                    teams.i(team.team.teamId, team);
                    team.touch();
                }
            });
            store.clear();

            // Loading touches every team before lastSavedAt is taken, so freshly loaded teams do
            // not count as changed.
            lastSavedAt = System.currentTimeMillis();
            Logger.log.info("[TeamManager] loaded teams=" + teams.o);
        } catch (IOException e) {
            Logger.log.error("[TeamManager] Failed to load teams", e);
        }
    }

    public a_2<TeamRoster> getTeamsUpdatedAfter(long lastSavedAt) {
        // Returns a shared buffer that the next call clears. Copy it before calling again.
        final a_2<TeamRoster> changed = filterBuffer;
        changed.clear();

        for (TeamRoster team : teams.n()) {
            if (team.updatedAt > lastSavedAt) {
                changed.d(team);
            }
        }

        return changed;
    }

    public TeamRoster joinTeam(TeamSummary summary) {
        TeamRoster team = teams.f(summary.team.teamId, null);
        if (team == null) {
            return null;
        }
        // Only members already active on the roster can join. Otherwise the result is null, as for
        // an unknown team.
        if (!team.isMemberActive(summary.value)) {
            return null;
        }

        // Replaces the roster's team fields with the summary's and resets flags to 0.
        team.setTeamAndFlags(summary.team, (byte) 0);
        return team;
    }
}
