package app.scoreboard;

import app.core.Logger;
import app.event.EntryList;
import app.event.PlayerEntry;
import app.game.GameController;
import app.game2.GameScene;
import app.hud.GameHud;
import app.ui.hud.Align;
import app.ui.hud.SlidingPanel;
import app.ui.hud.WidgetFactory;

import c1.b_2;

import game.entity.GameObject;
import game.sprite.UiIcons;
import game.util.GameMode;

import m1.a_2;
import m1.d_2;
import m1.f_2;
import m1.i_2;
import m1.m_2;

import net.soltetix.MessageSink;

import o1.u_2;

/**
 * Scoreboard panel: a ranking table that is rebuilt whenever the HUD team list changes, above a
 * panel with invite and Discord buttons.
 */
public class ScoreboardScreen extends SlidingPanel {
    private final i_2 root = new i_2();
    private final i_2 rankingTable;
    private long lastTeamVersion;

    public ScoreboardScreen() {
        m_2 bg = new d_2(UiIcons.skinPaper);
        bg.U0(true);
        root.S0(bg);

        rankingTable = new i_2();
        rankingTable.W1().K1();
        rankingTable.A1().I(10f);
        rankingTable.N0(800f);

        i_2 invitePanel = buildInvitePanel();

        i_2 content = new i_2();
        content.M1(20f);
        content.W1().K1();
        content.q1(rankingTable).g().j();
        content.T1();
        content.q1(invitePanel).N(30f).k().h();
        root.q1(WidgetFactory.scrollPane(content)).F(800f, 400f);
    }

    @Override
    protected void layoutContent(i_2 content) {
        content.q1(root);
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // Closing the scoreboard also clears the HUD panel selection.
        GameController.ui.showPanel(GameHud.HudPanel.NONE);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        GameScene g = GameController.world;
        // Nothing can be shown until a world with HUD state exists. The cached version is left
        // alone, so the table rebuilds once that state appears.
        if (g == null || g.hudState == null) return;
        // Rebuild only when the holder's stamp has moved. Both stamps start at 0, so nothing is
        // drawn until a team has been set.
        if (lastTeamVersion == g.hudState.updatedAt) return;
        lastTeamVersion = g.hudState.updatedAt;
        refreshRankings();
    }

    private i_2 buildInvitePanel() {
        i_2 panel = new i_2();
        panel.W1().K1();

        // The description key is built from the current game mode, as game.Mode.<key>.Description.
        String description = Logger.translate("game.Mode." + GameMode.keyOf(GameController.getGameMode()) + ".Description");
        f_2 descLabel = WidgetFactory.label(description);
        descLabel.g1(true);
        panel.q1(descLabel).p().b(8).P(380f);

        a_2 inviteButton = new a_2(UiIcons.buttonBackground);
        b_2 skin = WidgetFactory.buttonStyle;
        inviteButton.x0(skin);
        inviteButton.B(new n1.d_2() {
            @Override
            public void l(k1.f_2 event, float x, float y) {
                inviteButton.d2(false);
                GameController.platform.shareText(Logger.translate("message.Invite"));
                // The "from" value marks this screen as the source of the invite.
                GameController.analytics.logEvent("share_invite", new MessageSink.KeyValue("from", "scoreboard"));
            }
        });
        inviteButton.q1(WidgetFactory.icon(UiIcons.inviteIcon)).E(30f).M(10f);
        inviteButton.q1(WidgetFactory.styledLabel(Logger.translate("host.Invite"), Align.LightSmall));

        a_2 discordButton = new a_2(UiIcons.buttonBackground);
        discordButton.x0(skin);
        discordButton.B(new n1.d_2() {
            @Override
            public void l(k1.f_2 event, float x, float y) {
                discordButton.d2(false);
                GameController.platform.openDiscord();
            }
        });
        discordButton.q1(WidgetFactory.icon(UiIcons.discordIcon)).E(30f).M(10f);
        discordButton.q1(WidgetFactory.styledLabel(Logger.translate("main.Discord"), Align.LightSmall));

        i_2 buttonBar = new i_2();
        buttonBar.S1();
        buttonBar.q1(inviteButton).n(50f).A();
        buttonBar.T1();
        buttonBar.q1(discordButton).n(50f).A();
        panel.q1(buttonBar).A().k().h();

        return panel;
    }

    private void refreshRankings() {
        // Clears the table and re-adds the header. Each row below must add the same five cells in
        // the same order, or the columns will not line up.
        rankingTable.D();
        rankingTable.q1(WidgetFactory.highlightLabel(Logger.translateTitle("score.Rank")));
        rankingTable.q1(WidgetFactory.highlightLabel(Logger.translateTitle("score.Online")));
        rankingTable.q1(WidgetFactory.highlightLabel(Logger.translateTitle("score.Player")));
        rankingTable.q1(WidgetFactory.highlightLabel(Logger.translateTitle("score.SurvivalTime"))).b(8).h().k();
        rankingTable.q1(WidgetFactory.highlightLabel(Logger.translateTitle("score.TotalTime")));
        rankingTable.T1();

        // update only calls this after checking that world and hudState are non-null.
        EntryList team = GameController.world.hudState.team;
        // With no team list, the table keeps only the header row.
        if (team == null) return;
        for (int i = 0, n = team.entries.p; i < n; i++) {
            PlayerEntry entry = team.entries.get(i);
            // The slot may have no unit in the world. The row is still drawn, with the icon
            // hidden.
            GameObject profile = GameController.world.units.find(entry.slot);
            // The icon cell is always added, even when hidden, so the name stays in the third
            // column.
            d_2 icon = new d_2();
            icon.X0(u_2.c);
            if (profile != null) {
                icon.W0(GameController.localPlayer.getAvatar(profile));
                icon.M0(true);
            } else {
                icon.M0(false);
            }
            // the local player's own row is drawn with the highlighted label style
            boolean highlight = entry.slot == GameController.selectedIndex;
            // The int cast drops any fraction, so a score of 12.9 would show as 12.
            String s1 = "" + ((int) entry.score), s2 = entry.getName(),
                    s3 = Logger.formatter.formatDuration(entry.stats.survivalTime),
                    s4 = Logger.formatter.formatDuration(entry.stats.totalTime);
            if (highlight) {
                rankingTable.q1(WidgetFactory.highlightLabel(s1));
                rankingTable.q1(icon).E(40f);
                rankingTable.q1(WidgetFactory.highlightLabel(s2)).b(8).p();
                rankingTable.q1(WidgetFactory.highlightLabel(s3)).b(8);
                rankingTable.q1(WidgetFactory.highlightLabel(s4));
            } else {
                rankingTable.q1(WidgetFactory.label(s1));
                rankingTable.q1(icon).E(40f);
                rankingTable.q1(WidgetFactory.label(s2)).b(8).p();
                rankingTable.q1(WidgetFactory.label(s3)).b(8);
                rankingTable.q1(WidgetFactory.label(s4));
            }
            rankingTable.T1();
        }
    }
}
