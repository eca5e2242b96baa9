/*
 * Typed EntityArrayPool of Entity; EntityManager keeps instances as reusable lists for query
 * results.
 */
package entity2;

import entity.EntityArrayPool;

public class EntityList extends EntityArrayPool<Entity> {

    @Override
    protected Entity[] newArray(int size) {
        return new Entity[size];
    }

}
