/*
 * Pool of GameObjects. It builds instances through newEntity and spawns locally owned units with
 * health and stamina taken from a definition. It also maintains parent/child links and the flipped
 * flag from each object's synced pick and slot state. activate reports 0 for an object still
 * inactive, 1 for one already active and 2 for one it has just activated.
 */
package game.entity;

import entity.EntityPool;

import game.data.Unit;
import game.state.PickState;

import java.util.ArrayList;
import java.util.List;

public class GameObjectPool extends EntityPool<GameObject> {

    public int activate(GameObject obj) {
        boolean wasActive = obj.active;

        // Only objects that have a DNA get activated; onTick runs once, at activation.
        if (!wasActive && obj.dnaState.dna != null) {
            obj.active = true;
            obj.onTick();
            return 2;
        }

        return wasActive ? 1 : 0;
    }

    @Override
    protected GameObject newEntity(int id) {
        return new GameObject(id);
    }

    @Override
    public List<GameObject> filter(EntityPool.EntityFilter<GameObject> handler) {
        List<GameObject> objects = new ArrayList<>();

        for (GameObject neighbour : entries()) {
            if (handler.accept(neighbour)) {
                objects.add(neighbour);
            }
        }

        return objects;
    }

    public GameObject spawn(Unit dna) {
        GameObject obj = create();
        // Each state block is stamped after it is filled so that syncAll picks it up as newer.
        obj.dnaState.dna = dna;
        obj.dnaState.stamp();
        obj.lifeState.health = dna.width;
        obj.lifeState.stamina = dna.height;
        obj.lifeState.stamp();
        obj.localOwned = true;
        return obj;
    }

    public void updateParent(GameObject entity) {
        PickState state = entity.pickState;

        // An unchanged pickState stamp means this state was already handled.
        if (state.lastModified == entity.lastSeen) {
            return;
        }

        GameObject parent = this.get(state.parentId);
        // A parent named in the state but not yet in the pool defers the update without recording
        // the stamp, so it is retried on a later call.
        if (parent == null && entity.pickState.hasParent()) {
            return;
        }

        entity.lastSeen = entity.pickState.lastModified;
        if (parent != entity.parent) {
            GameObject currentParent = entity.parent;
            if (currentParent != null) {
                currentParent.children.remove(entity);
            }

            entity.parent = parent;
            if (parent != null) {
                parent.children.put(entity);
            }
        } else if (entity.parent != null) {
            entity.parent.children.put(entity);
        }
    }

    public void updateFlag(GameObject obj) {
        obj.flipped = false;

        // With no slot assigned, flipped stays false.
        if (!obj.slotState.isAssigned()) {
            return;
        }
        obj.flipped = obj.slotState.isKindEightAssigned();

        if (!obj.flipped) {
            // Falls back to the object in this object's slot: flipped is true if that object is
            // valid and is itself kind-eight assigned.
            GameObject ref = GameObject.ifValid(this.get(obj.slotState.slot));

            if (ref != null) {
                obj.flipped = ref.slotState.isKindEightAssigned();
            }
        }
    }

    /** PlayerController's name for get. */
    public GameObject getById(int id) {
        return get(id);
    }
}
