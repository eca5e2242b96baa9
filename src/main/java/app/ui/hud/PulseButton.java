/*
 * A virtual joystick: a ring carrying a DragListener, and a knob that follows the drag. Each act
 * frame turns the drag offset into a vector scaled by size and limited to length 1, and eases
 * lagVec toward it to place the knob. It also fades opacity between 0.3 and 0.7 and vibrates once
 * per drag. It publishes rotVec and angleVec, the drag vector with y flipped and rotated 45°, for
 * other code to read.
 */
package app.ui.hud;

import app.sound.Sounds;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import game.sprite.UiIcons;

/** Virtual touchpad with drag action. */
public class PulseButton extends Group {

    private final DragListener dragListener = new DragListener();
    /**
     * Divides the drag offset, so dragging one full size away gives a vector of length 1.
     */
    private final float size;
    /** Drag vector and its smoothed copy. */
    private final Vector2 dragVec = new Vector2(), lagVec = new Vector2();
    /** Rotated vectors. */
    public final Vector2 rotVec = new Vector2(), angleVec = new Vector2();
    /** Elements. */
    private final Image ring, knob;
    /** Opacity. */
    private float glow = 0.5f;
    /** Half sizes. */
    private final float halfOuter, halfInner;
    /** Whether the next drag start should vibrate. */
    private boolean wasPressed = true;

    public PulseButton(float size, Drawable center) {
        this.size = size;
        // The knob is 40% of the ring. For example, size 100 gives halfOuter 50 and halfInner 20.
        float smallSize = size * 0.4f;
        halfOuter = size / 2;
        halfInner = smallSize / 2;
        setSize(size, size);
        setTouchable(Touchable.childrenOnly);

        // Ring, outer part.
        ring = new Image(UiIcons.circleIcon);
        ring.setSize(size, size);
        addActor(ring);

        // Knob, small thumb to move around.
        knob = new Image(center);
        // Disabled so that touches over the knob still reach the ring underneath it.
        knob.setTouchable(Touchable.disabled);
        knob.setSize(smallSize, smallSize);
        knob.setOrigin(halfInner, halfInner);
        addActor(knob);

        // Only the ring listens, so a drag must start on the ring image.
        ring.addListener(dragListener);
    }

    /** Twiddle the knob part. */
    public void pulse() {
        knob.addAction(Actions.sequence(
                Actions.scaleTo(1.8f, 1.8f),
                Actions.scaleTo(1f, 1f, 0.5f, Interpolation.elasticOut)));
        // act clamps glow back to at most 0.7 on the next frame, so this only gives a brief bright
        // flash.
        glow = 1;
    }

    public Image getRing() {
        return ring;
    }

    public boolean isDragging() {
        return dragListener.isDragging();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (dragListener.isDragging()) {
            // Compute offset vector.
            float ux = dragListener.getDragX() - dragListener.getDragStartX();
            float uy = dragListener.getDragY() - dragListener.getDragStartY();
            // Length limited to 1.
            dragVec.set(ux / size, uy / size).limit(1);
            // angleVec is only updated while dragging, so it keeps the last direction after
            // release. rotVec is recomputed every frame and drops to zero when released.
            angleVec.set(dragVec.x, -dragVec.y).rotate(45);
            glow += delta;
            // Vibrate once when dragging starts.
            if (wasPressed) {
                wasPressed = false;
                Sounds.vibrateEffect(Input.VibrationType.LIGHT);
            }
        } else {
            dragVec.set(0, 0);
            glow -= delta;
            wasPressed = true;
        }
        // Change transparency.
        glow = MathUtils.clamp(glow, 0.3f, 0.7f);
        // Knob smoothly follows the drag vector.
        lagVec.x += (dragVec.x - lagVec.x) * delta * 10;
        lagVec.y += (dragVec.y - lagVec.y) * delta * 10;
        // Centers the knob at the ring center plus lagVec times the ring radius. With size 100 and
        // lagVec (1, 0), x = 50 + 50 - 20 = 80, so the knob center sits on the ring's edge.
        knob.setPosition(lagVec.x * halfOuter + halfOuter - halfInner,
                lagVec.y * halfOuter + halfOuter - halfInner);
        knob.getColor().a = glow;
        ring.getColor().a = glow;

        // Recomputed every frame from dragVec, so readers see zero when no drag is active.
        rotVec.set(dragVec.x, -dragVec.y).rotate(45);
    }
}
