/*
 * Shows a sliding scoreboard panel: a ranking table of the team's entries above a block with the
 * game mode description and invite and Discord buttons, all inside an 800 by 400 scroll list. Each
 * frame, act reads the world's hud state stamp and rebuilds the ranking table only when that stamp
 * differs from the one last used, so rows are recreated on change rather than every frame. Hiding
 * the panel also tells the HUD to show no panel.
 */
package app.scoreboard;

import logging.Logger;
import app.event.EntryList;
import app.event.PlayerEntry;
import app.game.GameController;
import app.game2.GameScene;
import app.hud.GameHud;
import app.ui.hud.Align;
import app.ui.hud.SlidingPanel;
import app.ui.hud.WidgetFactory;

import com.badlogic.gdx.graphics.Color;

import game.entity.GameObject;
import game.sprite.UiIcons;
import game.util.GameMode;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import net.soltetix.MessageSink;

import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ScoreboardScreen extends SlidingPanel {
    /**
     * Outer container handed to the sliding panel in layoutContent; the paper background is added
     * as a plain actor with fill-parent so it sits behind the scroll list.
     */
    private final Table root = new Table();
    private final Table rankingTable;
    /**
     * Hud state stamp the table was last built from; it starts at 0, so a state whose stamp is
     * still 0 leaves the table with no rows at all until the stamp changes.
     */
    private long lastTeamVersion;

    public ScoreboardScreen() {
        Widget bg = new Image(UiIcons.skinPaper);
        bg.setFillParent(true);
        root.addActor(bg);

        rankingTable = new Table();
        rankingTable.top().left();
        rankingTable.defaults().space(10f);
        rankingTable.setWidth(800f);

        // Built once here, so the description is the translation for the game mode at construction
        // time and does not follow later mode changes.
        Table invitePanel = buildInvitePanel();

        Table content = new Table();
        content.pad(20f);
        content.top().left();
        content.add(rankingTable).expand().fill();
        content.row();
        content.add(invitePanel).spaceTop(30f).fillX().expandX();
        // Ranking table and invite panel share one scroll list, so both scroll together inside the
        // fixed 800 by 400 cell.
        root.add(WidgetFactory.createScrollList(content)).size(800f, 400f);
    }

    @Override
    protected void layoutContent(Table content) {
        content.add(root);
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // After the base class has done its own hide handling, the HUD is reset to show no panel.
        GameController.ui.showPanel(GameHud.HudPanel.NONE);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        GameScene g = GameController.world;
        // With no world or hud state yet, the old table and stamp are kept, so a rebuild happens
        // once the state appears.
        if (g == null || g.hudState == null) return;
        // Compared by inequality, not greater-than, so any different stamp triggers a rebuild;
        // e.g. stored 1000 and current 1500 rebuild, while current 1000 again does not.
        if (lastTeamVersion == g.hudState.updatedAt) return;
        lastTeamVersion = g.hudState.updatedAt;
        refreshRankings();
    }

    private Table buildInvitePanel() {
        Table panel = new Table();
        panel.top().left();

        // The translation key is built around the mode's key, e.g. a key k gives
        // game.Mode.k.Description.
        String description = Logger.translate("game.Mode." + GameMode.keyOf(GameController.getGameMode()) + ".Description");
        Label descLabel = WidgetFactory.createLabel(description);
        descLabel.setWrap(true);
        panel.add(descLabel).left().align(8).width(380f);

        Button inviteButton = new Button(UiIcons.buttonStyleMain);
        Color skin = WidgetFactory.DARKEST;
        inviteButton.setColor(skin);
        inviteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A libGDX Button toggles its checked state on click; clearing it stops the button
                // from staying in its checked look.
                inviteButton.setChecked(false);
                GameController.errorHandler.shareText(Logger.translate("message.Invite"));
                // The analytics event is tagged with its source so shares from this panel can be
                // told apart.
                GameController.analytics.broadcast("share_invite", new MessageSink.KeyValue("from", "scoreboard"));
            }
        });
        inviteButton.add(WidgetFactory.createPanel(UiIcons.multiplayerIcon)).size(30f).spaceRight(10f);
        inviteButton.add(WidgetFactory.createStyledLabel(Logger.translate("host.Invite"), Align.LightSmall));

        Button discordButton = new Button(UiIcons.buttonStyleMain);
        discordButton.setColor(skin);
        discordButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                discordButton.setChecked(false);
                GameController.errorHandler.openDiscord();
            }
        });
        discordButton.add(WidgetFactory.createPanel(UiIcons.discordIcon)).size(30f).spaceRight(10f);
        discordButton.add(WidgetFactory.createStyledLabel(Logger.translate("main.Discord"), Align.LightSmall));

        // The two buttons are stacked in one right-aligned column beside the description.
        Table buttonBar = new Table();
        buttonBar.right();
        buttonBar.add(inviteButton).height(50f).right();
        buttonBar.row();
        buttonBar.add(discordButton).height(50f).right();
        panel.add(buttonBar).right().fillX().expandX();

        return panel;
    }

    /**
     * Called only from act after the world and hud state were checked for null; the dereferences
     * below rely on that order.
     */
    private void refreshRankings() {
        // Clearing drops every previous row, the header included, before it is added again.
        rankingTable.clear();
        rankingTable.add(WidgetFactory.highlightLabel(Logger.translateTitle("score.Rank")));
        rankingTable.add(WidgetFactory.highlightLabel(Logger.translateTitle("score.Online")));
        rankingTable.add(WidgetFactory.highlightLabel(Logger.translateTitle("score.Player")));
        // Only the survival time column expands, so it takes the spare width of the 800 wide
        // table.
        rankingTable.add(WidgetFactory.highlightLabel(Logger.translateTitle("score.SurvivalTime"))).align(8).expandX().fillX();
        rankingTable.add(WidgetFactory.highlightLabel(Logger.translateTitle("score.TotalTime")));
        rankingTable.row();

        EntryList team = GameController.world.hudState.team;
        // Without a team list the table keeps just the header row.
        if (team == null) return;
        for (int i = 0, n = team.entries.size; i < n; i++) {
            PlayerEntry entry = team.entries.get(i);
            // The entry's slot indexes the world's units; a missing unit leaves the avatar unset.
            GameObject profile = GameController.world.units.get(entry.slot);
            Image icon = new Image();
            icon.setScaling(Scaling.contain);
            if (profile != null) {
                icon.setDrawable(GameController.localPlayer.getAvatar(profile));
                icon.setVisible(true);
            } else {
                // Hidden but still added at size 40, so the row keeps five cells and its columns
                // line up with the header.
                icon.setVisible(false);
            }
            // the local player's own row is drawn with the highlighted label style
            boolean highlight = entry.slot == GameController.selectedIndex;
            // The cast drops any fraction of the score, e.g. 12.9 would show as 12; both times go
            // through the shared duration formatter.
            String score = "" + ((int) entry.score), name = entry.getName(),
                    survivalTime = Logger.formatter.formatDuration(entry.stats.minutesAlive),
                    totalTime = Logger.formatter.formatDuration(entry.stats.minutesTotal);
            // Both branches add the same five cells in the same order and differ only in label
            // style.
            if (highlight) {
                rankingTable.add(WidgetFactory.highlightLabel(score));
                rankingTable.add(icon).size(40f);
                rankingTable.add(WidgetFactory.highlightLabel(name)).align(8).left();
                rankingTable.add(WidgetFactory.highlightLabel(survivalTime)).align(8);
                rankingTable.add(WidgetFactory.highlightLabel(totalTime));
            } else {
                rankingTable.add(WidgetFactory.createLabel(score));
                rankingTable.add(icon).size(40f);
                rankingTable.add(WidgetFactory.createLabel(name)).align(8).left();
                rankingTable.add(WidgetFactory.createLabel(survivalTime)).align(8);
                rankingTable.add(WidgetFactory.createLabel(totalTime));
            }
            rankingTable.row();
        }
    }
}
