/*
 * Compiles a folder tree of XML unit definitions into one serialized data file. compileDnas walks
 * the tree twice through processFiles. The first pass reads only each file name, then creates and
 * registers an empty Unit by numeric id and by name. The second pass parses each XML body into
 * that Unit, so any file may refer to any other by name regardless of file order. The get*Child
 * and get*Attribute helpers turn text into numbers, flags, group masks and id lists, falling back
 * to a default that callers usually set to the Unit's current value; this is how a base file named
 * by "extends" is applied first and then overridden.
 */
package com.pridanix.core.compiler;

import com.badlogic.gdx.graphics.Color;

import logging.Logger;

import app.data.serial.EntityDefSerializer;
import app.model.IntHolder;
import app.storage.SavableList;

import game.data.AbilityData;
import game.data.Animation;
import game.data.AimSettings;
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

import game.util.AbilityParser;
import game.util.ActionFlags;
import game.util.BodyPartParser;
import game.util.SkuFlags;
import game.util.StateFlags;
import game.util.TargetGroups;
import game.util.TerrainFlags;
import game.util.ToggleParser;
import game.util.UnitFlags;

import files.OutputDirectory;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds per-run state; compileDnas must run first because it creates the builder and both maps
 * that every other method reads.
 */
public class DnaCompiler {

    /**
     * Created in compileDnas and reused for every file, including base files reached through
     * "extends".
     */
    private DocumentBuilder builder;
    /**
     * Filled by the registration pass with keys taken from the number before the first dot of each
     * file name; the compile pass fills the Unit found here, and these values are what gets saved.
     */
    private Map<Integer, Unit> dnasById;
    /**
     * Maps names written in XML to the same Unit objects as dnasById; a repeated name replaces the
     * earlier entry, since only ids are checked for duplicates.
     */
    private Map<String, Unit> dnasByName;
    /**
     * Incremented only after a file compiles without throwing.
     */
    private int compiledCount;
    /**
     * Incremented in processFiles for CompilerException failures; when nonzero, compileDnas skips
     * writing output.
     */
    private int errorCount;

    /**
     * getElementsByTagName searches all descendants, not only direct children, so a tag nested
     * anywhere under parent counts. Returns null when absent and throws when the tag occurs more
     * than once, which keeps every single-valued tag unique in a file.
     */
    private Element findChild(Element parent, String tagName) throws CompilerException {
        NodeList nodes = parent.getElementsByTagName(tagName);

        switch (nodes.getLength()) {
            case 1:
                return (Element) nodes.item(0);
            case 0:
                return null;
            default:
                throw new CompilerException("Too many elements of type " + tagName + " (" + nodes.getLength() + ")", parent);
        }
    }

    // file names have the form <id>.<name>...
    private Unit parseDnaFileName(File file) {
        // Example: "12.Tree.xml" splits into "12", "Tree" and "xml", giving id 12 and name "Tree".
        // A name without a dot fails on parts[1], and a non-numeric prefix throws
        // NumberFormatException; Short.parseShort limits ids to -32768..32767.
        String[] parts = file.getName().split("\\.");
        Unit dna = new Unit();
        dna.id = Short.parseShort(parts[0]);
        dna.name = parts[1];
        return dna;
    }

    /**
     * Builds a fresh rule only when the tag is present; otherwise the caller's current rule,
     * possibly inherited from a base file, is kept whole. The allowed team mask comes from the
     * element's own text, the denied mask from its "exclude" attribute, and both unit lists
     * default to empty.
     */
    private VisibilityRule readFilter(Element parent, String tagName, VisibilityRule def) throws CompilerException {
        Element element = findChild(parent, tagName);
        if (element == null) {
            return def;
        }
        VisibilityRule dst = new VisibilityRule();

        dst.teamAllow = getGroupChild(parent, tagName, 0);
        dst.teamDeny = getGroupAttribute(element, "exclude", 0);
        dst.allowedUnits = getDnaIdList(element, "includeDnas", new short[0]);
        dst.deniedUnits = getDnaIdList(element, "excludeDnas", new short[0]);
        return dst;
    }

    /**
     * Falls back to def when src is null or shorter than eight characters, so "#FF0000" (seven
     * characters) yields def while "#FF0000FF" is parsed. libGDX Color.valueOf reads the hex
     * digits and rgba8888 packs red, green, blue and alpha into one int.
     */
    private int parseColor(String src, String def) {
        if (src == null || src.length() < 8) {
            src = def;
        }
        return Color.rgba8888(Color.valueOf(src.toUpperCase(Locale.ROOT)));
    }

