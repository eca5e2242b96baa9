package game.data;

/**
 * How a unit is drawn (Unit.events), filled from the DNA's sprite tag by DnaCompiler and stored by
 * EntityDefSerializer in this field order.
 */
public class SpriteInfo {
    /** Atlas sprite name; defaults to the unit's name. */
    public String name;
    public float scale = 1;
    /** A positive value plays a looping animation, advancing 1/frameRate per second. */
    public float frameRate;
    public float offsetX;
    public float offsetY;
    /** Added to the drawn rotation (the sprite's offsetZ attribute). */
    public float angleOffset;
    /** 1 draw as equipment, 2 ground layer, 4 skinned, 8 shadow. */
    public int flags;
    /** Tint, RGBA8888. */
    public int color = 0xFFFFFFFF;
}
