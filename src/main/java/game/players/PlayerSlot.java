/*
 * Holds one player's per-tick view of the world: entities to sync, entities to report as gone, and
 * events to send, all written to the player's connection in one flush. The two entity lists are
 * synchronized lists that are also locked explicitly around adds, clears and iteration, because
 * iterating such a list requires the caller to hold its lock. The outbox is a plain list. The
 * vision cache holds entity ids and decides which leaving entities get reported.
 */
package game.players;

import app.event.ReactEvent;
import app.model.IntHolder;
import app.net.Sender;
import collect.VisionCache;
import entity2.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlayerSlot {
    public final int id;
    public final String name;
    public final Sender connection;
    private final VisionCache visionCache = new VisionCache();
    private final List<Entity> delayedUnits = Collections.synchronizedList(new ArrayList<>());
    private final List<Entity> activeUnits = Collections.synchronizedList(new ArrayList<>());
    public final List<ReactEvent> outbox = new ArrayList<>();

    public Entity unit;
    private long lastTickTime;

    public PlayerSlot(int id, String name, Sender connection) {
        this.id = id;
        this.name = name;
        this.connection = connection;
    }

    /**
     * Null or inactive entities are ignored. One the unit still sees is queued for sync and has
     * its dropCooldown reset to 0; otherwise it is treated as leaving.
     */
    public void trackUnit(Entity obj) {
        if (obj == null) {
            return;
        }

        if (!obj.active) {
            return;
        }

        if (unit.canSee(obj)) {
            synchronized (activeUnits) {
                activeUnits.add(obj);
            }
            obj.dropCooldown = 0;
        } else {
            queueDelayed(obj);
        }
    }

    /**
     * Sends, in order, the sync of each active entity, then the queued events as message 19, then
     * one message 8 per leaving id. An entity created since the last flush that the unit cannot
     * see is moved to the leaving list instead of being synced. An id not yet in the vision cache
     * is synced with lastTickTime as its delta, and a known id with 0.
     */
    public void flush() {
        if (unit == null) {
            return;
        }
        synchronized (activeUnits) {
            for (Entity obj : activeUnits) {
                if (obj.initTime > lastTickTime && !unit.canSee(obj)) {
                    synchronized (delayedUnits) {
                        delayedUnits.add(obj);
                    }
                    continue;
                }

                boolean wasVisible = visionCache.contains(obj.id);
                long delta = wasVisible ? 0 : lastTickTime;
                obj.syncTo(connection, delta);
            }
        }
        for (ReactEvent event : outbox) {
            connection.sendUnreliable(19, event);
        }
        outbox.clear();
        // The leaving list is not emptied here; only reset clears it.
        synchronized (delayedUnits) {
            Iterator<Entity> iter = delayedUnits.iterator();
            while (iter.hasNext()) {
                IntHolder obj = iter.next();
                visionCache.remove(obj.id);
                connection.sendUnreliable(8, new IntHolder(obj.id));
            }
        }
        // Stamped only after sending, so the next flush compares each initTime against this
        // moment.
        lastTickTime = System.currentTimeMillis();
    }

    public void reset() {
        synchronized (activeUnits) {
            activeUnits.clear();
        }
        synchronized (delayedUnits) {
            delayedUnits.clear();
        }
    }

    /**
     * A directly visible entity only leaves the vision cache; any other entity is queued so that
     * flush reports it gone.
     */
    public void queueRemoval(Entity obj) {
        if (Entity.isDirectlyVisible(obj)) {
            visionCache.remove(obj.id);
        } else {
            synchronized (delayedUnits) {
                delayedUnits.add(obj);
            }
        }
    }

    public void queueDelayed(Entity obj) {
        if (visionCache.add(obj.id)) {
            synchronized (delayedUnits) {
                delayedUnits.add(obj);
            }
        }
    }
}