    /**
     * Runs in the second pass; it re-parses the file name only to get the id, then fills the Unit
     * created by registerDna, so the object held by both maps is the one that receives the data.
     */
    private void compileRegisteredDna(File file) throws Exception {
        IntHolder ref = parseDnaFileName(file);
        Unit dna = dnasById.get(ref.id);
        if (dna == null) {
            throw new Exception("Dna (" + file + ") wasn't registered at " + file.getName());
        }
        applyDnaXml(file, dna);
    }

    /**
     * A root "extends" attribute names a file in the same folder that is applied first,
     * recursively, onto the same Unit. Most fields then use their current value as default, so
     * this file overrides only the tags it contains. Fields written unconditionally, such as
     * level, hp, groups and events.name, are recomputed from this file alone.
     */
    private void applyDnaXml(File file, Unit dna) throws Exception {
        Document doc = builder.parse(file);
        Element firstElement = doc.getDocumentElement();

        if (firstElement.hasAttribute("extends")) {
            String extends_ = firstElement.getAttribute("extends");
            File source = new File(file.getParentFile(), extends_);

            // The base path is resolved against this file's folder; a missing base is a
            // CompilerException, which processFiles counts.
            if (!source.exists()) {
                throw new CompilerException("DNA extension not found " + extends_ + " " + source);
            }
            applyDnaXml(source, dna);
        }

        // Unlike most fields, level is not inherited: without a <skus> tag it is parsed from
        // "none".
        dna.level = SkuFlags.parseSkuFlags(getTextChild(firstElement, "skus", "none"));
        dna.hidden = getBooleanChild(firstElement, "starve", dna.hidden);
        dna.visible = getBooleanChild(firstElement, "wander", dna.visible);

        UnitFlags flags = dna.timers;
        flags.setCraftable(getBooleanChild(firstElement, "selectable", flags.isCraftable()));

        // A present <selectable> sets craftable from its text above and consumable from its
        // "longPress" attribute here.
        Element selectable = findChild(firstElement, "selectable");
        if (selectable != null) {
            flags.setConsumable(getBooleanAttribute(selectable, "longPress", flags.isConsumable()));
        }

        flags.setBlocking(getBooleanChild(firstElement, "collectible", flags.isBlocking()));
        flags.setApplicable(getBooleanChild(firstElement, "teamRequired", flags.isApplicable()));
        flags.setPickable(getBooleanChild(firstElement, "snap", flags.isPickable()));
        flags.setSwitchable(getBooleanChild(firstElement, "savable", flags.isSwitchable()));
        flags.setHidden(getBooleanChild(firstElement, "carryLinked", flags.isHidden()));
        flags.setLabeled(getBooleanChild(firstElement, "finalWave", flags.isLabeled()));
        flags.setLinked(getBooleanChild(firstElement, "sacredArea", flags.isLinked()));
        flags.setFrozen(getBooleanChild(firstElement, "deprecated", flags.isFrozen()));

        dna.stance = StateFlags.parseStateFlags(getTextChild(firstElement, "gameState", null), dna.stance);
        dna.aiState = StateFlags.parseStateFlags(getTextChild(firstElement, "requiredGameState", null), dna.aiState);

        dna.kind = getByteChild(firstElement, "terrainLevel", dna.kind);

        // A <terrainColor> tag also turns on the rotatable flag; without one, hp is reset to 0
        // even if a base file set it. The default "#00000000" applies when the text is too short
        // for parseColor.
        Node terrainColor = findChild(firstElement, "terrainColor");
        if (terrainColor != null) {
            flags.setRotatable(true);
            dna.hp = parseColor(terrainColor.getTextContent(), "#00000000");
        } else {
            dna.hp = 0;
        }

        Element terrainSpawn = findChild(firstElement, "terrainSpawn");
        // Replaces any inherited group; "interval" defaults to 1, "range" to 0, and the element's
        // text lists unit names.
        if (terrainSpawn != null) {
            dna.group = new Group();
            dna.group.minCount = getShortAttribute(terrainSpawn, "interval", 1);
            dna.group.maxCount = getShortAttribute(terrainSpawn, "range", 0);
            dna.group.ids = parseDnaList(terrainSpawn);
        }

        dna.mode = ToggleParser.parseToggle(getTextChild(firstElement, "visibility", null), dna.mode);
        dna.width = getFloatChild(firstElement, "maxHealth", dna.width);
        dna.height = getFloatChild(firstElement, "maxStamina", dna.height);
        dna.score = ActionFlags.parseActionFlags(getTextChild(firstElement, "actions", null), dna.score);
        dna.kills = TerrainFlags.parseTerrain(getTextChild(firstElement, "surface", null), dna.kills);
        dna.deaths = TerrainFlags.parseTerrains(getTextChild(firstElement, "mobility", null), dna.deaths);
        dna.team = getShortChild(firstElement, "fly", dna.team);
        dna.regen = getByteChild(firstElement, "density", dna.regen);
        dna.tier = getByteChild(firstElement, "speed", dna.tier);
        dna.mana = getFloatChild(firstElement, "populationRatio", dna.mana);
        dna.sightRange = getShortChild(firstElement, "range", dna.sightRange);
        dna.attackSpeed = getFloatChild(firstElement, "actionRange", dna.attackSpeed);
        dna.armor = getFloatChild(firstElement, "shieldRange", dna.armor);
        dna.moveSettings.aimMode = AimSettings.parseMoveMode(getTextChild(firstElement, "targeting", null), dna.moveSettings.aimMode);
        dna.moveSettings.moveMode = AimSettings.parseAimMode(getTextChild(firstElement, "pathfindMode", null), dna.moveSettings.moveMode);
        dna.moveSettings.range = getShortChild(firstElement, "pathfindRange", dna.moveSettings.range);
        dna.speed = getFloatChild(firstElement, "rate", dna.speed);
        dna.spawnTick = getGroupChild(firstElement, "group", dna.spawnTick);
        dna.turnSpeed = getFloatChild(firstElement, "height", dna.turnSpeed);
        dna.shield = getByteChild(firstElement, "bounds", dna.shield);
        dna.stackCount = getShortChild(firstElement, "stack", dna.stackCount);

        Element container = findChild(firstElement, "container");
        // The container's own text supplies the byte level through getByteChild, which throws on
        // empty text, so a present <container> must contain a number. The "dnas" attribute lists
        // unit names.
        if (container != null) {
            TypeInfo inventory = new TypeInfo();
            dna.inventory = inventory;
            inventory.items = getDnaIdList(container, "dnas", inventory.items);
            inventory.level = getByteChild(firstElement, "container", inventory.level);
            inventory.enabled = getBooleanAttribute(container, "stash", inventory.enabled);
        }

        dna.includeGroups = getGroupChild(firstElement, "modify", dna.includeGroups);
        dna.respawnTime = getGroupChild(firstElement, "modifyExclude", dna.respawnTime);
        dna.damageMin = getShortChild(firstElement, "modifyHealth", dna.damageMin);
        dna.damageMax = getShortChild(firstElement, "modifyStamina", dna.damageMax);
        dna.range = getShortChild(firstElement, "modifyInfection", dna.range);
        dna.priority = getShortChild(firstElement, "modifyTemperature", dna.priority);
        dna.cost = getShortChild(firstElement, "modifyRange", dna.cost);
        dna.autoCast = getBooleanChild(firstElement, "modifyBack", dna.autoCast);
        dna.dead = getBooleanChild(firstElement, "modifyExplode", dna.dead);
        dna.facing = getByteChild(firstElement, "modifyCounter", dna.facing);
        // resistances are written as percentages and stored as fractions
        dna.startX = getFloatChild(firstElement, "resistDamage", dna.startX * 100) / 100f;
        // Example, for all four resistances: an inherited 0.25 becomes the default 25 and returns
        // 0.25 when the tag is absent, while <resistDamage>40</resistDamage> stores 0.4.
        dna.startY = getFloatChild(firstElement, "resistHeat", dna.startY * 100) / 100f;
        dna.targetX = getFloatChild(firstElement, "resistCold", dna.targetX * 100) / 100f;
        dna.targetY = getFloatChild(firstElement, "resistInfection", dna.targetY * 100) / 100f;
        dna.velocityX = getFloatChild(firstElement, "healHealth", dna.velocityX);
        dna.velocityY = getFloatChild(firstElement, "healStamina", dna.velocityY);
        dna.rotation = getFloatChild(firstElement, "healInfection", dna.rotation);
        dna.phase = AbilityParser.parseAbility(getTextChild(firstElement, "counterMode", null), dna.phase);
        dna.frameCount = getIntChild(firstElement, "countdown", dna.frameCount);
        dna.alpha = getFloatChild(firstElement, "resetPrice", dna.alpha);

        Element cast = findChild(firstElement, "cast");
        // Text lists unit names; "spawn" defaults to false, "speed" to 1 and "range" to 0.
        if (cast != null) {
            dna.animation = new Animation();
            dna.animation.indices = parseDnaList(cast);
            dna.animation.looping = getBooleanAttribute(cast, "spawn", false);
            dna.animation.duration = getFloatAttribute(cast, "speed", 1);
            dna.animation.speed = getFloatAttribute(cast, "range", 0);
        }

        // Each filter tag replaces its whole rule when present; otherwise the inherited rule
        // stays.
        dna.visionRule = readFilter(firstElement, "chase", dna.visionRule);
        dna.attackRule = readFilter(firstElement, "evade", dna.attackRule);
        dna.moveRule = readFilter(firstElement, "follow", dna.moveRule);
        dna.spellRule = readFilter(firstElement, "consume", dna.spellRule);

        Element switchElement = findChild(firstElement, "switch");
        if (switchElement != null) {
            dna.minRange = getDnaId(switchElement);
        }
        Element morph = findChild(firstElement, "morphConsumerTo");
        if (morph != null) {
            dna.maxRange = getDnaId(morph);
        }
        Element splash = findChild(firstElement, "splash");
        // An empty <splash/> clears targetId to 0 instead of failing the name lookup; any text
        // must be a registered name.
        if (splash != null) {
            if (splash.getTextContent() == null || splash.getTextContent().isEmpty()) {
                dna.targetId = 0;
            } else {
                dna.targetId = getDnaId(splash);
            }
        }

        Element respawn = findChild(firstElement, "respawn");
        if (respawn != null) {
            dna.indexList = new IndexList();
            dna.indexList.indices = parseDnaList(respawn);
        }

        // Every <spawn> descendant is counted, and groups is replaced by an array of that length,
        // so a file with no spawn tags sets an empty array and drops any inherited spawns.
        NodeList spawners = firstElement.getElementsByTagName("spawn");
        dna.groups = new Group[spawners.getLength()];
        for (int i = 0; i < dna.groups.length; i++) {
            Element spawn = (Element) spawners.item(i);
            dna.groups[i] = new Group();
            dna.groups[i].minCount = getShortAttribute(spawn, "interval", 1);
            dna.groups[i].maxCount = getShortAttribute(spawn, "range", 0);
            dna.groups[i].ids = parseDnaList(spawn);
        }

        Element generate = findChild(firstElement, "generate");
        // Interval defaults to 10; a zero or negative value is rejected after the list has been
        // parsed.
        if (generate != null) {
            dna.trigger = new TriggerData();
            dna.trigger.delay = getShortAttribute(generate, "interval", 10);
            dna.trigger.triggerIds = parseDnaList(generate);

            if (dna.trigger.delay <= 0) {
                throw new CompilerException("Generate interval must be > 0", generate);
            }
        }

        Element morph2 = findChild(firstElement, "morph");
        // cooldown is replaced before "delay" is read, so its default comes from a new
        // CooldownData, not from a base file. A delay of zero or less passes only when phase, read
        // from <counterMode> above, is 3, so that read must stay earlier in the method.
        if (morph2 != null) {
            dna.cooldown = new CooldownData();
            dna.cooldown.index = getShortAttribute(morph2, "delay", dna.cooldown.index);
            dna.cooldown.ids = parseDnaList(morph2);
            dna.cooldown.active = getBooleanAttribute(morph2, "always", dna.cooldown.active);

            if (dna.cooldown.index <= 0 && dna.phase != 3) {
                throw new CompilerException("Morph delay must be > 0 or use <counterMode>", morph2);
            }
        }

        Element split = findChild(firstElement, "split");
        // Text is an amount/name list as parsed by parseRecipeItems; "range" defaults to 0 and
        // "dropItemsChance" to 100.
        if (split != null) {
            dna.path = new PathData();
            dna.path.length = getFloatAttribute(split, "range", 0);
            dna.path.pathIds = parseRecipeItems(split);
            dna.path.mode = getByteAttribute(split, "dropItemsChance", 100);
        }

        // Drops are not merged across "extends": if a base file already set modifiers, any <drop>
        // in this file throws.
        NodeList drops = firstElement.getElementsByTagName("drop");
        int count = drops.getLength();
        if (count > 0) {
            if (dna.modifiers != null) {
                throw new CompilerException("NOT SUPPORTED YET");
            }
            dna.modifiers = new Modifier[count];

            for (int i = 0; i < dna.modifiers.length; i++) {
                Element prop = (Element) drops.item(i);
                Modifier modifier = new Modifier();

                // Defaults are chance 100, always false and range 0.5; the text is a single unit
                // name.
                modifier.rate = getFloatAttribute(prop, "chance", 100);
                modifier.active = getBooleanAttribute(prop, "always", false);
                modifier.duration = getFloatAttribute(prop, "range", 0.5f);
                modifier.id = getDnaId(prop);

                dna.modifiers[i] = modifier;
            }
        }

        dna.cooldownLeft = getShortChild(firstElement, "recipePriority", dna.cooldownLeft);
        NodeList recipes = firstElement.getElementsByTagName("recipe");
        count = recipes.getLength();
        // When at least one <recipe> exists, the price default rises to at least 20: an inherited
        // 5 gives 20 and an inherited 30 stays 30, while an explicit <price> still wins. Without
        // recipes, slots keeps any inherited array.
        if (count > 0) {
            dna.slots = new WeightedSlot[count];
            for (int i = 0; i < count; i++) {
                Element recipe = (Element) recipes.item(i);
                WeightedSlot slot = new WeightedSlot();
                slot.ids = parseRecipeItems(recipe);
                slot.weight = getFloatAttribute(recipe, "price", 0);
                dna.slots[i] = slot;
            }
            dna.actionCount = getIntChild(firstElement, "price", Math.max(dna.actionCount, 20));
        } else {
            dna.actionCount = getIntChild(firstElement, "price", dna.actionCount);
        }
        Element light = findChild(firstElement, "light");
        // Each value defaults to 1 when its attribute is missing.
        if (light != null) {
            dna.bounds = new Rect();
            dna.bounds.left = getFloatAttribute(light, "range", 1);
            dna.bounds.top = getFloatAttribute(light, "r", 1);
            dna.bounds.right = getFloatAttribute(light, "g", 1);
            dna.bounds.bottom = getFloatAttribute(light, "b", 1);
        }
        Element activeHours = findChild(firstElement, "activeHours");
        // Start defaults to 0 and end to 23; both are read as bytes.
        if (activeHours != null) {
            dna.wrapRange = new WrapRange();
            dna.wrapRange.start = getByteAttribute(activeHours, "start", 0);
            dna.wrapRange.end = getByteAttribute(activeHours, "end", 23);
        }

        Node equip = findChild(firstElement, "equip");
        if (equip != null) {
            dna.spawnCount = BodyPartParser.parseBodyPart(equip.getTextContent());
        }

        Element extract = findChild(firstElement, "extract");
        // "from" is resolved by name and gives -1 when absent; "chance" defaults to 100.
        if (extract != null) {
            dna.ability = new AbilityData();
            dna.ability.spellIds = parseDnaList(extract);
            dna.ability.cost = getDnaIdAttribute(extract, "from");
            dna.ability.level = getByteAttribute(extract, "chance", 100);
        }
        Element deploy = findChild(firstElement, "deploy");
        // Defaults are minLevel 0, maxLevel 100, interval 0 and multiplier 1; "triggers" is a name
        // list, and the text is an amount/name list that must hold at least one pair.
        if (deploy != null) {
            dna.stats = new StatBlock();
            dna.stats.minLevel = getByteAttribute(deploy, "minLevel", 0);
            dna.stats.maxLevel = getByteAttribute(deploy, "maxLevel", 100);
            dna.stats.rank = getByteAttribute(deploy, "interval", 0);
            dna.stats.weight = getFloatAttribute(deploy, "multiplier", 1);
            dna.stats.allowed = getDnaIdList(deploy, "triggers", new short[0]);
            dna.stats.blocked = parseRecipeItems(deploy);
        }

        dna.ghost = getBooleanChild(firstElement, "waveSpawner", dna.ghost);
        dna.fogMode = getByteChild(firstElement, "level", dna.fogMode);
        dna.lightMode = getByteChild(firstElement, "expire", dna.lightMode);
        dna.exp = getShortChild(firstElement, "forwardTime", dna.exp);

        Element createWith = findChild(firstElement, "createWith");
        if (createWith != null) {
            dna.buffIds = parseDnaList(createWith);
        }

        Element editor = findChild(firstElement, "editor");
        if (editor != null) {
            dna.textLabel = new Label();
            // getAttribute returns an empty string for a missing attribute, so an <editor> without
            // "category" stores empty text.
            dna.textLabel.text = editor.getAttribute("category");
        }
        Element sensor = findChild(firstElement, "sensor");
        if (sensor != null) {
            dna.motion = new Motion();
            dna.motion.turnRate = getFloatAttribute(sensor, "range", 1);
            dna.motion.accel = getFloatAttribute(sensor, "chance", 100);
            dna.motion.duration = getShortAttribute(sensor, "interval", 1);
            dna.motion.phase = getDnaIdAttribute(sensor, "spawn");

            // "activePeriod" must hold two byte values separated by one space, such as "6 18".
            // When it is missing or has a single value, Byte.parseByte or the index access throws,
            // and processFiles handles that as a general error, not a counted one.
            String range = sensor.getAttribute("activePeriod");
            String[] rangeParts = range.split(" ");
            dna.motion.angleRange.start = Byte.parseByte(rangeParts[0]);
            dna.motion.angleRange.end = Byte.parseByte(rangeParts[1]);

            dna.motion.filter.teamAllow = getGroupAttribute(sensor, "include", 0);
            dna.motion.filter.teamDeny = getGroupAttribute(sensor, "exclude", 0);
            dna.motion.filter.allowedUnits = getDnaIdList(sensor, "includeDnas", new short[0]);
            dna.motion.filter.deniedUnits = getDnaIdList(sensor, "excludeDnas", new short[0]);
        }
        Element sprite = findChild(firstElement, "sprite");
        if (sprite != null) {
            // The sprite name is the tag's text, or the unit name when the text is empty.
            dna.events.name = getTextChild(firstElement, "sprite", dna.name);
            dna.events.scale = getFloatAttribute(sprite, "scale", 1);
            dna.events.frameRate = getFloatAttribute(sprite, "frameRate", 0);
            dna.events.offsetX = getFloatAttribute(sprite, "offsetX", 0);
            dna.events.offsetY = getFloatAttribute(sprite, "offsetY", 0);
            dna.events.angleOffset = getFloatAttribute(sprite, "offsetZ", 0);
            dna.events.flags = 0;

            // Example: layer="ground" with no other attributes gives 2 | 1 = 3, since drawAsEquip
            // defaults to true.
            if ("ground".equalsIgnoreCase(sprite.getAttribute("layer"))) {
                dna.events.flags |= 2;
            }
            if (getBooleanAttribute(sprite, "drawAsEquip", true)) {
                dna.events.flags |= 1;
            }
            if (getBooleanAttribute(sprite, "skinned", false)) {
                dna.events.flags |= 4;
            }
            if (getBooleanAttribute(sprite, "shadow", false)) {
                dna.events.flags |= 8;
            }

            // Without a "tint" attribute, events.color keeps its current value.
            if (sprite.hasAttribute("tint")) {
                String tint = sprite.getAttribute("tint");
                dna.events.color = parseColor(tint, "#FFFFFFFF");
            }
        } else {
            // Without <sprite>, only the name is set and the other sprite fields keep their
            // values.
            dna.events.name = dna.name;
        }
        // The icon default comes from the sprite name, for example "Tree" gives "TreeIcon", so
        // this line must stay after the sprite block.
        dna.nameTag = getTextChild(firstElement, "icon", dna.events.name + "Icon");

        // The empty default plus trim means a blank or absent <fx> leaves tags unchanged;
        // otherwise single spaces separate the names.
        String fx = getTextChild(firstElement, "fx", "").trim();
        if (!fx.isEmpty()) {
            dna.tags = fx.split(" ");
        }
        dna.elevation = getFloatChild(firstElement, "temperature", dna.elevation);
        dna.scale = getFloatChild(firstElement, "humidity", dna.scale);
    }

