package app.game2;

import app.game.GameController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import game.entity.GameObject;
import particles.Particle;

/**
 * The scene camera. The world's ground is the XZ plane (world x, y = 3D x, z; height is 3D y).
 * The camera looks at its focus point from the -x/+z side, turned 45 degrees about Y and pitched
 * steeply down, so the 45-degree leaning sprites of EntitySpriteBatch face it. Zoom scales the
 * distance.
 */
public class GameCamera implements Culler {
    /** Half size of the square around the focus that counts as near (the light map covers 32). */
    private static final float NEAR = 24f;
    private static final float DISTANCE = 14f;
    private static final float PITCH = 68f;

    private final PerspectiveCamera camera = new PerspectiveCamera(40f, 1f, 1f);
    private final Vector3 target = new Vector3();

    /** The ground point the camera looks at. */
    public final Vector2 position = new Vector2();
    /** The renderers' name for position (the light map and terrain windows centre on it). */
    public final Vector2 focus = position;
    /** The view-projection matrix, updated by follow and reset. */
    public final Matrix4 combined = camera.combined;
    public float zoom = 1f;
    /** Shift of the followed point the HUD asks for (GameHud sets it each frame, e.g. with a panel open). */
    public final Vector2 offset = new Vector2();
    private final Vector2 goal = new Vector2();

    public GameCamera() {
        camera.near = 0.5f;
        camera.far = 300f;
        reset();
    }

    /** Eases the focus towards target (about 5 per second of the gap), plus the camera rig's shake. */
    public void follow(Vector2 target, float delta) {
        position.lerp(goal.set(target).add(offset), Math.min(1f, delta * 5f));
        update(GameController.cameraRig.offset);
    }

    /** Sizes the view to the screen and updates the matrices at the current focus. */
    public void reset() {
        update(Vector2.Zero);
    }

    private void update(Vector2 offset) {
        if (Gdx.graphics != null) {
            camera.viewportWidth = Math.max(1, Gdx.graphics.getWidth());
            camera.viewportHeight = Math.max(1, Gdx.graphics.getHeight());
        }
        float distance = DISTANCE * zoom;
        float horizontal = distance * (float) Math.cos(Math.toRadians(PITCH));
        float height = distance * (float) Math.sin(Math.toRadians(PITCH));
        float h = horizontal * 0.70710677f;
        target.set(position.x + offset.x, 0f, position.y + offset.y);
        camera.position.set(target.x - h, height, target.z + h);
        camera.up.set(Vector3.Y);
        camera.lookAt(target);
        camera.update();
    }

    /**
     * Projects vec (3D) in place into a UI space of the given width whose origin is (x, y), as a
     * Stage with that world width sees the screen (y up). viewport is not written.
     */
    public void project(Vector3 vec, float x, float y, float width, Vector2 viewport) {
        float height = width * camera.viewportHeight / camera.viewportWidth;
        camera.project(vec, x, y, width, height);
    }

    /** The pick ray through a screen point (pixels, y down). */
    public Ray ray(float screenX, float screenY) {
        return camera.getPickRay(screenX, screenY);
    }

    public boolean isNear(GameObject unit) {
        return isNear(unit.position.x, unit.position.y);
    }

    private boolean isNear(float x, float y) {
        return Math.abs(x - position.x) < NEAR && Math.abs(y - position.y) < NEAR;
    }

    @Override
    public boolean isVisible(Particle particle) {
        return isNear(particle.x, particle.y);
    }

    /**
     * Sort key of a drawable at world (x, y), pushed back by offset (EntitySpriteBatch moves a
     * sprite by it along the view): larger is farther, and RenderBuffer draws larger keys first.
     */
    public float depthOf(float x, float offset, float y) {
        return (x + offset) - (y - offset);
    }
}
