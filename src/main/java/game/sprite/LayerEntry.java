package game.sprite;

import com.badlogic.gdx.graphics.Color;
/**
 * One selectable option of a slot; an entry with only a color counts as empty.
 */
public class LayerEntry {
    public final Color color; // tint color, or null
    public final WearableSprites sprite; // single sprite (hair, eyes, etc)
    public final SpriteSet poses; // sprite set with separate sprites per direction

    public LayerEntry(Color color, WearableSprites sprite, SpriteSet poses) {
        this.color = color;
        this.sprite = sprite;
        this.poses = poses;
    }

    public boolean isEmpty() {
        return sprite == null && poses == null;
    }
}
