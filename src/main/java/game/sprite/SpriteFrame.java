package game.sprite;

import d1.h_2.a_2;
import n1.l_2;

public class SpriteFrame {

    public final l_2 atlas;
    public final int index;

    public final float u;
    public final float v;
    public final float u2;
    public final float v2;

    public final float scaleX;
    public final float scaleY;
    public final float offsetX;
    public final float offsetY;

    public a_2 region;

    public SpriteFrame(int index, a_2 sprite) {
        this.atlas = new l_2(sprite);
        this.index = index;
        this.u = sprite.g();
        this.v = sprite.i();
        this.u2 = sprite.h();
        this.v2 = sprite.j();
        this.scaleX = sprite.l / (float) sprite.o;
        this.scaleY = sprite.m / (float) sprite.o;
        this.offsetX = sprite.j / sprite.n;
        this.offsetY = sprite.k / sprite.o;
        this.region = sprite;
    }
}
