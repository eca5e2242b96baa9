/*
 * Shows a sliding minimap: the map texture inside a clipped ring, with up to 64 markers placed at
 * the positions of the first objects in world.renderList. layoutContent sizes the pieces from the
 * panel height. act refreshes each marker every frame and hides the ones past the end of the list.
 * Each marker shows the local player's region for its object, plus a team badge when that object
 * has an active mode and a positive target with a known team.
 */
package ui.hud;

import app.game.GameController;
import app.team.TeamMemberState;
import app.ui.hud.SlidingPanel;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.team.TeamPreviewPanel;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class SlotPanel extends SlidingPanel {
    private final SlotView[] slots;
    private final Table container = new Table();
    private final Table ring;
    private final Group rotor;
    private final Image centerDot;
    private float scale = 1.0F;

    public SlotPanel() {
        Image background = new Image(UiIcons.skinPaper);
        background.setFillParent(true);
        this.container.addActor(background);
        this.ring = new Table();
        // Clipping keeps markers near the edges from drawing outside the ring.
        this.ring.setClip(true);
        Image ringCircle = new Image(UiIcons.whiteIcon);
        ringCircle.setFillParent(true);
        ringCircle.setColor(0.0859375F, 0.171875F, 0.3046875F, 1.0F);
        this.ring.addActor(ringCircle);
        this.container.addActor(this.ring);
        this.rotor = new Group();
        // The rotor turns 45 degrees about its center, which layoutContent sets, and each slot
        // turns -45 so its icon stays upright.
        this.rotor.setRotation(45.0F);
        this.ring.addActor(this.rotor);

        this.centerDot = new Image();
        this.centerDot.setFillParent(true);
        this.rotor.addActor(this.centerDot);
        // The slot count is fixed at 64, so objects past that index get no marker.
        this.slots = new SlotView[64];

        for(int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new SlotView();
            this.slots[i].setVisible(false);
            this.slots[i].setRotation(-45.0F);
            this.slots[i].setSize(10.0F, 10.0F);
            this.slots[i].setOrigin(5.0F, 5.0F);
            this.rotor.addActor(this.slots[i]);
        }

        this.setVisible(false);
    }

    
    @Override
    protected void layoutContent(Table content) {
        // Example with a height of 100: the container is 90, the ring is 80 and inset by 5, and
        // the rotor is 72, placed at (4, 4) inside the ring.
        float size = this.getHeight() * .90f;
        content.add(container).size(size);

        this.ring.setSize(size - 10.0F, size - 10.0F);
        this.ring.setPosition(5.0F, 5.0F);

        this.scale = size * .80f;
        this.rotor.setSize(this.scale, this.scale);
        this.rotor.setOrigin(this.scale / 2.0F, this.scale / 2.0F);
        this.rotor.setPosition((size - 10.0F - this.scale) / 2.0F, (size - 10.0F - this.scale) / 2.0F);

        this.centerDot.setDrawable(null);
        // Clearing first stops the second call from being skipped as a repeat of the current
        // drawable, so a rebuilt mapRegion is picked up.
        this.centerDot.setDrawable(MapTextures.mapRegion);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(!GameObject.isValid(GameController.spawnUnit)) { return; }
        if(GameController.world == null) { return; }

        for(int i = 0; i < this.slots.length; ++i) {
            SlotView slot = this.slots[i];

            // Slots are reused by index each frame, so a slot follows whichever object holds that
            // position in the list.
            if (i < GameController.world.renderList.size()) {
                slot.updateFromItem(GameController.world.renderList.get(i));
            } else {
                slot.setVisible(false);
            }
        }
    }

    class SlotView extends Group {
        final Image icon;
        final TeamPreviewPanel badge;

        public SlotView() {
            this.icon = new Image(UiIcons.dotIcon);
            this.badge = new TeamPreviewPanel();
            this.setSize(10.0F, 10.0F);
            this.icon.setFillParent(true);
            // The badge sits above the 10-unit icon.
            this.badge.setY(17.0F);
            this.badge.setSize(10.0F, 10.0F);
            this.addActor(this.icon);
            this.addActor(this.badge);
        }

        public void updateFromItem(GameObject gameObject) {
            // The badge is hidden first so that one left from a previous object does not remain
            // when the checks below fail.
            this.badge.setVisible(false);
            if (gameObject.charState.isModeActive()) {
                int unitTeamId = gameObject.charState.target;
                if (unitTeamId > 0) {
                    TeamMemberState unitTeam = GameController.progression.getTeam(unitTeamId);
                    if (unitTeam != null) {
                        this.badge.setTeam(unitTeam.team);
                        this.badge.setVisible(true);
                    }
                }
            }

            this.icon.setDrawable(GameController.localPlayer.getRegion(gameObject));
            // Same mapping as the map pointer: scale the world position to the rotor size,
            // subtract half the 10-unit slot, and flip y. With map size 100, scale 72 and position
            // (25, 25), the slot goes to (13, 49).
            this.setX(gameObject.position.x / GameController.world.map.size * SlotPanel.this.scale - 5.0F);
            this.setY(SlotPanel.this.scale - gameObject.position.y / GameController.world.map.size * SlotPanel.this.scale - 5.0F);
            this.setVisible(true);
        }
    }
}
