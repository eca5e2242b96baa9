/*
 * Wraps a libGDX TextureAtlas so each atlas page texture gets a fixed slot number, and turns named
 * regions into SpriteFrame objects that carry that slot. The constructor fixes the slot order
 * once. assignIndices binds each texture to the texture unit matching its slot. Every lookup maps
 * a region's texture back to its slot through indexOf, so frames and bound units line up when both
 * come from the same instance.
 */
package game.sprite;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.utils.ObjectSet;

public class AtlasIndex {

    public final TextureAtlas atlas;
    /**
     * Holds 0, 1, 2 and so on as floats, one per texture, matching the slots of the texture array.
     */
    public final float[] textureIndices;
    private final Texture[] textures;

    public AtlasIndex(TextureAtlas atlas) {
        this.atlas = atlas;
        ObjectSet<Texture> p = atlas.getTextures();

        // Slots follow the ObjectSet's iteration order; nothing here sorts the list.
        List<Texture> sortedTextures = new ArrayList<Texture>();
        for (Texture texture : p) {
            sortedTextures.add(texture);
        }
        this.textures = new Texture[sortedTextures.size()];
        this.textureIndices = new float[this.textures.length];

        for (int i = 0; i < this.textures.length; i++) {
            this.textures[i] = sortedTextures.get(i);
            this.textureIndices[i] = i;
        }
    }

    /**
     * The texture in slot i is bound to unit i, so an atlas with three pages takes units 0, 1 and
     * 2.
     */
    public void assignIndices() {
        for (int i = 0; i < this.textures.length; i++) {
            this.textures[i].bind(i);
        }
    }

    public SpriteFrame getSprite(String id) {
        return this.getSpriteOr(id, null);
    }

    /**
     * Returns fallback, which may be null, when the atlas has no region with this name; otherwise
     * each call builds a new SpriteFrame.
     */
    public SpriteFrame getSpriteOr(String id, SpriteFrame fallback) {
        AtlasRegion sprite = this.atlas.findRegion(id);
        if (sprite == null) {
            return fallback;
        }
        int index = this.indexOf(sprite.getTexture());
        return new SpriteFrame(index, sprite);
    }

    public SpriteFrame[] getSprites(String id) {
        return this.getSpritesOr(id, null);
    }

    /**
     * findRegions returns every region sharing the name, and an empty result yields fallback.
     */
    public SpriteFrame[] getSpritesOr(String id, SpriteFrame[] fallback) {
        Array<AtlasRegion> array = this.atlas.findRegions(id);
        if (array.size == 0) {
            return fallback;
        }
        SpriteFrame[] sprites = new SpriteFrame[array.size];
        for (int i = 0; i < array.size; i++) {
            AtlasRegion sprite = array.get(i);
            int index = this.indexOf(sprite.getTexture());
            sprites[i] = new SpriteFrame(index, sprite);
        }
        return sprites;
    }

    /**
     * Matches by GL texture handle rather than object identity; a texture not in this atlas
     * throws.
     */
    public int indexOf(Texture texture) {
        for (int i = 0; i < this.textures.length; i++) {
            if (this.textures[i].getTextureObjectHandle() == texture.getTextureObjectHandle()) {
                return i;
            }
        }
        throw new IllegalStateException("Unmapped texture " + texture);
    }
}
