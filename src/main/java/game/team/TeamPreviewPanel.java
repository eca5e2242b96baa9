package game.team;

import app.team.Team;
import game.sprite.UiIcons;
import m1.Image;
import m1.Table;
import o1.u_2;

/**
 * Two stacked white images tinted from the team's indices.
 */
public class TeamPreviewPanel extends Table {
    private final Image primaryLayer;
    private final Image secondaryLayer;

    private Team team;

    public TeamPreviewPanel() {
        super();
        this.primaryLayer = new Image(UiIcons.whiteIcon);
        this.secondaryLayer = new Image(UiIcons.whiteIcon);
        secondaryLayer.U0(true);
        // secondaryLayer is attached first and primaryLayer after it.
        S0(secondaryLayer);
        primaryLayer.X0(u_2.c);
        primaryLayer.U0(true);
        S0(primaryLayer);
    }

    /**
     * Team must be set first, and each index must fit its array.
     */
    public void refresh() {
        primaryLayer.W0(UiIcons.teamFlags[team.foregroundIcon]);
        primaryLayer.x0(UiIcons.palette[team.foregroundColor]);
        secondaryLayer.x0(UiIcons.paletteReversed[team.backgroundColor]);
    }

    /**
     * Keeps the given object, so later edits appear after refresh().
     */
    public void setTeam(Team clone) {
        this.team = clone;
        refresh();
    }
}
