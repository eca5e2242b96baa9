/*
 * One line describing a team: a 25-pixel flag preview, the handle tinted with the team's
 * foreground palette colour, and the team size in parentheses.
 */
package game.team;

import app.team.TeamMemberState;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TeamListRow extends Table {

    public TeamListRow(TeamMemberState member) {
        left();
        defaults().left();
        Actor nameLabel = WidgetFactory.createStyledLabel(member.team.handle, Align.Light);
        // The int cast makes the size print as a whole number, such as (4).
        Label rankLabel = WidgetFactory.createStyledLabel("(" + (int) member.teamSize + ")", Align.Light);



        TeamPreviewPanel preview = new TeamPreviewPanel();
        preview.setTeam(member.team);
        nameLabel.setColor(UiIcons.palette[member.team.foregroundColor]);
        add(preview).size(25).spaceRight(10);
        add(nameLabel).spaceRight(5);
        add(rankLabel);

    }
}
