/*
 * Contract for a UI element that may accept a dragged Pickable at a given point.
 */
package app.input;

public interface DropTarget {
    boolean canDrop(Pickable target, float x, float y);

    boolean isEnabled();

    void drop(Pickable target, float x, float y, SelectionMode mode);
}