    /**
     * First pass only: it creates a bare Unit from the file name and indexes it without reading
     * the XML body. A repeated id throws a CompilerException, which processFiles counts.
     */
    private void registerDna(File file) throws CompilerException {
        Unit dna = parseDnaFileName(file);
        if (dnasById.containsKey(dna.id)) {
            throw new CompilerException("Dna " + dna.name + " (" + file + ") have the same id " + dna.id);
        }
        dnasById.put(dna.id, dna);
        dnasByName.put(dna.name, dna);
    }

    /**
     * Configures the parser not to resolve external entities or load external DTDs and resets all
     * shared state. It then registers the whole tree before compiling, so name references resolve
     * in any file order. Output is written only when errorCount is zero, with units added in
     * HashMap iteration order rather than id order.
     */
    @SneakyThrows
    public void compileDnas(File source, File output) {
        DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
        documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        builder = documentFactory.newDocumentBuilder();

        dnasById = new HashMap<>();
        dnasByName = new HashMap<>();
        compiledCount = 0;
        errorCount = 0;

        Logger.log.info("Compiling DNAs from " + source.getCanonicalPath() + " -> " + output.getCanonicalPath() + "...");
        // first pass registers every dna by id and name, second pass compiles them
        this.processFiles(source, false);
        this.processFiles(source, true);
        Logger.log.info("Total files compiled: " + compiledCount);

        if (errorCount > 0) {
            Logger.log.info("Total errors: " + errorCount);
        } else {
            OutputDirectory outputDir = new OutputDirectory(output);
            SavableList<Unit> savable = new SavableList<>(outputDir, new EntityDefSerializer());
            for (Unit dna : dnasById.values()) {
                savable.add(dna);
            }
            savable.save();
        }
    }

