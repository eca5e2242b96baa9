/*
 * Draws a character as a scene2d Drawable: a head sprite, up to three appearance layers and two
 * tints, all chosen from the entity's appearance state. Both the constructor and each draw call
 * updateSprites. It reloads only when appearanceState.lastModified has changed since the last
 * load. Every size and inset query reads the head sprite's atlas, so a head must have been loaded
 * before layout asks for sizes. Positions and sizes are normalized sprite values multiplied by the
 * given width or height and by scale.
 */
package app.ui.hud;

import app.game.GameController;
import math.Point;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import entity.Entity;
import game.data.Unit;
import game.sprite.AppearanceLayers;
import game.sprite.SpriteAssets;
import game.sprite.SpriteFrame;

/** Draws a scaled character sprite, layer by layer, as a drawable. */
public class CharDrawable implements Drawable {

    /**
     * Scale applied to the head sprite offsets.
     */
    private static final Point SCALE = new Point(0.8f, 0.9f);
    private SpriteFrame bodySprite;
    private SpriteFrame headSprite;
    private SpriteFrame backSprite;
    private SpriteFrame frontSprite;
    private Color bodyTint;
    private Color outlineTint;
    /**
     * Starts at -1, so the first update loads sprites unless lastModified happens to equal -1.
     */
    private long lastSpriteKey = -1;
    /**
     * Set from the negated head offset times SCALE. This shifts every layer so the head's own
     * offset is cancelled out. For example, a head offsetX of 0.5 gives offsetX -0.4.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private final Entity dna;
    /**
     * Multiplies both the offsets and the sizes in drawSprite. Callers can change it at any time.
     */
    public float scale = 3;

    public CharDrawable(Entity skin) {
        this.dna = skin;
        updateSprites();
    }

    @Override
    public float getMinWidth() {
        return headSprite.atlas.getMinWidth();
    }

    @Override
    public float getMinHeight() {
        return headSprite.atlas.getMinHeight();
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        updateSprites();
        // The batch color is copied so the setColor calls below cannot alter the saved value.
        // Restoring it at the end keeps later draws in the batch untinted by this drawable.
        Color prev = new Color(batch.getColor());
        // The head uses outlineTint and the other layers use bodyTint. Later draws land on top, so
        // the order head, back, front, body decides the overlap.
        batch.setColor(outlineTint);
        drawSprite(headSprite, batch, x, y, width, height);
        batch.setColor(bodyTint);
        drawSprite(backSprite, batch, x, y, width, height);
        drawSprite(frontSprite, batch, x, y, width, height);
        drawSprite(bodySprite, batch, x, y, width, height);
        batch.setColor(prev);
    }

    private void drawSprite(SpriteFrame sprite, Batch batch, float x, float y, float w, float h) {
        // Only the head is checked on load, so any of the layer sprites may be null and is then
        // simply not drawn.
        if (sprite == null) {
            return;
        }
        // Example: sprite offsetX 0.1, w 10, scale 3 and offsetX field -0.4 give offX 1 and gx = x
        // + 3 - 12 = x - 9. The drawn width is scaleX * 10 * 3.
        float offX = sprite.offsetX * w;
        float offY = sprite.offsetY * h;
        float gx = x + offX * scale + offsetX * w * scale;
        float gy = y + offY * scale + offsetY * h * scale;
        sprite.atlas.draw(batch, gx, gy,
                sprite.scaleX * w * scale, sprite.scaleY * h * scale);
    }

    private void updateSprites() {
        // Unchanged appearance means the cached sprites and tints are still valid, so no lookups
        // are done.
        if (lastSpriteKey == dna.appearanceState.lastModified) {
            return;
        }
        Unit unit = dna.dnaState.dna;
        // A missing unit is reported rather than thrown. lastSpriteKey stays unchanged, so the
        // next draw tries again.
        if (unit == null) {
            GameController.errorHandler.report(new Exception("[CharDrawable] updateSprites dna=null " + dna));
            return;
        }
        lastSpriteKey = dna.appearanceState.lastModified;
        headSprite = SpriteAssets.getSprite(unit).headSprites.getSprite(2, 0, false);
        if (headSprite == null) {
            throw new IllegalStateException("Invalid char sprite " + dna + " head is null");
        }
        offsetX = -headSprite.offsetX * SCALE.x;
        offsetY = -headSprite.offsetY * SCALE.y;

        // The layers come from the local player's skins. The entity contributes only its
        // appearanceState as the lookup key.
        AppearanceLayers layers = GameController.localPlayer.skins;
        bodySprite = layers.getSprite(2, dna.appearanceState, 2, false);
        backSprite = layers.getSprite(1, dna.appearanceState, 2, false);
        frontSprite = layers.getSprite(3, dna.appearanceState, 2, false);
        // Both tints fall back to white when the layers give no color.
        outlineTint = layers.getColor(0, dna.appearanceState, Color.WHITE);
        bodyTint = layers.getColor(4, dna.appearanceState, Color.WHITE);
    }

    @Override
    public float getLeftWidth() {
        // All insets and minimum sizes follow the head sprite's atlas, not the sprites actually
        // drawn.
        return headSprite.atlas.getLeftWidth();
    }

    @Override
    public float getRightWidth() {
        return headSprite.atlas.getRightWidth();
    }

    @Override
    public float getTopHeight() {
        return headSprite.atlas.getTopHeight();
    }

    @Override
    public float getBottomHeight() {
        return headSprite.atlas.getBottomHeight();
    }

    // The sizes always follow the head sprite, so the Drawable setters have nothing to set.
    @Override
    public void setLeftWidth(float leftWidth) {
    }

    @Override
    public void setRightWidth(float rightWidth) {
    }

    @Override
    public void setTopHeight(float topHeight) {
    }

    @Override
    public void setBottomHeight(float bottomHeight) {
    }

    @Override
    public void setMinWidth(float minWidth) {
    }

    @Override
    public void setMinHeight(float minHeight) {
    }
}
