/*
 * Wraps a root QuadNode covering size by size from the origin; entities are placed through
 * reinsert and found through query or collectInRange.
 */
package app.spatial;

import entity.Entity;
import entity.EntityArrayPool;

public class QuadTree {
    private final int size;
    private QuadNode root;

    public QuadTree(int size) {
        this.size = size;
        reset();
    }

    public void query(int x, int y, float radius, EntityArrayPool found) {
        root.query(x, y, radius, found);
    }

    public void reset() {
        // Drops every stored entity by building a new tree; the entities keep their old node
        // references.
        root = new QuadNode(this, 0, size, 0, 0);
    }

    public void reinsert(Entity item, boolean isNew) {
        if (item.node != null) {
            // An entity still inside its node stays where it is.
            if (item.node.contains(item)) {
                return;
            }
            item.node.remove(item);
            item.node = null;
        }
        // Only new entities are inserted from the root; one that moved out while isNew is false is
        // left in no node.
        if (isNew) {
            root.insert(item);
        }
    }

    @Override
    public String toString() {
        StringBuilder tmp = new StringBuilder();
        root.dump(tmp);
        return tmp.toString();
    }

    /** The server pool's name for {@link #query}: the entities in the nodes around x,y. */
    public void collectInRange(int x, int y, float radius, EntityArrayPool found) {
        query(x, y, radius, found);
    }
}
