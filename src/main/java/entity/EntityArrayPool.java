/*
 * Growable array of pooled entities: it starts at 500 slots and grows by 500 when full, while
 * clear only resets size and keeps the old references.
 */
package entity;

public abstract class EntityArrayPool<T extends Entity> {

  public int size;
  public T[] items;

  public EntityArrayPool() {
    this.items = newArray(500);
  }

  public void add(T item) {
    if (size >= items.length) {
      T[] newItems = newArray(items.length + 500);
      System.arraycopy(items, 0, newItems, 0, items.length);
      items = newItems;
    }

    items[size++] = item;
  }

  public void clear() {
    size = 0;
  }

  protected abstract T[] newArray(int length);
}