    /**
     * Any text other than "true", ignoring case, parses as false, so "yes" gives false; empty text
     * or a missing tag gives def.
     */
    boolean getBooleanChild(Element parent, String tag, boolean def) throws CompilerException {
        Node child = findChild(parent, tag);
        if (child != null && !child.getTextContent().isEmpty()) {
            return Boolean.parseBoolean(child.getTextContent());
        }
        return def;
    }

    /**
     * A missing attribute comes back as an empty string, so absent and empty both give def.
     */
    boolean getBooleanAttribute(Element element, String attribute, boolean def) {
        String girl = element.getAttribute(attribute);
        if (girl.isEmpty()) {
            return def;
        }
        return Boolean.parseBoolean(girl);
    }

    /**
     * Unlike the other *Child readers, an empty tag is an error here rather than a fallback to
     * def. Text outside -128..127 fails parsing, and the int def is narrowed by a cast, so 200
     * would become -56.
     */
    byte getByteChild(Element parent, String tagName, int def) throws CompilerException {
        Element element = findChild(parent, tagName);
        if (element == null) {
            return (byte) def;
        }
        if (element.getTextContent().isEmpty()) {
            throw new CompilerException("Cannot be empty", element);
        }
        try {
            return Byte.parseByte(element.getTextContent());
        } catch (NumberFormatException e) {
            throw new CompilerException("Invalid number: " + e.getMessage(), element);
        }
    }

