/*
 * Keeps entities by id in an IntMap and hands out new ids from a counter. create, getOrCreate and
 * add each register an entity and call syncOwner so its states carry that id.
 */
package entity;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import com.badlogic.gdx.utils.IntMap;

public abstract class EntityPool<T extends Entity> {
  private int lastId = 0;
  private final IntMap<T> entities = new IntMap<>();

  public int size() {
    return entities.size;
  }

  public T create() {
    T t = newEntity(++lastId);
    t.syncOwner();
    entities.put(t.id, t);
    return t;
  }

  public T remove(int id) {
    T t = entities.remove(id);
    // A removed entity is marked inactive before onRemove runs.
    if (t != null) {
      t.active = false;
      t.onRemove();
    }
    return t;
  }

  public List<T> filter(EntityFilter<T> filter) {
    List<T> out = new ArrayList<>();
    for (T t : entities.values()) {
      if (t == null || !filter.accept(t)) continue;
      out.add(t);
    }
    return out;
  }

  public T get(int id) {
    return entities.get(id);
  }

  public T getOrCreate(int id) {
    T t = entities.get(id);
    if (t == null) {
      t = newEntity(id);
      // Raising lastId keeps later create ids above any id taken here: after getOrCreate(40) with
      // lastId 5, create returns 41.
      lastId = Math.max(lastId, id);
      t.syncOwner();
      entities.put(t.id, t);
    }
    return t;
  }

  public void add(T t) {
    // A missing unit is only logged, and the entity is still stored and still gets onTick.
    if (t.dnaState.dna == null) {
      Logger.log.warn("WARNING: " + t + " dna was not set");
    }
    lastId = Math.max(lastId, t.id);
    entities.put(t.id, t);
    t.syncOwner();
    t.onTick();
  }

  public IntMap.Values<T> entries() {
    return new IntMap.Values<>(entities);
  }

  protected abstract T newEntity(int id);

  public interface EntityFilter<T> {
    boolean accept(T t);
  }
}
