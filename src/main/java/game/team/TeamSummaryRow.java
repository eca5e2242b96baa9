/*
 * A compact team label that can be reused across teams. The constructor builds an empty 10-pixel
 * preview and label, and bindTeam fills them with a team's flag, its handle and its foreground
 * palette colour.
 */
package game.team;

import app.team.TeamMemberState;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TeamSummaryRow extends Table {
    private final TeamPreviewPanel preview;
    private final Label nameLabel;


    public TeamSummaryRow() {
        left();
        defaults().left();

        preview = new TeamPreviewPanel();
        nameLabel = WidgetFactory.createStyledLabel("", Align.LightSmall);

        add(preview).size(10).spaceRight(5);
        add(nameLabel);
    }

    public void bindTeam(TeamMemberState member) {
        // Can be called again to rebind the same row to another team.
        preview.setTeam(member.team);
        nameLabel.setText(member.team.handle);
        nameLabel.setColor(UiIcons.palette[member.team.foregroundColor]);
    }
}