    /**
     * def is narrowed by the same cast, and attribute values outside -128..127 throw a
     * CompilerException.
     */
    byte getByteAttribute(Element element, String attribute, int def) throws CompilerException {
        String girl = element.getAttribute(attribute);
        if (girl.isEmpty()) {
            return (byte) def;
        }
        try {
            return Byte.parseByte(girl);
        } catch (NumberFormatException e) {
            throw new CompilerException("Invalid number (expected 127): " + e.getMessage(), element);
        }
    }

    /**
     * A missing attribute yields -1; an unregistered name throws. Ids are narrowed to short.
     */
    short getDnaIdAttribute(Element element, String attribute) throws CompilerException {
        String name = element.getAttribute(attribute);
        if (name.isEmpty()) {
            return -1;
        }
        IntHolder dna = dnasByName.get(name);
        if (dna == null) {
            throw new CompilerException("Unable to find dna " + name, element);
        }
        return (short) dna.id;
    }

    /**
     * The whole untrimmed text is the name; unlike the list readers, the exception carries no
     * element text.
     */
    short getDnaId(Element element) throws CompilerException {
        String name = element.getTextContent();
        IntHolder dna = dnasByName.get(name);
        if (dna == null) {
            throw new CompilerException("Unable to find dna " + name);
        }
        return (short) dna.id;
    }

