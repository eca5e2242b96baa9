/*
 * Holds the simulation state of one particle on top of its drawable fields. position is an offset
 * from parent when parent is set, and position.z drives the drawn rotation.
 */
package particles;

import app.render.entity.EntityDrawable;
import game.entity.GameObject;
import com.badlogic.gdx.math.Vector3;

public class Particle extends EntityDrawable {
    public GameObject parent;
    public final Vector3 position = new Vector3();
    public final Vector3 velocity = new Vector3();;
    public float lifetime;
    public float delay;
    public float age;
    public float scale = 1f;
    public float fadeStart;
}
