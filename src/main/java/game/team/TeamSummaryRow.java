package game.team;

import app.team.TeamMemberState;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import m1.Label;
import m1.Table;

public class TeamSummaryRow extends Table {
    private final TeamPreviewPanel preview;
    private final Label nameLabel;


    public TeamSummaryRow() {
        K1();
        A1().p();

        preview = new TeamPreviewPanel();
        nameLabel = WidgetFactory.createStyledLabel("", Align.LightSmall);

        q1(preview).E(10).M(5);
        q1(nameLabel);
    }

    /**
     * Expects member.team to be set; foregroundColor must be a valid index into UiIcons.palette.
     */
    public void bindTeam(TeamMemberState member) {
        preview.setTeam(member.team);
        nameLabel.e1(member.team.handle);
        nameLabel.x0(UiIcons.palette[member.team.foregroundColor]);
    }
}
