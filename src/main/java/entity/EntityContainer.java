/*
 * Holds an owner's items grouped by slot number, each slot a set whose size is its stack count.
 * The slot count, and whether the container is usable, both come from the owner unit's inventory
 * info set through setOwner. With no owner, every slot scan covers zero slots. put keeps each item
 * in a single slot, mutating methods update lastModified, and the later members forward to the
 * core methods.
 */
package entity;

import logging.Logger;
import game.data.TypeInfo;
import game.data.Unit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EntityContainer<T extends Entity> {
  private Unit ownerDna;
  /**
   * Keyed by the boxed slot byte, and an item sits in at most one set because put removes it from
   * all others.
   */
  private final Map<Byte, Set<T>> slots = new HashMap<>();
  public long lastModified;

  public Set<T> getSlotItems(byte slot) {
    Set<T> set = slots.get(slot);
    // An absent slot yields a fresh empty set, so anything added to the result is not stored.
    return set == null ? new HashSet<>() : set;
  }

  /**
   * A slot holding 3 items of a unit with stackCount 10 accepts up to 7 more of the same unit id,
   * and an empty slot accepts anything.
   */
  public boolean canPlace(byte slot, int stack, Unit size) {
    T t = getAt(slot);
    if (t == null) return true;
    Unit existing = t.dnaState.dna;
    if (existing == null) return false;
    if (existing.id != size.id) return false;
    if (freeSpace(slot) < stack) return false;
    return true;
  }

  public int countInSlot(byte slot) {
    Set<T> set = slots.get(slot);
    return set == null ? 0 : set.size();
  }

  public int freeSpace(byte slot) {
    T t = getAt(slot);
    // An empty slot reports room for one, and an inactive owner reports none for occupied slots.
    if (t == null) return 1;
    if (!isOwnerActive()) return 0;
    return t.dnaState.dna.stackCount - countInSlot(slot);
  }

  /**
   * Expired items are those with no unit, those that are inactive, and those parented to something
   * other than master. They are collected first and removed in a second pass, because removing
   * from a HashSet while iterating it throws ConcurrentModificationException.
   */
  public void removeExpired(T master) {
    Set<T> expired = new HashSet<>();
    for (Set<T> set : slots.values()) {
      for (T t : set) {
        Unit dna = t.dnaState.dna;
        if (dna == null || !t.active) {
          expired.add(t);
        } else {
          // ensure validity
          if (t.pickState.parentId != master.id) {
            expired.add(t);
          }
        }
      }
    }
    if (expired.size() > 0) {
      Logger.log.info("[EntityContainer] removing expired items: " + expired.size());
      for (Set<T> set : slots.values()) {
        for (T t : expired) {
          set.remove(t);
        }
      }
      // lastModified moves only when something was removed.
      lastModified = System.currentTimeMillis();
    }
  }

  public void clearAll() {
    slots.clear();
    lastModified = System.currentTimeMillis();
  }

  public boolean containsAnyId(short[] unitIds) {
    for (Set<T> set : slots.values()) {
      for (short id : unitIds) {
        for (T t : set) {
          if (t.dnaState.dna.id == id) return true;
        }
      }
    }
    return false;
  }

  public Unit getDna(byte slot) {
    Set<T> set = slots.get(slot);
    if (set == null || set.isEmpty()) return null;
    return set.iterator().next().dnaState.dna;
  }

  public T findFirstWithId(short[] unitIds) {
    for (T t : allItems()) {
      for (short id : unitIds) {
        if (t.dnaState.dna.id == id) return t;
      }
    }
    return null;
  }

  public byte firstEmptySlot() {
    for (byte i = 0; i < getSlotCount(); i++) {
      if (countInSlot(i) == 0) return i;
    }
    // This is returned when every slot holds something or there are no slots.
    return -128;
  }

  public T getAt(byte slot) {
    Set<T> set = slots.get(slot);
    if (set == null || set.isEmpty()) return null;
    // Which item is returned follows HashSet order, not insertion order.
    return set.iterator().next();
  }

  public byte findSlot(Unit size) {
    return findSlotAtLeast(size, 1);
  }

  /**
   * Scans slots in order and skips any with less than space free. The first slot already holding
   * dna's unit id wins, then the first empty one seen, then firstEmptySlot. With space 2, every
   * empty slot reports 1 free and is skipped, so an empty slot can still come back through
   * firstEmptySlot.
   */
  public byte findSlotAtLeast(Unit dna, int space) {
    byte emptySlot = -128;
    for (byte i = 0; i < getSlotCount(); i++) {
      if (freeSpace(i) < space) continue;
      T t = getAt(i);
      if (emptySlot < 0 && t == null) {
        emptySlot = i;
      }
      if (t != null && t.dnaState.dna.id == dna.id) {
        return i;
      }
    }
    if (emptySlot == -128) {
      return firstEmptySlot();
    }
    return emptySlot;
  }

  public int getSlotCount() {
    TypeInfo container = ownerDna == null ? null : ownerDna.inventory;
    if (container == null) return 0;
    // The inventory's level, cast to int, is the number of slots.
    return (int) container.level;
  }

  public short countUsedSlots() {
    short num = 0;
    for (byte i = 0; i < getSlotCount(); i++) {
      if (countInSlot(i) > 0) num++;
    }
    return num;
  }

  public boolean hasEmptySlot() {
    for (byte i = 0; i < getSlotCount(); i++) {
      if (countInSlot(i) == 0) return true;
    }
    return false;
  }

  public boolean hasOwner() {
    return ownerDna.inventory != null;
  }

  public boolean isSlotEmpty(byte slot) {
    return freeSpace(slot) <= 0;
  }

  public boolean isOwnerActive() {
    return ownerDna != null && ownerDna.inventory != null && ownerDna.inventory.enabled;
  }

  @Override
  public String toString() {
    return "EntityContainer{"
        + "ownerDna="
        + ownerDna
        + ", slots="
        + slots
        + ", lastModified="
        + lastModified
        + '}';
  }

  public java.util.List<T> findByDna(int unitValue, int max) {
    java.util.List<T> out = new java.util.ArrayList<>();
    for (T t : allItems()) {
      // Stops once max items are collected, so a max of zero or less returns an empty list.
      if (out.size() >= max) break;
      if (t.dnaState.dna.id == unitValue) {
        out.add(t);
      }
    }
    return out;
  }

  public java.util.List<T> allItems() {
    java.util.List<T> all = new java.util.ArrayList<>();
    for (Set<T> set : slots.values()) {
      all.addAll(set);
    }
    return all;
  }

  public void put(T t) {
    // The slot is read from the item's own pickState, so pickState.slot must be set before put.
    Byte slot = t.pickState.slot;
    Set<T> slotSet = slots.get(slot);
    if (slotSet == null) {
      slotSet = new HashSet<>();
      slots.put(slot, slotSet);
    }
    // Removing the item from every set first, the target set included, moves an item stored
    // elsewhere instead of duplicating it.
    for (Set<T> existing : slots.values()) {
      existing.remove(t);
    }
    slotSet.add(t);
    lastModified = System.currentTimeMillis();
  }

  public void remove(T t) {
    for (Set<T> set : slots.values()) {
      set.remove(t);
    }
    lastModified = System.currentTimeMillis();
  }

  /**
   * Unlike clearAll, reset also drops the owner and leaves lastModified unchanged.
   */
  public void reset() {
    slots.clear();
    ownerDna = null;
  }

  // ---- The names the HUD's slot widgets use.

  public int countAt(byte slot) {
    return countInSlot(slot);
  }

  public T itemAt(byte slot) {
    return getAt(slot);
  }

  public T getInSlot(byte slot) {
    return getAt(slot);
  }

  public T get(byte slot) {
    return getAt(slot);
  }

  public boolean contains(short[] unitIds) {
    return containsAnyId(unitIds);
  }

  public boolean canAccept(byte slot, int stack, Unit dna) {
    return canPlace(slot, stack, dna);
  }

  /** The owner's inventory is usable: items may be put in or taken out. */
  public boolean isEditable() {
    return isOwnerActive();
  }

  /** The owner's inventory is switched off, so its window stays closed. */
  public boolean isLocked() {
    return !isOwnerActive();
  }

  /** The container belongs to an owner that has an inventory. */
  public boolean isLoaded() {
    return ownerDna != null && ownerDna.inventory != null;
  }

  /** Number of items held, all slots together. */
  public int size() {
    return allItems().size();
  }

  public void setOwner(Unit ownerDna) {
    this.ownerDna = ownerDna;
  }

  public java.util.List<T> listSlot(byte slot, int max) {
    java.util.List<T> out = new java.util.ArrayList<>();
    for (T t : getSlotItems(slot)) {
      if (out.size() >= max) break;
      out.add(t);
    }
    return out;
  }

  // The names under which the server entity and its tasks reach the members above.

  public void configure(Unit ownerDna) {
    setOwner(ownerDna);
  }

  public byte findFreeSlot() {
    return firstEmptySlot();
  }

  public java.util.List<T> findAllWithId(short unitId, int max) {
    return findByDna(unitId, max);
  }

  public void resetSlots() {
    clearAll();
  }

  public T getItemAt(byte slot) {
    return getAt(slot);
  }

  public java.util.List<T> listItems(byte slot, int max) {
    return listSlot(slot, max);
  }

  public java.util.List<T> getItems(byte slot, int max) {
    return listSlot(slot, max);
  }

  public byte findSlot(Unit dna, int space) {
    return findSlotAtLeast(dna, space);
  }

  /** Sets the owner again from the entity's unit (after the owner was lost). */
  public void resetFor(T owner) {
    setOwner(owner.dnaState.dna);
  }

  /** True when the owner's unit goes into an equipment slot of its own (its DNA "equip"). */
  public boolean isWearable() {
    return ownerDna != null && ownerDna.spawnCount != 0;
  }
}
