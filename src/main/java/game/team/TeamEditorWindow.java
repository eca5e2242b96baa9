/*
 * Keeps at most one team editor on the stage. show removes any previous instance, adds a new
 * sliding panel, binds the team to its TeamEditorPanel and slides it in. A save in the panel
 * slides the window out, and once it is hidden, onHidden removes it through hide.
 */
package game.team;

import app.game.GameController;
import app.team.Team;
import app.ui.hud.SlidingPanel;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TeamEditorWindow extends SlidingPanel {
    /**
     * The most recently shown window. hide removes it from the stage but leaves this reference
     * set.
     */
    private static TeamEditorWindow instance;
    private final TeamEditorPanel members = new TeamEditorPanel();

    public static void hide() {

        if (instance != null) {
            instance.remove();
            instance.slideOut();
        }
    }

    public static TeamEditorWindow show(Team team) {
        if (instance != null) {
            instance.remove();
        }
        instance = new TeamEditorWindow();
        GameController.screenManager.getStage().addActor(instance);
        instance.loadTeam(team);
        GameController.analytics.broadcast("show_team_editor");
        return instance;
    }

    @Override
    protected void layoutContent(Table root) {

        Table side = new Table();
        side.pad(10);
        Image image = new Image(UiIcons.logoIcon);
        image.setFillParent(true);
        image.setColor(WidgetFactory.DARKEST);
        side.addActor(image);
        side.add(members).pad(10);

        root.add(side).center();

        // Saving closes the editor by sliding it out; onHidden then completes the removal.
        members.setSaveCallback(new Runnable() {
            @Override
            public void run() {
                slideOut();
            }
        });
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        hide();
    }

    public void loadTeam(Team team) {
        members.setTeam(team);
        super.slideIn();
    }
}
