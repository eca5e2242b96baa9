package effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Camera shake. GameScene points target at the focused unit, calls update before the units move
 * and finish after; GameCamera.follow adds offset to its view.
 */
public class CameraRig {
    public Vector2 target;
    public final Vector2 offset = new Vector2();
    private float strength;

    /** Adds shake; it fades out over about half a second. */
    public void shake(float amount) {
        strength = Math.max(strength, amount);
    }

    public void update(float delta) {
        if (strength <= 0f) {
            offset.setZero();
            return;
        }
        offset.set(MathUtils.random(-1f, 1f), MathUtils.random(-1f, 1f)).scl(strength * 0.1f);
        strength = Math.max(0f, strength - delta * 2f);
    }

    /** The frame is done: a shake that has faded leaves no offset behind. */
    public void finish() {
        if (strength <= 0f) {
            offset.setZero();
        }
    }
}
