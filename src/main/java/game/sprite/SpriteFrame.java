/*
 * Captures one atlas region: its texture slot, its UV corners, and its packing trim as fractions
 * of the original size, along with a drawable and the region itself.
 */
package game.sprite;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class SpriteFrame {

    public final TextureRegionDrawable atlas;
    public final int index;

    public final float u;
    public final float v;
    public final float u2;
    public final float v2;

    public final float scaleX;
    public final float scaleY;
    public final float offsetX;
    public final float offsetY;

    public AtlasRegion region;

    public SpriteFrame(int index, AtlasRegion sprite) {
        this.atlas = new TextureRegionDrawable(sprite);
        this.index = index;
        this.u = sprite.getU();
        this.v = sprite.getV();
        this.u2 = sprite.getU2();
        this.v2 = sprite.getV2();
        // This is the fraction of the original width kept after packing; for example, packed 30 of
        // an original 40 gives 0.75.
        this.scaleX = sprite.packedWidth / (float) sprite.originalWidth;
        this.scaleY = sprite.packedHeight / (float) sprite.originalHeight;
        // This is the trim offset as a fraction of the original width; for example, an offset of 5
        // in an original 40 gives 0.125.
        this.offsetX = sprite.offsetX / sprite.originalWidth;
        this.offsetY = sprite.offsetY / sprite.originalHeight;
        this.region = sprite;
    }
}