    /**
     * Example: includeDnas="Tree Apple" gives the ids of Tree and Apple in that order. A missing
     * attribute returns def itself, which callers pass as an empty array or the current list.
     */
    short[] getDnaIdList(Element parent, String attribute, short[] def) throws CompilerException {
        String girl = parent.getAttribute(attribute);
        if (girl.isEmpty()) {
            return def;
        }
        String[] names = girl.split(" ");
        short[] dnas = new short[names.length];
        for (int i = 0; i < names.length; i++) {
            IntHolder dna = dnasByName.get(names[i]);
            if (dna == null) {
                throw new CompilerException("Unable to find dna " + names[i], parent);
            }
            dnas[i] = (short) dna.id;
        }
        return dnas;
    }

    /**
     * Empty text or a missing tag gives def; any text Float.parseFloat rejects becomes a
     * CompilerException.
     */
    float getFloatChild(Element parent, String tagName, float def) throws CompilerException {
        Element element = findChild(parent, tagName);
        if (element == null || element.getTextContent().isEmpty()) {
            return def;
        }
        try {
            return Float.parseFloat(element.getTextContent());
        } catch (NumberFormatException e) {
            throw new CompilerException("Invalid number (expected 999.999): " + e.getMessage(), element);
        }
    }

    float getFloatAttribute(Element element, String attribute, float def) throws CompilerException {
        String girl = element.getAttribute(attribute);
        if (girl.isEmpty()) {
            return def;
        }
        try {
            return Float.parseFloat(girl);
        } catch (NumberFormatException e) {
            throw new CompilerException("Invalid number (expected 999.999): " + e.getMessage(), element);
        }
    }

