/*
 * Draws a team's flag as two full-size stacked images. The bottom one is a white image tinted from
 * the reversed palette. On top sits the chosen flag icon, tinted from the palette and scaled to
 * fit.
 */
package game.team;

import app.team.Team;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

public class TeamPreviewPanel extends Table {
    private final Image primaryLayer;
    private final Image secondaryLayer;

    private Team team;

    public TeamPreviewPanel() {
        super();
        this.primaryLayer = new Image(UiIcons.whiteIcon);
        this.secondaryLayer = new Image(UiIcons.whiteIcon);
        secondaryLayer.setFillParent(true);
        // Added first, so it is drawn beneath the flag layer.
        addActor(secondaryLayer);
        primaryLayer.setScaling(Scaling.contain);
        primaryLayer.setFillParent(true);
        addActor(primaryLayer);
    }

    public void refresh() {
        primaryLayer.setDrawable(UiIcons.teamFlags[team.foregroundIcon]);
        primaryLayer.setColor(UiIcons.palette[team.foregroundColor]);
        secondaryLayer.setColor(UiIcons.paletteReversed[team.backgroundColor]);
    }

    public void setTeam(Team clone) {
        // Keeps the reference rather than a copy, so refresh shows later edits made to the same
        // object.
        this.team = clone;
        refresh();
    }
}
