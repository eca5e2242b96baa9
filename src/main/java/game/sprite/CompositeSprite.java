/*
 * Resolves a unit's sprites in one of two layouts. If no head frames exist under the base name, a
 * single body SpriteSet is used; otherwise separate head, torso and legs sets are loaded and
 * layered is set to true. The constructor throws IllegalStateException when the frames needed by
 * the chosen layout are missing, and it assigns every final field in both branches.
 */
package game.sprite;

public class CompositeSprite {
    public final SpriteSet headSprites;
    public final SpriteSet bodySprites;
    public final SpriteSet torsoSprites;
    public final SpriteSet legsSprites;
    public final boolean layered; // head, torso and legs come from separate sprite sets
    public final SpriteFrame[] frames;
    public final SpriteFrame craftIcon;

    public CompositeSprite(AtlasIndex loader, String baseName, String spriteName) {
        headSprites = new SpriteSet(loader, baseName, "_Head");
        if(headSprites.isEmpty()) {
            bodySprites = new SpriteSet(loader, baseName);
            final SpriteFrame[] mainSprites = bodySprites.spritesMain;
            if(mainSprites == null) {
                throw new IllegalStateException("Main sprite not found: " + baseName);
            } else {
                layered = false;
                torsoSprites = null;
                legsSprites = null;
                // spriteName is looked up first, with the body's main frames passed as the
                // fallback; the craft icon falls back to the first main frame.
                frames = loader.getSpritesOr(spriteName, mainSprites);
                craftIcon = loader.getSpriteOr(baseName+"CraftIcon", bodySprites.spritesMain[0]);
            }
        } else {
            bodySprites = null;
            torsoSprites = new SpriteSet(loader, baseName, "_Torso");
            legsSprites = new SpriteSet(loader, baseName, "_Legs");
            layered = true;

            if(headSprites.isEmpty() || torsoSprites.isEmpty() || legsSprites.isEmpty()) {
                throw new IllegalStateException("Sprite not found: " + baseName);
            } else {
                // Direction 2 is neither 0 nor 3, so the default frames are the head set's _S
                // frames, and craftIcon reuses the first of the frames chosen.
                frames = loader.getSpritesOr(spriteName, headSprites.getSprites(2, false));
                craftIcon = frames[0];
            }
        }
    }

}
