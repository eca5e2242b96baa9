package app.hud;

import g1.c_2;
import l1.a_2;
import m1.d_2;
import n1.g_2;

public class SpawnEffect extends d_2 {
    /**
     * The 50x50 actor pivots at 25,25. Subtracting 25 from the target puts the actor's centre on
     * targetX, targetY.
     */
    public SpawnEffect(g_2 textureRegion, float x, float y, float targetX, float targetY, float angle) {
        super(textureRegion);
        v0(x, y, 50, 50);
        B0(25, 25);

        this.y(a_2.x(
            a_2.b(0),
            a_2.d(angle),
            a_2.n(a_2.f(0.1f), a_2.m(targetX - 25, targetY - 25, 0.4F, c_2.b)),
            a_2.g(0.2f),
            a_2.o()
        ));
    }
}
