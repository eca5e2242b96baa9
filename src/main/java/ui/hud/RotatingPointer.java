/*
 * Shows the map texture in a square turned 45 degrees, with a needle marking spawnUnit's position.
 * When spawnUnit's children change, act shows the widget and lays it out again only if they
 * contain id 110. While visible, it moves the needle every frame.
 */
package ui.hud;

import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;

import app.ui.hud.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RotatingPointer extends Group {
    private final Image centerDot;
    private final Group arrowGroup;
    private final Image needle;
    private final float radius = 5.0F;
    private long lastRevision;
    private float scale = 1.0F;

    public RotatingPointer() {
        this.setRotation(45.0F);
        this.setTouchable(Touchable.enabled);
        Image background = new Image(UiIcons.skinPaper);
        background.setFillParent(true);
        this.addActor(background);
        this.arrowGroup = new Group();
        this.addActor(this.arrowGroup);

        this.centerDot = new Image();
        this.centerDot.setFillParent(true);
        this.arrowGroup.addActor(this.centerDot);
        this.needle = new Image(UiIcons.loadingStartingIcon);
        this.needle.setColor(WidgetFactory.HIGHLIGHT);
        // Counter-rotating by -45 keeps the needle upright against the group's 45-degree turn.
        this.needle.setRotation(-45.0F);
        this.needle.setSize(this.radius * 2.0F, this.radius * 2.0F);
        this.needle.setOrigin(5.0F, 5.0F);
        this.arrowGroup.addActor(this.needle);
        this.setVisible(false);
    }

    public void layout() {
        this.setOrigin(this.getWidth() / 2.0F, this.getHeight() / 2.0F);

        this.scale = this.getHeight() * 0.9F;
        this.arrowGroup.setSize(this.scale, this.scale);
        this.arrowGroup.setPosition((this.getWidth() - this.scale) / 2.0F, (this.getHeight() - this.scale) / 2.0F);
        // Clearing first stops the second call from being skipped as a repeat of the current
        // drawable, so a rebuilt mapRegion is picked up.
        this.centerDot.setDrawable(null);
        this.centerDot.setDrawable(MapTextures.mapRegion);
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);

        GameObject spawnUnit = GameController.spawnUnit;
        if(!GameObject.isValid(spawnUnit)) { return; }
        if(GameController.world == null) { return; }

        // Comparing the revision limits the children scan and the layout to frames where the
        // children changed.
        if(this.lastRevision != spawnUnit.children.lastModified) {
            this.lastRevision = spawnUnit.children.lastModified;
            boolean hasLeader = spawnUnit.children.containsAnyId(new short[]{110});
            if(hasLeader) {
                this.layout();
            }

            this.setVisible(hasLeader);
        }

        if(!this.isVisible()) { return; }

        // World coordinates are scaled to the map area, and subtracting 5, half the needle's size,
        // centers the needle on the point. y is flipped because tile row 0 is drawn at the top.
        // With map size 200, scale 90 and position (100, 50), the needle goes to (40, 62.5).
        this.needle.setX(spawnUnit.position.x / GameController.world.map.size * this.scale - 5.0F);
        this.needle.setY(this.scale - spawnUnit.position.y / GameController.world.map.size * this.scale - 5.0F);
    }
}
