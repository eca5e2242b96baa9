/*
 * Picks a wearable's three sprite variants by the suffixes _N, _S and _R, each falling back to the
 * plain sprite when its variant is missing.
 */
package game.sprite;

public class WearableSprites {

    public final SpriteFrame normalSprite;
    public final SpriteFrame mainSprite;
    public final SpriteFrame rotatedSprite;

    public WearableSprites(AtlasIndex atlas, String spriteID) {
        SpriteFrame sprite = atlas.getSprite(spriteID);
        this.normalSprite = atlas.getSpriteOr(spriteID + "_N", sprite);
        this.mainSprite = atlas.getSpriteOr(spriteID + "_S", sprite);
        this.rotatedSprite = atlas.getSpriteOr(spriteID + "_R", sprite);
        // Only mainSprite is required: an id with neither an _S nor a plain region throws here,
        // while an id with only an _S region passes with normalSprite and rotatedSprite null.
        if (this.mainSprite == null) {
            throw new IllegalStateException("Invalid wearable sprite: " + spriteID);
        }
    }
}
