package app.input;

/**
 * canDrop is checked on each hover update. drop runs on release with the last accepted point.
 */
public interface DropTarget {
    boolean canDrop(Pickable target, float x, float y);

    boolean isEnabled();

    void drop(Pickable target, float x, float y, SelectionMode mode);

    // ---- ItemSlot's names for drop and canDrop.

    default void onDrop(Pickable target, float x, float y, SelectionMode mode) {
        drop(target, x, y, mode);
    }

    default boolean acceptsDrop(Pickable target, float x, float y) {
        return canDrop(target, x, y);
    }
}
