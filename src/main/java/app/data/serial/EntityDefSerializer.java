/*
 * Converts a Unit definition to and from one long binary record whose field order is fixed and
 * shared by readObject and writeObject. The record runs in four parts: scalar fields with four
 * VisibilityRule blocks handled by readBounds and writeBounds; an int of presence bits followed by
 * only the optional sections whose bits are set; byte-counted arrays of groups, slots and
 * modifiers; and closing scalars, the events block, byte-counted tags and nameTag. Reading relies
 * on create supplying a Unit whose timers, moveSettings and events already exist, since those are
 * filled in place. Any change must be made identically on both sides, because one misplaced field
 * shifts every later read.
 */
package app.data.serial;

import app.storage.Serializer;
import game.data.AbilityData;
import game.data.Animation;
import game.data.CooldownData;
import game.data.Group;
import game.data.IndexList;
import game.data.Label;
import game.data.Modifier;
import game.data.Motion;
import game.data.PathData;
import game.data.Rect;
import game.data.StatBlock;
import game.data.TriggerData;
import game.data.TypeInfo;
import game.data.Unit;
import game.data.VisibilityRule;
import game.data.WeightedSlot;
import game.data.WrapRange;
import app.io.DataReader;
import app.io.DataWriter;

public class EntityDefSerializer extends Serializer<Unit> {
    /**
     * Reads one VisibilityRule in writeBounds order: allow int, deny int, then the allowed and
     * denied id lists. It returns a new object on every call, so the rule fields of the Unit are
     * replaced rather than updated.
     */
    private VisibilityRule readBounds(DataReader reader) {
        VisibilityRule bOpt = new VisibilityRule();
        bOpt.teamAllow = reader.readInt();
        bOpt.teamDeny = reader.readInt();
        bOpt.allowedUnits = reader.readIds();
        bOpt.deniedUnits = reader.readIds();
        return bOpt;
    }

    /**
     * Counterpart of readBounds; the rule must be non-null, since every field is dereferenced
     * without a check, and this includes motion.filter whenever motion is present.
     */
    private void writeBounds(VisibilityRule bOpt, DataWriter writer) {
        writer.writeInt(bOpt.teamAllow);
        writer.writeInt(bOpt.teamDeny);
        writer.writeIds(bOpt.allowedUnits);
        writer.writeIds(bOpt.deniedUnits);
    }

    @Override
    public int initialVersion() {
        return 0;
    }

    /**
     * readObject writes into obj.timers, obj.moveSettings and obj.events without creating them.
     * The Unit returned here must already hold all three.
     */
    @Override
    public Unit create() {
        return new Unit();
    }

