/*
 * Converts an Entity to and from a stream as a fixed sequence: id, active flag, optional auth
 * state, ticks, unit id as a short, then stats, timers, target, goal, char state and trail, each
 * part through its own serializer. readObject and writeObject must keep this order in step. The
 * version given to readObject lets it skip the trail for streams older than version 4.
 */
package entity2;

import app.dna.DnaRegistry;
import app.storage.Serializer;
import game.state.NameCount;
import app.io.DataReader;
import app.io.DataWriter;
import logging.Logger;
import serializers.CharStateSerializer;
import serializers.GoalSerializer;
import serializers.NameCountSerializer;
import serializers.StatsSerializer;
import serializers.TargetSerializer;
import serializers.TimersSerializer;
import serializers.TrailSerializer;

public class EntitySerializer extends Serializer<Entity> {

    private final NameCountSerializer nameCountSerializer = new NameCountSerializer();
    private final CharStateSerializer charStateSerializer = new CharStateSerializer();
    private final StatsSerializer statsSerializer = new StatsSerializer();
    private final TimersSerializer timersSerializer = new TimersSerializer();
    private final TargetSerializer targetSerializer = new TargetSerializer();
    private final GoalSerializer goalSerializer = new GoalSerializer();
    private final TrailSerializer trailSerializer = new TrailSerializer();

    @Override
    public int initialVersion() {
        return 0;
    }

    @Override
    public Entity create() {
        return new Entity();
    }

    @Override
    public void readObject(Entity object, DataReader data, int version) {
        object.id = data.readInt();
        object.active = data.readBoolean();
        // This flag says whether a NameCount follows; when it is false, authState is left
        // untouched.
        boolean hasState = data.readBoolean();
        if (hasState) {
            object.authState = new NameCount();
            nameCountSerializer.readObject(object.authState, data, version);
        }
        object.ticks = data.readInt();

        short dnaId = data.readShort();

        // An unknown unit id does not stop the read: the entity comes back inactive with no unit,
        // and the remaining fields are still read so the stream stays aligned.
        if (DnaRegistry.isValidId(dnaId)) {
            object.dnaRef.dna = DnaRegistry.getById(dnaId);
        } else {
            Logger.out.warn("Entity " + object.id + " invalid dna=" + (int) dnaId);
            object.dnaRef.dna = null;
            object.active = false;
        }

        // Each part's lastModified is zeroed right after loading, so state that was just read
        // starts out unmodified.
        object.dnaRef.lastModified = 0;
        statsSerializer.readObject(object.stats, data, version);
        object.stats.lastModified = 0;
        timersSerializer.readObject(object.timers, data, version);
        object.timers.lastModified = 0;
        targetSerializer.readObject(object.target, data, version);
        object.target.lastModified = 0;
        goalSerializer.readObject(object.goal, data, version);
        object.goal.lastModified = 0;
        charStateSerializer.readObject(object.charState, data, version);
        // normalize runs only when a name was read.
        if (object.charState.name != null) {
            object.charState.normalize();
        }
        if (version >= 4) {
            trailSerializer.readObject(object.trail, data, version);
        }
    }

    @Override
    public void writeObject(Entity object, DataWriter data) {
        data.writeInt(object.id);
        boolean hasLogin = object.hasBehavior();

        // An entity with a behavior is written as active even when it is not, so it loads back as
        // active.
        data.writeBoolean(object.active || hasLogin);
        data.writeBoolean(hasLogin);
        if (hasLogin) {
            nameCountSerializer.writeObject(object.authState, data);
        }

        data.writeInt(object.ticks);

        // An entity with no unit, or with unit id 0, makes the write throw; by then id, flags,
        // auth state and ticks are already in the stream.
        if (object.dnaRef.dna == null || object.dnaRef.dna.id == 0) {
            throw new IllegalStateException(object.id + " has empty DNA " + object.dnaRef);
        }

        // Narrowed to a short to match readShort, so unit ids must fit in 16 bits.
        data.writeShort((short) object.dnaRef.dna.id);
        statsSerializer.writeObject(object.stats, data);
        timersSerializer.writeObject(object.timers, data);
        targetSerializer.writeObject(object.target, data);
        goalSerializer.writeObject(object.goal, data);
        charStateSerializer.writeObject(object.charState, data);
        // Always written, while readObject reads it only for version 4 or later.
        trailSerializer.writeObject(object.trail, data);
    }
}
