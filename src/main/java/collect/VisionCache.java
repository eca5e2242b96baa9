package collect;

import com.badlogic.gdx.utils.IntSet;

/**
 * The entity ids one player's client holds (game.players.PlayerSlot). Its three calls are worded
 * from the slot's side:
 * <ul>
 * <li>{@link #contains(int)}: true when the client does not hold the id yet, so the slot sends
 * the entity's full state (delta 0); from then on the client holds it.</li>
 * <li>{@link #add(int)}: the entity left the player's view; true when the client held it, so the
 * slot sends one removal, not one per tick.</li>
 * <li>{@link #remove(int)}: forget the id, so the next sync is a full one again.</li>
 * </ul>
 */
public class VisionCache {
    private final IntSet known = new IntSet();

    public synchronized boolean contains(int id) {
        return known.add(id);
    }

    public synchronized boolean add(int id) {
        return known.remove(id);
    }

    public synchronized void remove(int id) {
        known.remove(id);
    }
}
