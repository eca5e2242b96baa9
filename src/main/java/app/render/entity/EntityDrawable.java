/*
 * Holds everything needed to draw one sprite: position, offsets, z, scale, rotation, tint, light
 * tint, depth sort key, the sprite frame and the object it came from. Instances are pooled by
 * RenderBuffer, which calls reset before handing one out and copyFrom to derive a child drawable
 * from a parent. Any new field has to be handled in both methods.
 */
package app.render.entity;

import com.badlogic.gdx.graphics.Color;

import game.sprite.SpriteFrame;

public class EntityDrawable {
    public float offsetX;
    public float offsetY;
    public float rotation;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public SpriteFrame sprite;
    public Object source;
    /**
     * Both colors are final and only changed through set, so copying a drawable copies color
     * values and pooled drawables never share a Color instance.
     */
    public final Color tint = new Color();
    public final Color lightTint = new Color();
    /**
     * Depth key used by RenderBuffer.flush, which puts larger keys first; reset returns it to 0.
     */
    public float sortKey;
    public float x;
    public float y;
    public float z;

    /**
     * Copies every field, including sortKey and source, so a child made by RenderBuffer.addChild
     * starts at the parent's position, scale, tint and depth; addChild then replaces only sprite.
     */
    public void copyFrom(EntityDrawable entityRendererBuffer) {
        this.x = entityRendererBuffer.x;
        this.y = entityRendererBuffer.y;
        this.z = entityRendererBuffer.z;
        this.offsetX = entityRendererBuffer.offsetX;
        this.offsetY = entityRendererBuffer.offsetY;
        this.scaleX = entityRendererBuffer.scaleX;
        this.scaleY = entityRendererBuffer.scaleY;
        this.rotation = entityRendererBuffer.rotation;
        this.tint.set(entityRendererBuffer.tint);
        this.lightTint.set(entityRendererBuffer.lightTint);
        this.sprite = entityRendererBuffer.sprite;
        this.sortKey = entityRendererBuffer.sortKey;
        this.source = entityRendererBuffer.source;
    }

    /**
     * Restores unit scale, white tint, black light tint, zero position and offsets, and null
     * sprite and source. RenderBuffer.obtain calls this on every reuse, so a field missed here
     * would carry values over from an earlier draw.
     */
    public void reset() {
        this.x = 0.0f;
        this.y = 0.0f;
        this.z = 0.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.rotation = 0.0f;
        this.tint.set(Color.WHITE);
        this.lightTint.set(Color.BLACK);
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.sortKey = 0.0f;
        this.sprite = null;
        this.source = null;
    }

    @Override
    public String toString() {
        return "EntityDrawable{x=" + this.x + ", y=" + this.y + ", sprite=" + this.sprite + ", source=" + this.source + "}";
    }
}