    /**
     * Any throwable raised by TargetGroups.parseGroupMask is wrapped with the element, so
     * processFiles counts it as a compiler error.
     */
    int getGroupChild(Element parent, String tagName, int def) throws CompilerException {
        Element element = findChild(parent, tagName);
        if (element == null || element.getTextContent().isEmpty()) {
            return def;
        }
        try {
            return TargetGroups.parseGroupMask(element.getTextContent());
        } catch (Throwable e) {
            throw new CompilerException(e.getMessage(), element);
        }
    }

    int getGroupAttribute(Element element, String attribute, int def) throws CompilerException {
        String girl = element.getAttribute(attribute);
        if (girl.isEmpty()) {
            return def;
        }
        try {
            return TargetGroups.parseGroupMask(girl);
        } catch (Throwable e) {
            throw new CompilerException("Unable to parse groups: " + e.getMessage(), element);
        }
    }

    /**
     * Empty text or a missing tag gives def; text outside the int range throws a
     * CompilerException.
     */
    int getIntChild(Element parent, String tagName, int def) throws CompilerException {
        Element element = findChild(parent, tagName);
        if (element == null || element.getTextContent().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(element.getTextContent());
        } catch (NumberFormatException e) {
            throw new CompilerException("Invalid number: " + e.getMessage(), element);
        }
    }

