/*
 * Hands out reusable objects: slots below used are in use. Released objects are swapped past used,
 * so the next get returns them instead of calling create.
 */
package app.storage;

public abstract class ObjectPool<T> implements Supplier<T> {

    public T[] pool = newArray(32);
    public int used = 0;

    private void grow() {
        // Grows by 32 slots each time get finds every slot in use.
        T[] next = newArray(pool.length + 32);
        System.arraycopy(pool, 0, next, 0, pool.length);

        pool = next;
    }

    protected abstract T create();

    protected abstract T[] newArray(int size);

    @Override
    public T get() {
        if (used > pool.length - 1) {
            grow();
        }

        T item = pool[used];
        if (item == null) {
            item = create();
            pool[used] = item;
        }
        used++;
        onAcquire(item);
        return item;
    }

    protected void onAcquire(T item) {

    }

    public T release(int i) {
        T swap;
        swap = pool[i];

        // swap with last
        pool[i] = pool[used - 1];
        pool[used - 1] = swap;

        used--;
        return swap;

    }

}
