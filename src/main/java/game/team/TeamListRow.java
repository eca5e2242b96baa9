package game.team;

import app.team.TeamMemberState;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import k1.Actor;
import m1.Label;
import m1.Table;

public class TeamListRow extends Table {

    public TeamListRow(TeamMemberState member) {
        K1();
        A1().p();
        Actor nameLabel = WidgetFactory.createStyledLabel(member.team.handle, Align.Light);
        // The cast to int prints teamSize without any fractional part, for example "(4)".
        Label rankLabel = WidgetFactory.createStyledLabel("(" + (int) member.teamSize + ")", Align.Light);



        TeamPreviewPanel preview = new TeamPreviewPanel();
        preview.setTeam(member.team);
        // The name is tinted with the palette entry at foregroundColor.
        nameLabel.x0(UiIcons.palette[member.team.foregroundColor]);
        q1(preview).E(25).M(10);
        q1(nameLabel).M(5);
        q1(rankLabel);

    }
}