    @Override
    public void readObject(Unit obj, DataReader reader, int version) {
        // id travels as a short; writeObject casts it down, so an id outside the short range reads
        // back as a different value.
        obj.id = reader.readShort();
        obj.name = reader.readString();
        obj.level = reader.readInt();
        // Only the flags int of timers is set here; its other fields keep whatever create gave
        // them.
        obj.timers.flags = reader.readInt();
        obj.actionCount = reader.readInt();
        obj.hidden = reader.readBoolean();
        obj.visible = reader.readBoolean();
        obj.stance = reader.readByte();
        obj.aiState = reader.readByte();
        obj.turnSpeed = reader.readFloat();
        obj.kind = reader.readByte();
        obj.hp = reader.readInt();
        obj.mode = reader.readByte();
        obj.width = reader.readFloat();
        obj.height = reader.readFloat();
        obj.score = reader.readInt();
        obj.sightRange = reader.readShort();
        obj.attackSpeed = reader.readFloat();
        obj.armor = reader.readFloat();
        // The three moveSettings fields are assigned in place on the existing object, in the same
        // aimMode, moveMode, range order that writeObject uses.
        obj.moveSettings.aimMode = reader.readByte();
        obj.moveSettings.moveMode = reader.readByte();
        obj.moveSettings.range = reader.readShort();
        obj.speed = reader.readFloat();
        obj.mana = reader.readFloat();
        obj.kills = reader.readInt();
        obj.deaths = reader.readInt();
        obj.team = reader.readShort();
        obj.shield = reader.readByte();
        obj.regen = reader.readByte();
        obj.tier = reader.readByte();
        obj.spawnTick = reader.readInt();
        obj.includeGroups = reader.readInt();
        obj.respawnTime = reader.readInt();
        obj.damageMin = reader.readShort();
        obj.damageMax = reader.readShort();
        obj.range = reader.readShort();
        obj.priority = reader.readShort();
        obj.cost = reader.readShort();
        obj.autoCast = reader.readBoolean();
        obj.dead = reader.readBoolean();
        obj.facing = reader.readByte();
        obj.phase = reader.readByte();
        obj.frameCount = reader.readInt();
        obj.alpha = reader.readFloat();
        obj.startX = reader.readFloat();
        obj.startY = reader.readFloat();
        obj.targetX = reader.readFloat();
        obj.targetY = reader.readFloat();
        obj.velocityX = reader.readFloat();
        obj.velocityY = reader.readFloat();
        obj.rotation = reader.readFloat();
        // Four rule blocks in the fixed order vision, attack, move, spell; swapping two calls here
        // without doing the same in writeObject silently exchanges the rules.
        obj.visionRule = readBounds(reader);
        obj.attackRule = readBounds(reader);
        obj.moveRule = readBounds(reader);
        obj.spellRule = readBounds(reader);
        obj.minRange = reader.readShort();
        obj.maxRange = reader.readShort();
        obj.targetId = reader.readShort();
        obj.stackCount = reader.readShort();
        // Presence flags for the optional sections that follow
        int bits = reader.readInt();
        // Sections are tested in stream order, not bit order: bits 0, 7, 9, then 1 to 6, 8, 10,
        // 11, 12. For a unit with only group and cooldown present, bits is 1 | 2 = 3; the group
        // section is read, the bit 7 and bit 9 tests fail, and the cooldown section is read next.
        // The masks are long, so bits is widened for each & and compare; the highest bit used is
        // 12, well inside an int.
        if ((bits & (1L << 0)) == (1L << 0)) {
            obj.group = new Group();
            obj.group.minCount = reader.readShort();
            obj.group.maxCount = reader.readShort();
            obj.group.ids = reader.readIds();
        }
        if ((bits & (1L << 7)) == (1L << 7)) {
            obj.inventory = new TypeInfo();
            obj.inventory.level = reader.readByte();
            obj.inventory.items = reader.readIds();
            // enabled is stored as a byte; only the value 1 reads as true, any other byte as
            // false.
            obj.inventory.enabled = reader.readByte() == 1;
        }
        if ((bits & (1L << 9)) == (1L << 9)) {
            obj.indexList = new IndexList();
            obj.indexList.indices = reader.readIds();
        }
        if ((bits & (1L << 1)) == (1L << 1)) {
            obj.cooldown = new CooldownData();
            obj.cooldown.index = reader.readShort();
            obj.cooldown.ids = reader.readIds();
            obj.cooldown.active = reader.readBoolean();
        }
        if ((bits & (1L << 2)) == (1L << 2)) {
            obj.path = new PathData();
            obj.path.length = reader.readFloat();
            obj.path.pathIds = reader.readIds();
            obj.path.mode = reader.readByte();
        }
        if ((bits & (1L << 3)) == (1L << 3)) {
            obj.trigger = new TriggerData();
            obj.trigger.delay = reader.readShort();
            obj.trigger.triggerIds = reader.readIds();
        }
        if ((bits & (1L << 4)) == (1L << 4)) {
            obj.bounds = new Rect();
            obj.bounds.left = reader.readFloat();
            obj.bounds.top = reader.readFloat();
            obj.bounds.right = reader.readFloat();
            obj.bounds.bottom = reader.readFloat();
        }
        if ((bits & (1L << 5)) == (1L << 5)) {
            obj.wrapRange = new WrapRange();
            obj.wrapRange.start = reader.readByte();
            obj.wrapRange.end = reader.readByte();
        }
        if ((bits & (1L << 6)) == (1L << 6)) {
            obj.ability = new AbilityData();
            obj.ability.cost = reader.readShort();
            obj.ability.spellIds = reader.readIds();
            obj.ability.level = reader.readByte();
        }
        if ((bits & (1L << 8)) == (1L << 8)) {
            obj.animation = new Animation();
            obj.animation.indices = reader.readIds();
            // looping uses the same byte flag as inventory.enabled: 1 is true, every other value
            // false.
            obj.animation.looping = reader.readByte() == 1;
            obj.animation.duration = reader.readFloat();
            obj.animation.speed = reader.readFloat();
        }
        if ((bits & (1L << 10)) == (1L << 10)) {
            obj.stats = new StatBlock();
            obj.stats.weight = reader.readFloat();
            obj.stats.minLevel = reader.readByte();
            obj.stats.maxLevel = reader.readByte();
            obj.stats.rank = reader.readByte();
            obj.stats.allowed = reader.readIds();
            obj.stats.blocked = reader.readIds();
        }
        if ((bits & (1L << 11)) == (1L << 11)) {
            obj.textLabel = new Label();
            obj.textLabel.text = reader.readString();
        }
        if ((bits & (1L << 12)) == (1L << 12)) {
            // new Motion() must already hold angleRange, because only its start and end are
            // assigned here; filter, by contrast, receives a new rule from readBounds.
            obj.motion = new Motion();
            obj.motion.turnRate = reader.readFloat();
            obj.motion.accel = reader.readFloat();
            obj.motion.duration = reader.readByte();
            obj.motion.phase = reader.readShort();
            obj.motion.angleRange.start = reader.readByte();
            obj.motion.angleRange.end = reader.readByte();
            obj.motion.filter = readBounds(reader);
        }
        // groups always becomes an array, empty when the count byte is 0, whereas slots and
        // modifiers below are left as create made them when their count is 0.
        obj.groups = new Group[reader.readByte()];
        for (int i = 0; i < obj.groups.length; i++) {
            obj.groups[i] = new Group();
            obj.groups[i].minCount = reader.readShort();
            obj.groups[i].maxCount = reader.readShort();
            obj.groups[i].ids = reader.readIds();
        }
        // cooldownLeft sits between the last group and the slot count, so it is read only after
        // the whole groups loop.
        obj.cooldownLeft = reader.readShort();
        int count = reader.readByte();
        // A count of 0 skips the allocation, so a Unit written with slots == null reads back with
        // whatever create assigned, which is null unless the constructor sets an array.
        if (count > 0) {
            obj.slots = new WeightedSlot[count];
            for (int i = 0; i < obj.slots.length; i++) {
                obj.slots[i] = new WeightedSlot();
                obj.slots[i].weight = reader.readFloat();
                obj.slots[i].ids = reader.readIds();
            }
        }
        // Same rule as slots: zero leaves modifiers untouched, and each entry is rate, duration,
        // id, active in that order.
        int count2 = reader.readByte();
        if (count2 > 0) {
            obj.modifiers = new Modifier[count2];
            for (int i = 0; i < obj.modifiers.length; i++) {
                obj.modifiers[i] = new Modifier();
                obj.modifiers[i].rate = reader.readFloat();
                obj.modifiers[i].duration = reader.readFloat();
                obj.modifiers[i].id = reader.readShort();
                obj.modifiers[i].active = reader.readBoolean();
            }
        }
        obj.spawnCount = reader.readInt();
        obj.ghost = reader.readBoolean();
        obj.fogMode = reader.readByte();
        obj.lightMode = reader.readByte();
        // buffIds is a single id list with no presence bit; it is always read, so writeObject
        // always writes it.
        obj.buffIds = reader.readIds();
        obj.exp = reader.readShort();
        obj.elevation = reader.readFloat();
        obj.scale = reader.readFloat();
        // Writes into the existing events rather than creating one.
        obj.events.name = reader.readString();
        obj.events.scale = reader.readFloat();
        obj.events.frameRate = reader.readFloat();
        obj.events.offsetX = reader.readFloat();
        obj.events.offsetY = reader.readFloat();
        obj.events.angleOffset = reader.readFloat();
        obj.events.flags = reader.readInt();
        obj.events.color = reader.readInt();
        // The tags length comes from one byte and each entry is read as a string in turn, so the
        // array length equals that byte.
        obj.tags = new String[reader.readByte()];
        for (int i = 0; i < obj.tags.length; i++) {
            obj.tags[i] = reader.readString();
        }
        // nameTag is the final field; writeObject ends on it, so anything appended must be
        // appended in both methods.
        obj.nameTag = reader.readString();
    }

