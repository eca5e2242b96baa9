/*
 * A square region of a quadtree that stores entities until it holds 50, then pushes them into four
 * fixed child squares. The constructor builds every level down to depth 4 up front, so a tree
 * always has 341 nodes, and split only sets divided and moves the items. Each entity records its
 * node in item.node, which QuadTree uses to check containment and to remove it. query gathers all
 * items from the leaves whose squares overlap the search box.
 */
package app.spatial;

import logging.Logger;
import entity.Entity;
import entity.EntityArrayPool;
import com.badlogic.gdx.utils.Array;

public class QuadNode {
    private static final int MAX_ITEMS = 50;
    /**
     * The root is depth 0 and nodes at depth 4 have no children, so they never split and can hold
     * more than MAX_ITEMS.
     */
    private static final int MAX_DEPTH = 4;

    public final QuadTree tree;
    /**
     * Integer halving: a root of size 125 gives half 62, so with odd sizes the last unit of a node
     * lies outside both of its children.
     */
    private final int half;
    private final int x;
    private final int y;
    private final int size;
    /**
     * Indexed [x half][y half], so [1][0] is the half with the larger x and the smaller y.
     */
    private final QuadNode[][] children;
    private final Array<Entity> items;
    private final int depth;

    private boolean divided;

    protected QuadNode(QuadTree tree, int depth, int size, int x, int y) {
        this.tree = tree;
        this.depth = depth;
        this.size = size;
        this.half = size / 2;
        this.x = x;
        this.y = y;
        this.items = new Array<>();
        this.children = new QuadNode[2][2];
        this.divided = false;

        if (depth < MAX_DEPTH) {
            children[0][0] = new QuadNode(tree, depth + 1, half, x, y);
            children[0][1] = new QuadNode(tree, depth + 1, half, x, y + half);
            children[1][0] = new QuadNode(tree, depth + 1, half, x + half, y);
            children[1][1] = new QuadNode(tree, depth + 1, half, x + half, y + half);
        }
    }

    private void split() {
        // divided is set before re-inserting so each item is routed to a child instead of back
        // into items; the caller clears items afterwards.
        divided = true;
        for (int i = 0, n = items.size; i < n; i++) {
            Entity item = items.get(i);
            if (item != null) {
                insert(item);
            }
        }
    }

    protected void insert(Entity item) {
        if (divided) {
            // Example: x 0, half 512 and getX 700 give index 1. Integer division truncates toward
            // zero, so offsets from -511 to -1 also give 0.
            int xi = (item.getX() - x) / half;
            int yi = (item.getY() - y) / half;
            if (xi > 1 || yi > 1 || xi < 0 || yi < 0) {
                Logger.log.warn("Cannot add " + item + " to quadtree: " + x + ":" + y + " @ " + item.getX() + ":" + item.getY() + " depth:" + depth + " halfSize:" + half + " (" + xi + ":" + yi + ")");
                // An item that falls outside this node's children is logged and left in no node.
                item.node = null;
            }
            else {
                children[xi][yi].insert(item);
            }
        }
        else {
            items.add(item);
            // The 50th item triggers the split and moves with the others, so its node is set by
            // the child it lands in.
            if (items.size >= MAX_ITEMS && depth < MAX_DEPTH) {
                split();
                items.clear();
            }
            else {
                item.node = this;
            }
        }
    }

    public boolean contains(Entity item) {
        // The bounds are half-open: a point exactly at x + size falls outside this node.
        return item.getPosX() >= x
                && item.getPosX() < x + size
                && item.getPosY() >= y
                && item.getPosY() < y + size;
    }

    protected void query(int qx, int qy, float radius, EntityArrayPool found) {
        // Leaves return every item without a distance test, so results can include entities
        // outside the radius.
        if (!divided) {
            for (int i = 0; i < items.size; i++) {
                found.add(items.get(i));
            }
            return;
        }

        for (int xi = 0; xi < 2; xi++) {
            for (int yi = 0; yi < 2; yi++) {
                QuadNode child = children[xi][yi];
                // A child is skipped when the box qx ± radius by qy ± radius misses its square
                // from child.x to child.x + half; edges that only touch still count.
                if (child != null && !(qx + radius < child.x || qy + radius < child.y || qx - radius > child.x + half || qy - radius > child.y + half)) {
                    child.query(qx, qy, radius, found);
                }
            }
        }
    }

    public void remove(Entity item) {
        // Removal is by identity; a divided node with no items of its own goes back to undivided.
        items.removeValue(item, true);
        if (divided && items.isEmpty()) {
            divided = false;
        }
    }

    public void dump(StringBuilder builder) {
        for (int i = 0; i < depth; i++) {
            builder.append(" ");
        }
        builder.append(depth);
        builder.append("> ");
        builder.append(x);
        builder.append(":");
        builder.append(y);
        builder.append(" size:");
        builder.append(size);
        builder.append(" items:");
        builder.append(items.size);
        builder.append("\n");
        if (divided) {
            for (int xi = 0; xi < 2; xi++) {
                for (int yi = 0; yi < 2; yi++) {
                    // Indexed [yi][xi], so children print in the order [0][0], [1][0], [0][1],
                    // [1][1].
                    QuadNode child = children[yi][xi];
                    if (child != null) {
                        child.dump(builder);
                    }
                }
            }
        }
    }
}
