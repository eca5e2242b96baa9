/*
 * Moves a point in a straight line from a BoundsState's min corner to its max corner at
 * state.scale units per time unit. Example: from (0,0) to (3,4) the length is 5, so scale 2 gives
 * a duration of 2.5. After update(1) the point is 0.4 of the way, at (1.2, 1.6).
 */
package app.spatial;

import game.state.BoundsState;
import com.badlogic.gdx.math.Vector2;

public class Mover {
    private final Vector2 startPoint = new Vector2();
    private final Vector2 endPoint = new Vector2();
    private final float duration;
    private float t = 0f;

    public final Vector2 distance = new Vector2();
    public final Vector2 position = new Vector2();
    public final Vector2 scale = new Vector2();
    private final float s;

    public Mover(BoundsState state) {
        this.startPoint.set(state.minX, state.minY);
        this.endPoint.set(state.maxX, state.maxY);
        t = 0;

        float maxDist = distance.set(endPoint).sub(startPoint).len();
        s = state.scale;
        duration = maxDist / s;

        // distance ends as the unit direction; the length was taken before it was normalized.
        distance.nor();
    }

    public boolean update(float dt) {
        t += dt;
        // Past the end, position snaps to endPoint and returning false tells the caller the move
        // is over.
        if (t > duration) {
            t = duration;
            position.set(endPoint);
            return false;
        }

        position.set(startPoint).lerp(endPoint, t / duration);
        // scale holds s * dt on both axes for this step only; it is not updated on the final call.
        scale.set(1, 1).scl(s * dt);
        return true;
    }

}