    @Override
    public void writeObject(Unit obj, DataWriter writer) {
        // Narrowed to short to match the readShort on the read side.
        writer.writeShort((short) obj.id);
        writer.writeString(obj.name);
        writer.writeInt(obj.level);
        writer.writeInt(obj.timers.flags);
        writer.writeInt(obj.actionCount);
        writer.writeBoolean(obj.hidden);
        writer.writeBoolean(obj.visible);
        writer.writeByte(obj.stance);
        writer.writeByte(obj.aiState);
        writer.writeFloat(obj.turnSpeed);
        writer.writeByte(obj.kind);
        writer.writeInt(obj.hp);
        writer.writeByte(obj.mode);
        writer.writeFloat(obj.width);
        writer.writeFloat(obj.height);
        writer.writeInt(obj.score);
        writer.writeShort(obj.sightRange);
        writer.writeFloat(obj.attackSpeed);
        writer.writeFloat(obj.armor);
        writer.writeByte(obj.moveSettings.aimMode);
        writer.writeByte(obj.moveSettings.moveMode);
        writer.writeShort(obj.moveSettings.range);
        writer.writeFloat(obj.speed);
        writer.writeFloat(obj.mana);
        writer.writeInt(obj.kills);
        writer.writeInt(obj.deaths);
        writer.writeShort(obj.team);
        writer.writeByte(obj.shield);
        writer.writeByte(obj.regen);
        writer.writeByte(obj.tier);
        writer.writeInt(obj.spawnTick);
        writer.writeInt(obj.includeGroups);
        writer.writeInt(obj.respawnTime);
        writer.writeShort(obj.damageMin);
        writer.writeShort(obj.damageMax);
        writer.writeShort(obj.range);
        writer.writeShort(obj.priority);
        writer.writeShort(obj.cost);
        writer.writeBoolean(obj.autoCast);
        writer.writeBoolean(obj.dead);
        writer.writeByte(obj.facing);
        writer.writeByte(obj.phase);
        writer.writeInt(obj.frameCount);
        writer.writeFloat(obj.alpha);
        writer.writeFloat(obj.startX);
        writer.writeFloat(obj.startY);
        writer.writeFloat(obj.targetX);
        writer.writeFloat(obj.targetY);
        writer.writeFloat(obj.velocityX);
        writer.writeFloat(obj.velocityY);
        writer.writeFloat(obj.rotation);
        writeBounds(obj.visionRule, writer);
        writeBounds(obj.attackRule, writer);
        writeBounds(obj.moveRule, writer);
        writeBounds(obj.spellRule, writer);
        writer.writeShort(obj.minRange);
        writer.writeShort(obj.maxRange);
        writer.writeShort(obj.targetId);
        writer.writeShort(obj.stackCount);
        // Presence flags for the optional sections that follow
        int bitfield = 0;
        if (obj.group != null) {
            // Each |= takes a long mask but assigns back to an int; with bit 12 the highest, no
            // set bit is lost by the narrowing.
            bitfield |= (1L << 0);
        }
        if (obj.inventory != null) {
            bitfield |= (1L << 7);
        }
        if (obj.indexList != null) {
            bitfield |= (1L << 9);
        }
        if (obj.cooldown != null) {
            bitfield |= (1L << 1);
        }
        if (obj.path != null) {
            bitfield |= (1L << 2);
        }
        if (obj.trigger != null) {
            bitfield |= (1L << 3);
        }
        if (obj.bounds != null) {
            bitfield |= (1L << 4);
        }
        if (obj.wrapRange != null) {
            bitfield |= (1L << 5);
        }
        if (obj.ability != null) {
            bitfield |= (1L << 6);
        }
        if (obj.animation != null) {
            bitfield |= (1L << 8);
        }
        if (obj.stats != null) {
            bitfield |= (1L << 10);
        }
        if (obj.textLabel != null) {
            bitfield |= (1L << 11);
        }
        if (obj.motion != null) {
            bitfield |= (1L << 12);
        }
        // Written before any optional section so the reader knows which ones follow; the bits here
        // and the sections below use the same null checks, which keeps them in agreement.
        writer.writeInt(bitfield);
        // Sections follow the same order as the bit tests in readObject: bits 0, 7, 9, 1 to 6, 8,
        // 10, 11, 12.
        if (obj.group != null) {
            writer.writeShort(obj.group.minCount);
            writer.writeShort(obj.group.maxCount);
            writer.writeIds(obj.group.ids);
        }
        if (obj.inventory != null) {
            writer.writeByte(obj.inventory.level);
            writer.writeIds(obj.inventory.items);
            // Stored as byte 1 or 0 to match the == 1 test on read.
            writer.writeByte(obj.inventory.enabled ? (byte) 1 : (byte) 0);
        }
        if (obj.indexList != null) {
            writer.writeIds(obj.indexList.indices);
        }
        if (obj.cooldown != null) {
            writer.writeShort(obj.cooldown.index);
            writer.writeIds(obj.cooldown.ids);
            writer.writeBoolean(obj.cooldown.active);
        }
        if (obj.path != null) {
            writer.writeFloat(obj.path.length);
            writer.writeIds(obj.path.pathIds);
            writer.writeByte(obj.path.mode);
        }
        if (obj.trigger != null) {
            writer.writeShort(obj.trigger.delay);
            writer.writeIds(obj.trigger.triggerIds);
        }
        if (obj.bounds != null) {
            writer.writeFloat(obj.bounds.left);
            writer.writeFloat(obj.bounds.top);
            writer.writeFloat(obj.bounds.right);
            writer.writeFloat(obj.bounds.bottom);
        }
        if (obj.wrapRange != null) {
            writer.writeByte(obj.wrapRange.start);
            writer.writeByte(obj.wrapRange.end);
        }
        if (obj.ability != null) {
            writer.writeShort(obj.ability.cost);
            writer.writeIds(obj.ability.spellIds);
            writer.writeByte(obj.ability.level);
        }
        if (obj.animation != null) {
            writer.writeIds(obj.animation.indices);
            writer.writeByte(obj.animation.looping ? (byte) 1 : (byte) 0);
            writer.writeFloat(obj.animation.duration);
            writer.writeFloat(obj.animation.speed);
        }
        if (obj.stats != null) {
            writer.writeFloat(obj.stats.weight);
            writer.writeByte(obj.stats.minLevel);
            writer.writeByte(obj.stats.maxLevel);
            writer.writeByte(obj.stats.rank);
            writer.writeIds(obj.stats.allowed);
            writer.writeIds(obj.stats.blocked);
        }
        if (obj.textLabel != null) {
            writer.writeString(obj.textLabel.text);
        }
        if (obj.motion != null) {
            writer.writeFloat(obj.motion.turnRate);
            writer.writeFloat(obj.motion.accel);
            writer.writeByte(obj.motion.duration);
            writer.writeShort(obj.motion.phase);
            // angleRange must be non-null whenever motion is set, because both ends are written
            // unchecked.
            writer.writeByte(obj.motion.angleRange.start);
            writer.writeByte(obj.motion.angleRange.end);
            writeBounds(obj.motion.filter, writer);
        }
        // groups must be non-null here, as it has no null branch, unlike slots and modifiers; its
        // length is written as a byte to match readByte.
        writer.writeByte(obj.groups.length);
        for (Group group : obj.groups) {
            writer.writeShort(group.minCount);
            writer.writeShort(group.maxCount);
            writer.writeIds(group.ids);
        }
        writer.writeShort(obj.cooldownLeft);
        // A null slots array is written as count 0, the same byte an empty array gives, so both
        // cases read back the same way.
        if (obj.slots != null) {
            // The length is narrowed to one byte, and the reader sizes the array from that byte
            // alone.
            writer.writeByte((byte) obj.slots.length);
            for (int i = 0; i < obj.slots.length; i++) {
                writer.writeFloat(obj.slots[i].weight);
                writer.writeIds(obj.slots[i].ids);
            }
        } else {
            writer.writeByte(0);
        }
        if (obj.modifiers != null) {
            writer.writeByte((byte) obj.modifiers.length);
            for (int i = 0; i < obj.modifiers.length; i++) {
                writer.writeFloat(obj.modifiers[i].rate);
                writer.writeFloat(obj.modifiers[i].duration);
                writer.writeShort(obj.modifiers[i].id);
                writer.writeBoolean(obj.modifiers[i].active);
            }
        } else {
            writer.writeByte(0);
        }
        writer.writeInt(obj.spawnCount);
        writer.writeBoolean(obj.ghost);
        writer.writeByte(obj.fogMode);
        writer.writeByte(obj.lightMode);
        writer.writeIds(obj.buffIds);
        writer.writeShort(obj.exp);
        writer.writeFloat(obj.elevation);
        writer.writeFloat(obj.scale);
        writer.writeString(obj.events.name);
        writer.writeFloat(obj.events.scale);
        writer.writeFloat(obj.events.frameRate);
        writer.writeFloat(obj.events.offsetX);
        writer.writeFloat(obj.events.offsetY);
        writer.writeFloat(obj.events.angleOffset);
        writer.writeInt(obj.events.flags);
        writer.writeInt(obj.events.color);
        // tags must be non-null; its length goes out as one byte ahead of the strings.
        writer.writeByte(obj.tags.length);
        for (int i = 0; i < obj.tags.length; i++) {
            writer.writeString(obj.tags[i]);
        }
        // Last field of the record, matching the final read in readObject.
        writer.writeString(obj.nameTag);

    }
}
