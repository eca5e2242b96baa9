/*
 * Builds an appearance catalogue from XML. loadAll creates a LayerSlot for each used index and
 * fills it from the child elements of one tag, each child becoming a LayerEntry with an optional
 * tint, single sprite and pose set. Lookups take an AppearanceState, whose value for a slot picks
 * an entry within that slot. Out-of-range layer ids or unfilled slots give null or the caller's
 * fallback. loadAll must run before getNonEmptySlots or loadLayer, since both use the slots
 * without null checks.
 */
package game.sprite;

import game.state.AppearanceState;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.graphics.Color;

public class AppearanceLayers {
    /**
     * loadAll never assigns index 5, so it stays null and the guarded getters treat it like an
     * out-of-range id.
     */
    private final LayerSlot[] slots = new LayerSlot[10]; // correlates to AppearanceState indices

    /**
     * Adds one entry per child element named key, in document order, so an element's position
     * becomes the value an AppearanceState stores for that slot. An absent attribute leaves the
     * matching field null. The slot at entryIndex must already exist.
     */
    private void loadLayer(XmlReader.Element data, int entryIndex, String key) {
        for(XmlReader.Element o : data.getChildrenByName(key)) {
            Color color = null;
            WearableSprites sprite = null;
            SpriteSet poses = null;
            final String colorName = o.getAttribute("color", null);
            final String spriteName = o.getAttribute("sprite", null);
            final String posesName = o.getAttribute("poses", null);
            if (colorName != null) {
                color = Color.valueOf(colorName);
            }
            if (spriteName != null) {
                sprite = SpriteAssets.createSprite(spriteName);
            }
            if (posesName != null) {
                poses = SpriteAssets.createSpriteSet(posesName);
            }
            slots[entryIndex].add(new LayerEntry(color, sprite, poses));
        }
    }

    /**
     * The result is in the order 0, 2, 1, 3, 4, 6, 7, 8, 9 rather than numeric order, and slots
     * with no entries are left out.
     */
    public List<LayerSlot> getNonEmptySlots() {
        final List<LayerSlot> result = new ArrayList<>();
        if(slots[0].entries.size > 0) {
            result.add(slots[0]); // skin tone
        }
        if(slots[2].entries.size > 0) {
            result.add(slots[2]); // hair style
        }
        if(slots[1].entries.size > 0) {
            result.add(slots[1]); // face style
        }
        if(slots[3].entries.size > 0) {
            result.add(slots[3]); // eye style
        }
        if(slots[4].entries.size > 0) {
            result.add(slots[4]); // hair color
        }
        if(slots[6].entries.size > 0) {
            result.add(slots[6]); // head
        }
        if(slots[7].entries.size > 0) {
            result.add(slots[7]); // torso
        }
        if(slots[8].entries.size > 0) {
            result.add(slots[8]); // legs
        }
        if(slots[9].entries.size > 0) {
            result.add(slots[9]); // feet
        }
        return result;
    }

    /**
     * Every slot is created before any loadLayer call, because loadLayer adds to the slots
     * directly.
     */
    public void loadAll(XmlReader.Element data) {
        slots[0] = new LayerSlot(0);
        slots[4] = new LayerSlot(4);
        slots[2] = new LayerSlot(2);
        slots[1] = new LayerSlot(1);
        slots[3] = new LayerSlot(3);
        slots[6] = new LayerSlot(6);
        slots[7] = new LayerSlot(7);
        slots[8] = new LayerSlot(8);
        slots[9] = new LayerSlot(9);
        loadLayer(data, 0, "skinTone");
        loadLayer(data, 4, "hairColor");
        loadLayer(data, 2, "hairStyle");
        loadLayer(data, 1, "faceStyle");
        loadLayer(data, 3, "eyeStyle");
        loadLayer(data, 6, "head");
        loadLayer(data, 7, "torso");
        loadLayer(data, 8, "legs");
        loadLayer(data, 9, "feet");
    }

    /**
     * An id outside 0..9 and an unfilled slot both give null; otherwise the slot picks the entry
     * from the state's value.
     */
    public LayerEntry getEntry(int layerId, AppearanceState state) {
        return layerId < 0 || layerId >= slots.length ? null : slots[layerId] == null ? null : slots[layerId].getEntry(state);
    }

    public LayerSlot getSlot(int layerId) {
        return slots[layerId];
    }

    public Color getColor(int layerId, AppearanceState state, Color fallback) {
        return layerId < 0 || layerId >= slots.length ? fallback : slots[layerId] == null ? fallback : slots[layerId].getColor(state, fallback);
    }

    /**
     * Reads only the entry's single sprite, never its pose set. Rotation takes precedence over
     * direction: direction 0 or 3 selects normalSprite and any other direction selects mainSprite,
     * so rotated false with direction 2 gives mainSprite.
     */
    public SpriteFrame getSprite(int layerId, AppearanceState state, int direction, boolean rotated) {
        if(layerId < 0 || layerId >= slots.length) {
            return null;
        } else {
            final LayerSlot slot = slots[layerId];
            if(slot == null) {
                return null;
            } else {
                final WearableSprites sprites = slot.getSprite(state, null);
                if(sprites == null) {
                    return null;
                } else if(rotated) {
                    return sprites.rotatedSprite;
                } else if(direction == 0 || direction == 3) {
                    return sprites.normalSprite;
                } else {
                    return sprites.mainSprite;
                }
            }
        }
    }

}
