/*
 * Keeps the connected players both in a map keyed by player id and in an array snapshot of its
 * values, which every loop iterates. A world tick runs through it in order. flush resets each
 * slot's lists, updateUnit sorts each entity into a slot's tracked or leaving list, queueFor and
 * queueForOwner add events to slot outboxes, and flushAll makes each slot send what was gathered.
 * Joins and leaves rebuild the snapshot, announce the change in chat and stamp lastChangeTime.
 */
package game.players;

import app.event.ReactEvent;
import app.net.Sender;
import app.chat.ChatEvent;
import game.server.Game;
import logging.Logger;
import math.GameMath;
import net.ixvevel.Identified;
import entity2.Entity;

import java.util.HashMap;
import java.util.Map;

public class PlayerRegistry {
    private final Map<Integer, PlayerSlot> slotsById = new HashMap<>();
    public int count = 0;
    public PlayerSlot[] slots = new PlayerSlot[0];

    public long lastChangeTime;

    public void resetSlots() {
        for (PlayerSlot slot : slots) {
            slot.reset();
        }
    }

    /**
     * Sends unreliably to every slot, with no visibility check.
     */
    public void broadcast(int messageId, Object message) {
        for (PlayerSlot slot : slots) {
            slot.connection.sendUnreliable(messageId, message);
        }
    }

    /**
     * Every connected player receives the same chat event, built from the key and arguments by
     * ChatEvent.build.
     */
    public void sendLocalized(String key, String... args) {
        ChatEvent text = new ChatEvent();
        text.targetId = -1;
        text.text = ChatEvent.build(key, args);
        text.kind = 3;
        broadcast(4, text);
    }

    /**
     * Each slot gets its own event naming that slot's unit, so each player's event carries their
     * own unit id.
     */
    public void queueAction(byte action) {
        for (PlayerSlot slot : slots) {
            ReactEvent event = new ReactEvent(slot.unit.id, action, -1);
            slot.outbox.add(event);
        }
    }

    /**
     * Global or shared entities reach every outbox; any other entity reaches only the outboxes of
     * slots whose unit can see it.
     */
    public void queueFor(Entity obj, ReactEvent event) {
        boolean isGlobal = obj.isGlobal() || obj.isShared();
        for (PlayerSlot slot : slots) {
            if (isGlobal || slot.unit.canSee(obj)) {
                slot.outbox.add(event);
            }
        }
    }

    public void clear() {
        slotsById.clear();
        slots = new PlayerSlot[0];
    }

    public void flushAll() {
        for (PlayerSlot slot : slots) {
            slot.flush();
        }
    }

    public PlayerSlot getSlotById(int id) {
        return slotsById.get(id);
    }

    /**
     * A linear scan by entity id, unlike getSlotById, which looks up the player id in the map; it
     * returns null when no slot plays that unit.
     */
    public PlayerSlot findSlotByUnitId(int unitId) {
        for (PlayerSlot slot : slots) {
            if (slot.unit.id == unitId) {
                return slot;
            }
        }
        return null;
    }

    public PlayerSlot randomSlot() {
        if (slots.length > 0) {
            int index = GameMath.randomInt(slots.length - 1);
            return slots[index];
        }
        return null;
    }

    /**
     * Counts down from maxPlayers once per authorized unit. For example, maxPlayers 4 with three
     * authorized units leaves 1, so the result is false, and a maxPlayers of 0 is never ready.
     */
    public boolean isAllReady() {
        int notAuthorized = Game.gameState.maxPlayers;
        if (notAuthorized == 0) {
            return false;
        }
        for (PlayerSlot slot : slots) {
            Entity obj = slot.unit;
            if (obj != null && obj.authorized) {
                notAuthorized--;
            }
        }
        return notAuthorized <= 0;
    }

    public PlayerSlot addPlayer(int id, String name, Sender connection, Entity unit) {
        PlayerSlot slot = new PlayerSlot(id, name, connection);
        slotsById.put(id, slot);
        // The array is rebuilt from the map after every change, so its order follows HashMap
        // iteration rather than join order. A repeated id replaces the older slot instead of
        // adding a second one.
        slots = slotsById.values().toArray(new PlayerSlot[0]);
        slot.unit = unit;
        unit.authorized = true;
        sendLocalized("message.PlayerJoined", unit.info.name);
        Logger.shared.info(unit + " joined (" + name + ")");
        lastChangeTime = System.currentTimeMillis();
        return slot;
    }

    /**
     * An unknown id returns null and changes nothing. Otherwise the slot leaves the map and the
     * array before its unit, if any, is announced and despawned.
     */
    public PlayerSlot removePlayer(int id) {
        PlayerSlot slot = getSlotById(id);
        if (slot == null) {
            return null;
        }

        slotsById.remove(id);
        slots = slotsById.values().toArray(new PlayerSlot[0]);

        if (slot.unit != null) {
            Logger.shared.info(slot.unit + " left (" + slot.name + ")");
            sendLocalized("message.PlayerLeft", slot.unit.info.name);
            slot.unit.despawn();
        }

        lastChangeTime = System.currentTimeMillis();
        return slot;
    }

    public void disconnectAll() {
        for (PlayerSlot slot : slots) {
            // For each slot, every player is sent message 2 carrying that slot's unit id. With
            // three players, nine messages go out before the registry is emptied.
            broadcast(2, new Identified(slot.unit.id));
        }
        clear();
    }

    /**
     * Only a shared entity has an owner here: the event goes to the slot whose unit is that
     * entity, and it is dropped if no such slot exists.
     */
    public void queueForOwner(Entity obj, ReactEvent event) {
        if (obj.isShared()) {
            PlayerSlot slot = findSlotByUnitId(obj.id);
            if (slot != null) {
                slot.outbox.add(event);
            }
        }
    }

    /**
     * Removed entities go to every slot's leaving queue. Otherwise the position is sent when the
     * entity is active, or has a behaviour and is not authorized. A slot tracks the entity if it
     * is global or shared or if the slot's unit sees it; every other slot queues it as leaving.
     * For example, an active, non-global entity seen by one of three players is tracked once and
     * queued twice, and the method returns true.
     */
    public boolean updateUnit(Entity obj) {
        boolean isAlways = obj.isGlobal() || obj.isShared();
        boolean sendPosition = obj.active || (obj.hasBehavior() && !obj.authorized);
        boolean hasVisible = false;
        for (PlayerSlot slot : slots) {
            if (obj.removed) {
                slot.queueDelayed(obj);
            } else {
                if (sendPosition && (isAlways || slot.unit.canSee(obj))) {
                    slot.trackUnit(obj);
                    hasVisible = true;
                } else {
                    slot.queueDelayed(obj);
                }
            }
        }
        return hasVisible;
    }

    // The names under which the world, entities, tasks and the client's game manager reach the
    // members above.

    public void send(int messageId, Object message) {
        broadcast(messageId, message);
    }

    /** The slot playing the entity with this id. */
    public PlayerSlot get(int unitId) {
        return findSlotByUnitId(unitId);
    }

    public PlayerSlot getPlayerSlot(int unitId) {
        return findSlotByUnitId(unitId);
    }

    /** Start of a world tick: every slot forgets last tick's visible and leaving entities. */
    public void flush() {
        resetSlots();
    }

    /** A reliable entity event goes to every player who sees the entity. */
    public void sendNearby(Entity obj, ReactEvent event) {
        queueFor(obj, event);
    }

    /** An unreliable one (refusals, own notices) only to the player whose unit it is. */
    public void sendNearbyUnreliable(Entity obj, ReactEvent event) {
        queueForOwner(obj, event);
    }
}
