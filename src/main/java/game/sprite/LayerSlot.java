/*
 * Holds the ordered entries of one appearance layer and resolves them through the value an
 * AppearanceState keeps at this slot's index. The position of an entry in entries is that value.
 */
package game.sprite;

import game.state.AppearanceState;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public class LayerSlot {

    public final int index;
    public final Array<LayerEntry> entries = new Array<>();

    public LayerSlot(int index) {
        this.index = index;
    }

    public LayerEntry getEntry(AppearanceState state) {
        return getEntryAt(state.slots[index]);
    }

    /**
     * A value below zero, or at or above the entry count, gives null; with 3 entries, value 3
     * returns null.
     */
    public LayerEntry getEntryAt(short value) {
        return value < 0 || value >= entries.size ? null : entries.get(value);
    }

    public Color getColor(AppearanceState state, Color fallback) {
        return getColorAt(state.slots[index], fallback);
    }

    /**
     * Returns the fallback both when the value is out of range and when the chosen entry has no
     * tint.
     */
    public Color getColorAt(short value, Color fallback) {
        return value < 0 || value >= entries.size ? fallback : entries.get(value).color == null ? fallback : entries.get(value).color;
    }

    public WearableSprites getSprite(AppearanceState state, WearableSprites fallback) {
        return getSpriteAt(state.slots[index], fallback);
    }

    /**
     * Works like getColorAt: an out-of-range value or an entry with no single sprite gives the
     * fallback.
     */
    public WearableSprites getSpriteAt(short value, WearableSprites fallback) {
        return value < 0 || value >= entries.size ? fallback : entries.get(value).sprite == null ? fallback : entries.get(value).sprite;
    }

    public String getName() {
        return AppearanceState.slotName(index);
    }

    public final void add(LayerEntry entry) {
        entries.add(entry);
    }
}
