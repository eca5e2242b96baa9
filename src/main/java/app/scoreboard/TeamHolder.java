/*
 * Holds a team entry list with a wall-clock stamp that setTeam refreshes, so readers can detect a
 * replacement; isEmpty also covers a null list.
 */
package app.scoreboard;

import app.event.EntryList;

public class TeamHolder {
    public EntryList team;
    public long updatedAt;

    public boolean isEmpty() {
        return team == null || team.entries.isEmpty();
    }

    public void setTeam(EntryList team) {
        this.team = team;
        this.updatedAt = System.currentTimeMillis();
    }
}
