package app.spatial;

import game.state.BoundsState;
import g1.j_2;

public class Mover {
    private final j_2 startPoint = new j_2();
    private final j_2 endPoint = new j_2();
    private final float duration;
    private float t = 0f;

    public final j_2 distance = new j_2();
    public final j_2 position = new j_2();
    public final j_2 scale = new j_2();
    private final float s;

    public Mover(BoundsState state) {
        this.startPoint.r(state.minX, state.minY);
        this.endPoint.r(state.maxX, state.maxY);
        t = 0;

        float maxDist = distance.s(endPoint).u(startPoint).i();
        s = state.scale;
        duration = maxDist / s;

        distance.n();
    }

    public boolean update(float dt) {
        t += dt;
        if (t > duration) {
            t = duration;
            position.s(endPoint);
            return false;
        }

        position.s(startPoint).k(endPoint, t / duration);
        scale.r(1, 1).q(s * dt);
        return true;
    }

}
