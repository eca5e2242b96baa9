/*
 * Floats a panel above one game unit, showing its portrait, name, optional team row, rank and link
 * icons, and health and stamina bars. Each frame act() places it at the unit's label point. When
 * that point is off screen and visibleWhenAway is set, only the portrait is shown, clamped to the
 * screen edge. act() compares stored version numbers with the lastModified counters of the
 * progression and of the unit's stats, inventory, link and children, and rebuilds the row through
 * refreshLabels when any has changed. A stats change on its own only refreshes the bars, unless
 * the unit is phase 3, whose name suffix depends on the counter.
 */
package app.hud;

import app.game.GameController;
import app.game2.GameScene;
import app.team.TeamMemberState;
import app.ui.hud.LayeredFrame;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Color;
import logging.Logger;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.team.TeamSummaryRow;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class UnitInfoPanel extends Table {
    private final GameScene camera;
    private final GameObject unit;
    private final Image statusIcon;
    private final Image typeIcon;
    private final TeamSummaryRow itemIcon;
    private final Image portraitFrame;
    private final Label infoLabel;
    private final Label messageLabel;
    
    private final LayeredFrame healthBar;
    private final LayeredFrame energyBar;
    private final Table contentGroup;

    /**
     * Visibility is decided each frame: visibleWhenHovered allows the panel while the unit's point
     * is on screen, and visibleWhenAway allows it while that point is off screen.
     */
    public boolean visibleWhenHovered;
    public boolean visibleWhenAway;

    /**
     * The last seen lastModified values. act() compares them each frame to decide whether to
     * refresh the bars or rebuild the row.
     */
    private long lastStatsVersion;
    private long lastInventoryVersion;
    private long lastLinkVersion;
    private long lastChildrenVersion;
    /**
     * Seconds left before the message label hides. It only counts down on frames when the panel is
     * on screen.
     */
    private float messageTimer;
    private long lastWorldVersion;
    
    final float iconSize;
    final float labelSize;
    final float spacing;

    public UnitInfoPanel(GameScene camera, GameObject unit) {
        this.iconSize = 16;
        this.labelSize = 14;
        this.spacing = 3;
        setTouchable(Touchable.disabled);
        
        this.camera = camera;
        this.unit = unit;

        this.statusIcon = new Image(UiIcons.rankIcons[0]);
        this.typeIcon = new Image(UiIcons.linkIcon);
        this.itemIcon = new TeamSummaryRow();
        this.portraitFrame = new Image(UiIcons.whiteIcon);

        this.portraitFrame.setSize(40, 40);

        this.messageLabel = new Label("", UiIcons.labelStyleSmall);
        this.messageLabel.setAlignment(Align.center);
        this.messageLabel.setVisible(false);
        // The message sits 24 units above the panel's origin.
        this.messageLabel.setY(24);

        this.infoLabel = new Label("", UiIcons.labelStyleSmall);
        this.infoLabel.setFontScale(0.5f);
        this.infoLabel.setAlignment(Align.center);

        this.healthBar = new LayeredFrame(new Color(0.4f, 0.12f, 0.1f, 0.75f), new Color(0.8f, 0.3f, 0.2f, 0.9f));
        this.healthBar.padLeft(3).padRight(3);
        this.energyBar = new LayeredFrame(new Color(0, 0.2f, 0.5f, 0.75f), new Color(0, 0.6f, 1.0f, 0.9f));

        addActor(this.messageLabel);
        addActor(this.portraitFrame);

        contentGroup = new Table();
        contentGroup.add(healthBar).height(16).expandX();
        contentGroup.row();
        contentGroup.add(energyBar).height(3).fillX();
        add(contentGroup);

        refreshLabels();
    }

    /**
     * Clears the content row of healthBar and rebuilds it in this order: team row, rank icon, link
     * icon, name label. Units without a definition are skipped, so their panel keeps its previous
     * contents.
     */
    private void refreshLabels() {
        GameObject entity = this.unit;
        if (entity.definition == null) {
            return;
        }

        this.portraitFrame.setDrawable(GameController.localPlayer.getPortrait(entity));
        this.healthBar.getContentGroup().clear();

        // A positive charState.target is looked up as a team; the team row is added only when
        // progression returns one.
        int teamSlots = entity.charState.target;
        if (teamSlots > 0) {
            TeamMemberState teamState = GameController.progression.getTeam(teamSlots);
            if (teamState != null) {
                this.itemIcon.bindTeam(teamState);
                this.healthBar.getContentGroup().add(itemIcon).height(14).spaceRight(spacing);
            }
        }

        Unit unitDef = entity.definition;
        int rank = 0;
        // Phase 1 units show a rank icon chosen from lifeState.counter.
        if (unitDef.phase == 1) {
            int currentFrame = entity.lifeState.counter;
            this.statusIcon.setDrawable(UiIcons.getRankIcon(currentFrame));
            this.healthBar.getContentGroup().add(statusIcon).size(14).spaceRight(spacing);
        }

        // Phase 3 units show frameCount minus counter after the name. For example, frameCount 10
        // and counter 7 give the name followed by a count of 3, formatted through Logger. A result
        // of zero or less shows the bare name.
        if (unitDef.phase == 3) {
            int frameCount = entity.definition.frameCount;
            int count = entity.lifeState.counter;
            rank = frameCount - count;
        }

        // Only slots of the kind isKindOne reports show a link icon, which switches between linked
        // and unlinked by isAssigned.
        if (entity.slotState.isKindOne()) {
            this.typeIcon.setDrawable(entity.slotState.isAssigned() ? UiIcons.linkIcon : UiIcons.unlinkIcon);
            this.healthBar.getContentGroup().add(typeIcon).size(14).spaceRight(spacing);
        }

        if (rank > 0) {
            this.infoLabel.setText(entity.getName() + " (" + Logger.instance.formatCount(rank) + ")");
        } else {
            this.infoLabel.setText(entity.getName());
        }
        
        this.healthBar.getContentGroup().add(infoLabel).expandX().pad(2,5,4,5);
        
        // The energy bar is shown only when the unit definition's hidden flag is true.
        this.energyBar.setVisible(unitDef.hidden);

        // pack resizes the panel to fit the rebuilt row before the bars are updated.
        pack();
        refreshBars();
    }

    private void refreshBars() {
        if (this.unit.definition.phase == 1) {
            this.statusIcon.setDrawable(UiIcons.getRankIcon(this.unit.lifeState.counter));
        }

        // Both ratios are capped at 1. For example, health 30 against a definition width of 40
        // gives 0.75.
        float l = Math.min(1, this.unit.lifeState.health / this.unit.definition.width);
        this.healthBar.setProgress(l);

        float r = Math.min(1, this.unit.lifeState.stamina / this.unit.definition.height);
        this.energyBar.setProgress(r);

        // Bars are only shown while one of them is not full
        boolean visibled = (l < 1 || r < 1);
        this.healthBar.setBarVisible(visibled);
        this.energyBar.setBarVisible(visibled);
    }

    /**
     * Shows text above the panel for 5 seconds. A new call replaces the text and restarts the
     * timer.
     */
    public void showMessage(String val) {
        this.messageTimer = 5;
        this.messageLabel.setText(val);
        this.messageLabel.setVisible(true);
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);

        if (this.unit.definition == null) {
            setVisible(false);
            return;
        }

        Vector2 position = camera.getUnitLabelPos(this.unit);
        float fw = getStage().getWidth();
        float fh = getStage().getHeight();

        // The on-screen test uses the point shifted left by half the portrait's width and up by
        // half its height.
        float pX = position.x - this.portraitFrame.getWidth() / 2;
        float pY = position.y + this.portraitFrame.getHeight() / 2;

        // The shifted point must lie strictly inside the stage bounds to count as on screen.
        boolean visibleRadius = (pX > 0 && pX < fw) && (pY > 0 && pY < fh);
        setVisible((visibleRadius && visibleWhenHovered) || (!visibleRadius && visibleWhenAway));
        if (!isVisible()) {
            return;
        }

        // Off screen: show only the portrait, clamped to the screen edges
        if (!visibleRadius) {
            this.portraitFrame.setVisible(true);
            this.contentGroup.setVisible(false);
            this.messageLabel.setVisible(false);
            setX(MathUtils.clamp(position.x, 0, fw - this.portraitFrame.getWidth()));
            setY(MathUtils.clamp(position.y, 0, fh - this.portraitFrame.getHeight()));
            return;
        }

        this.portraitFrame.setVisible(false);
        this.contentGroup.setVisible(true);
        // Centred horizontally on the label point and raised 35 units, plus 35 per unit of
        // bounds.y.
        setX(position.x - getWidth() / 2);
        setY(position.y + 35 + this.unit.bounds.y * 35);

        // The timer counts down only while positive, and the label hides on the frame the timer
        // drops below zero.
        if (this.messageTimer > 0 && (this.messageTimer -= deltaTime) < 0) {
            this.messageLabel.setVisible(false);
        }

        boolean updateRequired = false;
        if (this.lastWorldVersion != GameController.progression.lastUpdated) {
            this.lastWorldVersion = GameController.progression.lastUpdated;
            updateRequired = true;
        }

        // A stats change refreshes the bars right away. It triggers a full rebuild only for phase
        // 3 units.
        if (this.lastStatsVersion != this.unit.lifeState.lastModified) {
            this.lastStatsVersion = this.unit.lifeState.lastModified;
            refreshBars();
            updateRequired |= this.unit.definition.phase == 3;
        }

        if (this.lastInventoryVersion != this.unit.charState.lastModified) {
            this.lastInventoryVersion = this.unit.charState.lastModified;
            updateRequired = true;
        }

        if (this.lastLinkVersion != this.unit.slotState.lastModified) {
            this.lastLinkVersion = this.unit.slotState.lastModified;
            updateRequired = true;
        }

        if (this.lastChildrenVersion != this.unit.children.lastModified) {
            this.lastChildrenVersion = this.unit.children.lastModified;
            updateRequired = true;
        }

        // At most one rebuild per frame, however many counters changed.
        if (updateRequired) {
            refreshLabels();
        }
    }
}
