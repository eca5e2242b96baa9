package game.team;

import app.game.GameController;
import app.team.Team;
import app.ui.hud.SlidingPanel;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import m1.Image;
import m1.Table;

public class TeamEditorWindow extends SlidingPanel {
    /**
     * Only one editor is tracked at a time; show() replaces whatever instance was here.
     */
    private static TeamEditorWindow instance;
    private final TeamEditorPanel members = new TeamEditorPanel();

    /**
     * Does nothing when no editor has been shown yet.
     */
    public static void hide() {

        if (instance != null) {
            instance.r0();
            instance.slideOut();
        }
    }

    public static TeamEditorWindow show(Team team) {
        if (instance != null) {
            instance.r0();
        }
        // Each call builds a new window instead of reusing the old one.
        instance = new TeamEditorWindow();
        GameController.screenManager.getStage().S(instance);
        instance.loadTeam(team);
        GameController.analytics.broadcast("show_team_editor");
        return instance;
    }

    @Override
    protected void layoutContent(Table root) {

        Table side = new Table();
        side.M1(10);
        Image image = new Image(UiIcons.logoIcon);
        image.U0(true);
        image.x0(WidgetFactory.DARKEST);
        side.S0(image);
        side.q1(members).s(10);

        root.q1(side).c();

        // Runs after the panel has sent its request; saving only slides the window out.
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
        // Routes through hide() so the static instance also gets r0 called.
        hide();
    }

    public void loadTeam(Team team) {
        members.setTeam(team);
        super.slideIn();
    }
}