    /**
     * Example: "2 Tree 1 Apple" gives {2, id of Tree, 1, id of Apple}, with amounts at even
     * positions and names at odd ones. Fewer than two parts throws, and a non-numeric amount
     * raises NumberFormatException rather than a CompilerException.
     */
    short[] parseRecipeItems(Element element) throws CompilerException {
        String text = element.getTextContent();
        String[] parts = text.split(" ");
        short[] recipe = new short[parts.length];

        if (parts.length < 2) {
            throw new CompilerException("Empty amount/dna list, expected [# dna # dna ...] [2 Tree 1 Apple]", element);
        }

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();

            if (i % 2 == 0) {
                // number
                recipe[i] = Short.parseShort(part);
            } else {
                // find dna by name
                IntHolder dna = dnasByName.get(part);
                if (dna == null) {
                    throw new CompilerException("Can't find dna with name: " + part, element);
                }
                recipe[i] = (short) dna.id;
            }
        }
        return recipe;
    }

    /**
     * Empty or null text returns an empty array, so an empty tag means no units; each
     * space-separated part is trimmed and must be a registered name.
     */
    short[] parseDnaList(Element parent) throws CompilerException {
        String list = parent.getTextContent();
        if (list == null || list.isEmpty()) {
            return new short[0];
        }
        String[] parts = list.split(" ");

        short[] dnas = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            IntHolder dna = dnasByName.get(parts[i].trim());
            if (dna == null) {
                throw new CompilerException("Unable to find dna " + parts[i], parent);
            }
            dnas[i] = (short) dna.id;
        }
        return dnas;
    }

    /**
     * Text outside -32768..32767 throws; the int def is narrowed by a cast.
     */
    short getShortChild(Element parent, String tagName, int def) throws CompilerException {
        Element element = findChild(parent, tagName);
        if (element == null || element.getTextContent().isEmpty()) {
            return (short) def;
        }
        try {
            return Short.parseShort(element.getTextContent());
        } catch (NumberFormatException e) {
            throw new CompilerException("Invalid number: " + e.getMessage(), element);
        }
    }

    /**
     * Attribute values outside -32768..32767 throw; the int def is narrowed by a cast.
     */
    short getShortAttribute(Element element, String attribute, int def) throws CompilerException {
        String girl = element.getAttribute(attribute);
        if (girl.isEmpty()) {
            return (short) def;
        }
        try {
            return Short.parseShort(girl);
        } catch (NumberFormatException e) {
            throw new CompilerException("Invalid number (expected 36257): " + e.getMessage(), element);
        }
    }

    /**
     * Returns the text untrimmed; an empty tag counts as missing and gives def.
     */
    String getTextChild(Element parent, String tagName, String def) throws CompilerException {
        Node element = findChild(parent, tagName);
        if (element != null && !element.getTextContent().isEmpty()) {
            return element.getTextContent();
        }
        return def;
    }

    /**
     * Recurses through folders and registers (compile false) or compiles (compile true) every file
     * whose name ends with "xml". A CompilerException is counted, logged with the file path and
     * rethrown, while any other throwable is logged with its stack trace and rethrown uncounted.
     * Either way the exception leaves this method, so the walk stops at the first failing file.
     */
    @SneakyThrows
    public void processFiles(File file, boolean compile) {

        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                processFiles(f, compile);
            }
        } else {
            if (file.getName().endsWith("xml")) {
                try {

                    if (compile) {
                        compileRegisteredDna(file);
                        compiledCount++;
                    } else {
                        registerDna(file);
                    }

                } catch (CompilerException e) {
                    errorCount++;
                    String path = file.getParent() + File.separator + file.getName();
                    Logger.log.warn("Dna error: " + e.getMessage() + " @ " + path);
                    throw e;
                } catch (Throwable e) {
                    Logger.log.error("Dna compiler error at: " + file.getAbsolutePath(), e);
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Remakes the bundled unit definitions: arguments are the DNA source folder and the output
     * file, by default src/main/dnas/dna and src/main/resources/data/config/dna.dat (run from the
     * project folder).
     */
    public static void main(String[] args) {
        // Relative default paths resolve against the working folder.
        File source = new File(args.length > 0 ? args[0] : "src/main/dnas/dna");
        File output = new File(args.length > 1 ? args[1] : "src/main/resources/data/config/dna.dat");
        new DnaCompiler().compileDnas(source, output);
    }

    /**
     * Checked error for problems in definition content; processFiles counts these separately from
     * other failures.
     */
    public static class CompilerException extends Exception {

        public CompilerException(String message) {
            super(message);
        }

        /**
         * Appends the element as markup-like text, for example "Invalid number: ... in
         * <speed>abc</speed>"; getTextContent flattens any nested text.
         */
        public CompilerException(String message, Element element) {
            super(message + " in <" + element.getNodeName() + ">" + element.getTextContent() + "</" + element.getNodeName() + ">");
        }
    }
}
