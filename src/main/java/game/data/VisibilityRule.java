/*
 * Decides whether an entity's unit data passes a rule built from team masks and explicit id lists.
 * Denials are checked before permissions.
 */
package game.data;

import entity.Entity;
import game.util.TargetGroups;

public class VisibilityRule {
    public int teamAllow;
    public int teamDeny;
    public short[] allowedUnits = new short[0];
    public short[] deniedUnits = new short[0];

    public VisibilityRule() {
    }

    public VisibilityRule(int teamAllow, int teamDeny) {
        this.teamAllow = teamAllow;
        this.teamDeny = teamDeny;
    }

    public boolean hasRestrictions() {
        return teamAllow > 0 || teamDeny > 0 || allowedUnits.length > 0 || deniedUnits.length > 0;
    }

    /**
     * Deny beats allow: an id listed in both deniedUnits and allowedUnits is rejected. A unit that
     * matches neither teamAllow nor allowedUnits is also rejected, so an empty rule sees nothing.
     */
    public boolean canSee(Entity entity) {
        Unit unitData = entity.dnaState.dna;

        if (TargetGroups.matchesMask(teamDeny, unitData.spawnTick)) {
            return false;
        }

        for (short id : deniedUnits) {
            if (id == unitData.id) {
                return false;
            }
        }

        if (TargetGroups.matchesMask(teamAllow, unitData.spawnTick)) {
            return true;
        }

        for (short id : allowedUnits) {
            if (id == unitData.id) {
                return true;
            }
        }

        return false;
    }
}
