/*
 * Wraps a single shared AtlasIndex. load builds that index from a TextureAtlas, fills the shared
 * effect icons and, once the tutorial is done, preloads each registered unit's CompositeSprite.
 * Every factory and lookup method here uses the index, so load must run first. Composite sprites
 * are cached in the unit's renderCache, so a unit builds its sprite only once while that field
 * stays set.
 */
package game.sprite;

import app.dna.DnaRegistry;
import app.game.GameController;
import game.data.Unit;
import logging.Logger;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SpriteAssets {
    private static AtlasIndex loader;

    public static SpriteFrame selectionIcon;
    public static SpriteFrame dragIcon;
    public static SpriteFrame targetArrowIcon;
    public static SpriteFrame shadowIcon;
    public static SpriteFrame bloodIcon;
    public static SpriteFrame[] rippleIcons;
    public static SpriteFrame targetMarkIcon;
    public static SpriteFrame rangeMarkIcon;

    public static float[] getVertexBuffer() {
        // assignIndices runs before textureIndices is read, so the returned array reflects the
        // current assignment.
        loader.assignIndices();
        return loader.textureIndices;
    }

    public static void load(TextureAtlas assets) {
        loader = new AtlasIndex(assets);

        selectionIcon = loader.getSprite("AssetSelection");
        dragIcon = loader.getSprite("AssetDrag");
        targetArrowIcon = loader.getSprite("AssetTargetArrow");
        shadowIcon = loader.getSprite("AssetShadow");
        bloodIcon = loader.getSprite("AssetBlood");
        rippleIcons = loader.getSprites("AssetRipple");
        targetMarkIcon = loader.getSprite("AssetTargetMark");
        rangeMarkIcon = loader.getSprite("AssetRangeMark");

        // pre-load the sprites of all registered units
        if(GameController.tutorialDone) {
            for(Unit me : DnaRegistry.getAll()) {
                // Units whose timers report skipsPreload are built on first use instead. A unit
                // whose sprites are missing is logged and skipped, so the remaining units still
                // load.
                if(!me.timers.skipsPreload()) {
                    try {
                        getSprite(me);
                    } catch(IllegalStateException e) {
                        Logger.instance.log(e.getMessage());
                    }
                }
            }
        }
    }

    public static Drawable getSpriteIcon(Unit unit) {
        // Uses the first of the unit's composite frames.
        return getSprite(unit).frames[0].atlas;
    }

    public static SpriteSet createSpriteSet(String name) {
        return new SpriteSet(loader, name);
    }

    public static CompositeSprite getSprite(Unit unit) {
        // On a cache miss, the sprite is built with the unit's events.name as the base name and
        // nameTag as the frames name. If the constructor throws, the cache stays null and the next
        // call tries again.
        if(unit.renderCache == null) {
            unit.renderCache = new CompositeSprite(loader, unit.events.name, unit.nameTag);
        }
        return (CompositeSprite)unit.renderCache;
    }

    public static WearableSprites createSprite(String name) {
        return new WearableSprites(loader, name);
    }

    public static SpriteFrame[] getSpriteArray(String name) {
        return loader.getSprites(name);
    }

}
