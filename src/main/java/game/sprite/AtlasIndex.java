package game.sprite;

import c1.m_2;
import d1.h_2;
import d1.h_2.a_2;

import java.util.ArrayList;
import java.util.List;

import o1.p_2;

public class AtlasIndex {

    public final h_2 atlas;
    public final float[] textureIndices;
    private final m_2[] textures;

    public AtlasIndex(h_2 atlas) {
        this.atlas = atlas;
        p_2<m_2> p = atlas.q();

        List<m_2> sortedTextures = new ArrayList<m_2>();
        for (m_2 texture : p) {
            sortedTextures.add(texture);
        }
        this.textures = new m_2[sortedTextures.size()];
        this.textureIndices = new float[this.textures.length];

        for (int i = 0; i < this.textures.length; i++) {
            this.textures[i] = sortedTextures.get(i);
            this.textureIndices[i] = i;
        }
    }

    public void assignIndices() {
        for (int i = 0; i < this.textures.length; i++) {
            this.textures[i].i(i);
        }
    }

    public SpriteFrame getSprite(String id) {
        return this.getSpriteOr(id, null);
    }

    public SpriteFrame getSpriteOr(String id, SpriteFrame fallback) {
        a_2 sprite = this.atlas.k(id);
        if (sprite == null) {
            return fallback;
        }
        int index = this.indexOf(sprite.f());
        return new SpriteFrame(index, sprite);
    }

    public SpriteFrame[] getSprites(String id) {
        return this.getSpritesOr(id, null);
    }

    public SpriteFrame[] getSpritesOr(String id, SpriteFrame[] fallback) {
        o1.a_2<a_2> array = this.atlas.l(id);
        if (array.p == 0) {
            return fallback;
        }
        SpriteFrame[] sprites = new SpriteFrame[array.p];
        for (int i = 0; i < array.p; i++) {
            a_2 sprite = array.get(i);
            int index = this.indexOf(sprite.f());
            sprites[i] = new SpriteFrame(index, sprite);
        }
        return sprites;
    }

    public int indexOf(m_2 texture) {
        for (int i = 0; i < this.textures.length; i++) {
            if (this.textures[i].w() == texture.w()) {
                return i;
            }
        }
        throw new IllegalStateException("Unmapped texture " + texture);
    }
}
