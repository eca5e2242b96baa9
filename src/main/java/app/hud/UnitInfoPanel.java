package app.hud;

import app.game.GameController;
import app.game2.GameScene;
import app.team.TeamMemberState;
import app.ui.hud.LayeredFrame;
import c1.b_2;
import format.Logger;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.team.TeamSummaryRow;
import g1.e_2;
import g1.j_2;
import m1.d_2;
import m1.f_2;
import m1.i_2;

/**
 * Panel above one unit that rebuilds its row only when a version counter it tracks changes. Every
 * version field starts at 0.
 */
public class UnitInfoPanel extends i_2 {
    private final GameScene camera;
    private final GameObject unit;
    private final d_2 statusIcon;
    private final d_2 typeIcon;
    private final TeamSummaryRow itemIcon;
    private final d_2 portraitFrame;
    private final f_2 infoLabel;
    private final f_2 messageLabel;
    
    private final LayeredFrame healthBar;
    private final LayeredFrame energyBar;
    private final i_2 contentGroup;

    public boolean visibleWhenHovered;
    public boolean visibleWhenAway;

    private long lastStatsVersion;
    private long lastInventoryVersion;
    private long lastLinkVersion;
    private long lastChildrenVersion;
    private float messageTimer;
    private long lastWorldVersion;
    
    final float iconSize;
    final float labelSize;
    final float spacing;

    public UnitInfoPanel(GameScene camera, GameObject unit) {
        this.iconSize = 16;
        this.labelSize = 14;
        this.spacing = 3;
        K0(k1.i_2.disabled);
        
        this.camera = camera;
        this.unit = unit;

        this.statusIcon = new d_2(UiIcons.rankIcons[0]);
        this.typeIcon = new d_2(UiIcons.linkIcon);
        this.itemIcon = new TeamSummaryRow();
        this.portraitFrame = new d_2(UiIcons.whiteIcon);

        // The 40x40 size is what x() halves to find the portrait-centred point when the unit is
        // away.
        this.portraitFrame.I0(40, 40);

        this.messageLabel = new f_2("", UiIcons.labelStyleSmall);
        this.messageLabel.Z0(1);
        this.messageLabel.M0(false);
        this.messageLabel.P0(24);

        this.infoLabel = new f_2("", UiIcons.labelStyleSmall);
        this.infoLabel.b1(0.5f);
        this.infoLabel.Z0(1);

        this.healthBar = new LayeredFrame(new b_2(0.4f, 0.12f, 0.1f, 0.75f), new b_2(0.8f, 0.3f, 0.2f, 0.9f));
        this.healthBar.P1(3).Q1(3);
        this.energyBar = new LayeredFrame(new b_2(0, 0.2f, 0.5f, 0.75f), new b_2(0, 0.6f, 1.0f, 0.9f));

        S0(this.messageLabel);
        S0(this.portraitFrame);

        contentGroup = new i_2();
        contentGroup.q1(healthBar).n(16).h();
        contentGroup.T1();
        contentGroup.q1(energyBar).n(3).k();
        q1(contentGroup);

        // Built once here. The version fields are still 0, so the first x() rebuilds again if any
        // counter is already non-zero.
        refreshLabels();
    }

    /**
     * Does nothing until the unit has a definition. Items go into the health bar's content group
     * in a fixed order: team row, rank icon, link icon, then the name label.
     */
    private void refreshLabels() {
        GameObject entity = this.unit;
        if (entity.definition == null) {
            return;
        }

        this.portraitFrame.W0(GameController.localPlayer.getPortrait(entity));
        this.healthBar.getContentGroup().D();

        // A team index of 0 or less, or no team state for it, adds no team row.
        int teamSlots = entity.info.teamIndex;
        if (teamSlots > 0) {
            TeamMemberState teamState = GameController.progression.getTeam(teamSlots);
            if (teamState != null) {
                this.itemIcon.bindTeam(teamState);
                this.healthBar.getContentGroup().q1(itemIcon).n(14).M(spacing);
            }
        }

        Unit unitDef = entity.definition;
        int rank = 0;
        if (unitDef.phase == 1) {
            int currentFrame = entity.stats.level;
            this.statusIcon.W0(UiIcons.getRankIcon(currentFrame));
            this.healthBar.getContentGroup().q1(statusIcon).E(14).M(spacing);
        }

        // Phase 3 shows the remaining count. For example, frameCount 5 and level 2 give "Name
        // (3)". A result of 0 or less shows the name alone.
        if (unitDef.phase == 3) {
            int frameCount = entity.definition.frameCount;
            int count = entity.stats.level;
            rank = frameCount - count;
        }

        if (entity.link.isPresent()) {
            this.typeIcon.W0(entity.link.isConnected() ? UiIcons.linkIcon : UiIcons.brokenLinkIcon);
            this.healthBar.getContentGroup().q1(typeIcon).E(14).M(spacing);
        }

        if (rank > 0) {
            this.infoLabel.e1(entity.getName() + " (" + Logger.instance.formatCount(rank) + ")");
        } else {
            this.infoLabel.e1(entity.getName());
        }
        
        this.healthBar.getContentGroup().q1(infoLabel).h().t(2,5,4,5);
        
        this.energyBar.M0(unitDef.hidden);

        o1();
        refreshBars();
    }

