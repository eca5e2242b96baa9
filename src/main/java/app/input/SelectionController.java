/*
 * Tracks one drag-and-drop selection at a time. select or beginDrag stores the picked Pickable and
 * its mode, updateHover records which hovered actor accepts it and at what point, and release
 * hands the item to that drop target before resetting everything. The public fields are the state
 * these calls share, and target stays set until release or clear ends the drag.
 */
package app.input;

import app.game.GameController;
import game.entity.GameObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SelectionController {
    public final Vector2 dragOffset = new Vector2();
    public DropTarget dropTarget;
    public Pickable target;
    /** The panel a drag started from (beginDrag). */
    public com.badlogic.gdx.scenes.scene2d.Actor owner;
    public SelectionMode mode = SelectionMode.NONE;

    public void select(Pickable target, SelectionMode mode) {
        this.target = target;
        this.mode = mode;
    }

    /**
     * With nothing selected it returns early, so notifications are cleared only when a selection
     * actually ends.
     */
    public void clear() {
        if (target == null) {
            return;
        }
        target = null;
        dropTarget = null;
        mode = SelectionMode.NONE;
        GameController.ui.notifications.clear();
    }

    /**
     * Besides selecting, it records the inventory strip as owner on the shared
     * GameController.selection and orders the world to move the dragged object one unit right of
     * spawnUnit's position. For example, spawn at (4, 7) gives (5, 7); copying into a new Vector2
     * keeps add from changing spawnUnit.position itself.
     */
    public void beginDrag(Pickable target, SelectionMode mode) {
        select(target, mode);
        GameController.selection.owner = GameController.ui.inventoryStrip;

        GameObject currentPos = target.getDragItem();
        GameController.world.commandMove(
            currentPos,
            new Vector2(GameController.spawnUnit.position).add(1.0F, 0.0F)
        );
    }

    /** EquipSlotButton and EquippedItemButton: beginDrag. Added by "hud". */
    public void begin(Pickable target, SelectionMode mode) {
        beginDrag(target, mode);
    }

    /**
     * Only an actor that implements DropTarget and accepts the current target at (x, y) is kept,
     * and that point is saved in dragOffset for release; any other hover forgets the drop target.
     */
    public void updateHover(Actor hovered, float x, float y) {
        if (hovered instanceof DropTarget drop && drop.canDrop(target, x, y)) {
            dropTarget = drop;
            dragOffset.set(x, y);
        } else {
            dropTarget = null;
        }
    }

    /**
     * Yields the dragged item only when a selection exists and the hovered drop target is enabled;
     * otherwise null.
     */
    public GameObject getDropPosition() {
        if (target == null) {
            return null;
        }
        if (dropTarget == null) {
            return null;
        }
        return dropTarget.isEnabled() ? target.getDragItem() : null;
    }

    /**
     * The drop uses the point saved by the last accepting hover; without such a hover the drag
     * ends with no drop.
     */
    public void release() {
        if (target == null) {
            return;
        }
        if (dropTarget != null) {
            dropTarget.drop(target, dragOffset.x, dragOffset.y, mode);
        }
        target = null;
        dropTarget = null;
        mode = SelectionMode.NONE;
        if (GameController.ui != null) {
            GameController.ui.notifications.clear();
        }
    }
}
