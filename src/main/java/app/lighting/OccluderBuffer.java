/*
 * Collects up to 64 occluders per pass into objects made once in the constructor, so filling
 * allocates nothing. add and addFromEntity write into the next free slot. reset rewinds the count
 * so the same objects are overwritten next time.
 */
package app.lighting;

import com.badlogic.gdx.graphics.Color;

import game.data.Unit;
import game.entity.GameObject;

public class OccluderBuffer {

    public final Color bounds = new Color();

    public int count;
    public final Occluder[] items = new Occluder[64];

    public OccluderBuffer() {
        for (int i = 0; i < items.length; i++) {
            items[i] = new Occluder();
        }
    }

    public void add(float left, float right, float targetAngle, float unitScale, float centerX, float centerY, float radius) {
        // Once all 64 slots are taken, further occluders are silently dropped.
        if (count >= items.length) {
            return;
        }

        Occluder occluder = items[count];
        // left moves up by targetAngle and right moves down by it.
        occluder.left = left + targetAngle;
        occluder.right = right - targetAngle;
        // The height is a quarter of the squared scale, so a scale of 2 gives 1.
        occluder.halfHeight = unitScale * unitScale / 4;

        occluder.centerX = centerX;
        occluder.centerY = centerY;
        occluder.radius = radius;

        count++;
    }

    public void addBounds(float left, float right, float halfHeight, float centerHeight, Color bounds) {
        add(left, right, halfHeight, centerHeight, bounds.r, bounds.g, bounds.b);
    }

    public void addFromEntity(GameObject character, Unit entity) {
        if (count >= items.length) {
            return;
        }

        Occluder occluder = items[count];
        occluder.left = character.position.x + character.targetAngle;
        occluder.right = character.position.y - character.targetAngle;
        occluder.halfHeight = entity.bounds.left;

        occluder.centerX = entity.bounds.top;
        occluder.centerY = entity.bounds.right;
        occluder.radius = entity.bounds.bottom;

        count++;
    }

    public void reset() {
        count = 0;
    }

}