    private void refreshBars() {
        // Phase 1 rank icons depend on level, so they are also set here. A stats change then needs
        // no label rebuild for them.
        if (this.unit.definition.phase == 1) {
            this.statusIcon.W0(UiIcons.getRankIcon(this.unit.stats.level));
        }

        // The ratio is capped at 1, so health above the maximum still reads as a full bar.
        float l = Math.min(1, this.unit.stats.health / this.unit.definition.width);
        this.healthBar.setProgress(l);

        float r = Math.min(1, this.unit.stats.energy / this.unit.definition.height);
        this.energyBar.setProgress(r);

        // Bars are only shown while one of them is not full
        boolean visibled = (l < 1 || r < 1);
        this.healthBar.setBarVisible(visibled);
        this.energyBar.setBarVisible(visibled);
    }

    /**
     * Each call restarts the 5-second countdown and replaces any earlier message.
     */
    public void showMessage(String val) {
        this.messageTimer = 5;
        this.messageLabel.e1(val);
        this.messageLabel.M0(true);
    }

    @Override
    public void x(float deltaTime) {
        super.x(deltaTime);

        if (this.unit.definition == null) {
            M0(false);
            return;
        }

        j_2 position = camera.getUnitLabelPos(this.unit);
        float fw = Y().l0();
        float fh = Y().i0();

        // Measured from the portrait-centred point. Strict comparisons mean a point exactly on an
        // edge counts as away.
        float pX = position.o - this.portraitFrame.b0() / 2;
        float pY = position.p + this.portraitFrame.Q() / 2;

        boolean visibleRadius = (pX > 0 && pX < fw) && (pY > 0 && pY < fh);
        // The two public flags decide separately whether the panel applies while the unit is on
        // screen or away.
        M0((visibleRadius && visibleWhenHovered) || (!visibleRadius && visibleWhenAway));
        if (!j0()) {
            return;
        }

        // Off screen: show only the portrait, clamped to the screen edges
        if (!visibleRadius) {
            this.portraitFrame.M0(true);
            this.contentGroup.M0(false);
            this.messageLabel.M0(false);
            O0(e_2.b(position.o, 0, fw - this.portraitFrame.b0()));
            P0(e_2.b(position.p, 0, fh - this.portraitFrame.Q()));
            return;
        }

        this.portraitFrame.M0(false);
        this.contentGroup.M0(true);
        O0(position.o - b0() / 2);
        // Offset grows by 35 per unit of bounds.p. For example, bounds.p 2 gives position.p + 105.
        P0(position.p + 35 + this.unit.bounds.p * 35);

        // The returns above mean the countdown only advances while the unit is on screen. The
        // label changes on the frame the timer drops below zero.
        if (this.messageTimer > 0 && (this.messageTimer -= deltaTime) < 0) {
            this.messageLabel.M0(false);
        }

        boolean updateRequired = false;
        if (this.lastWorldVersion != GameController.progression.version) {
            this.lastWorldVersion = GameController.progression.version;
            updateRequired = true;
        }

        if (this.lastStatsVersion != this.unit.stats.version) {
            this.lastStatsVersion = this.unit.stats.version;
            refreshBars();
            // Of the level-driven text, only phase 3's count lives in the label.
            updateRequired = this.unit.definition.phase == 3;
        }

        if (this.lastInventoryVersion != this.unit.info.version) {
            this.lastInventoryVersion = this.unit.info.version;
            updateRequired = true;
        }

        if (this.lastLinkVersion != this.unit.link.version) {
            this.lastLinkVersion = this.unit.link.version;
            updateRequired = true;
        }

        if (this.lastChildrenVersion != this.unit.children.version) {
            this.lastChildrenVersion = this.unit.children.version;
            updateRequired = true;
        }

        if (updateRequired) {
            refreshLabels();
        }
    }
}
