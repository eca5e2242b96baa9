/*
 * Per-unit data record built on IntHolder, which supplies id. Most of it is public fields with
 * defaults: a few sub-objects are allocated with every unit (timers, move settings, events and
 * four visibility rules), while many references start null until something fills them. Its few
 * methods only search or reset that data. containsIndex looks through group membership,
 * clearCaches drops derived state, and toString labels the unit by name and id.
 */
package game.data;

import app.model.IntHolder;
import game.util.UnitFlags;

public class Unit extends IntHolder {
    public final UnitFlags timers = new UnitFlags();
    public final AimSettings moveSettings = new AimSettings();
    public final SpriteInfo events = new SpriteInfo();
    public boolean hidden = false;
    public byte kind = 0;
    public byte mode = 0;
    public WrapRange wrapRange;
    public float width = 100;
    public float height = 100;
    public int score = 0;
    public int kills = 0;
    public int deaths = 0;
    public short team = 0;
    public float speed = 1;
    public short sightRange = 10;
    public float attackSpeed = 1.1f;
    public float armor = 0;
    public float turnSpeed = 0;
    public byte shield = 0b00000001;
    public byte regen = 0;
    public float mana = 0;
    public byte tier = 0;
    public boolean visible = true;
    public AbilityData ability;
    public StatBlock stats;
    public TypeInfo inventory;
    public Label textLabel;
    public Motion motion;
    public String nameTag;
    /**
     * Both fields are transient, so Java serialization skips them.
     */
    public transient Object renderCache;
    public transient Object pathCache;
    public short stackCount = 1;
    public int spawnTick = 0;
    public int includeGroups = 0;
    public Group group;
    public int respawnTime = 0;
    public short damageMin = 0;
    public short damageMax = 0;
    public short range = 0;
    public Animation animation;
    public short priority = 0;
    public short cost = 0;
    public boolean dead = false;
    public byte facing = 0;
    public byte phase = 0;
    public float startX = 0;
    public float startY = 0;
    public float targetX = 0;
    public float targetY = 0;
    public float velocityX = 0;
    public float velocityY = 0;
    public float rotation = 0;
    public IndexList indexList;
    /**
     * Each rule starts as its own instance, so editing one rule's fields leaves the other three
     * unchanged.
     */
    public VisibilityRule visionRule = new VisibilityRule();
    public VisibilityRule attackRule = new VisibilityRule();
    public VisibilityRule moveRule = new VisibilityRule();
    public VisibilityRule spellRule = new VisibilityRule();
    public Rect bounds;
    public int level;
    public CooldownData cooldown;
    public short minRange = 0;
    public short maxRange = 0;
    public short cooldownLeft = Short.MAX_VALUE;
    public int hp;
    public String name;
    public TriggerData trigger;
    public short targetId = -1;
    public int spawnCount = 0;
    public boolean ghost = false;
    public byte fogMode = 0;
    public byte lightMode = 0;
    public short[] buffIds = new short[0];
    public byte stance = 0;
    public byte aiState = 0;
    public boolean autoCast = true;
    public int frameCount = 0;
    public short exp = 0;
    public String status;
    public WeightedSlot[] slots;
    public PathData path;
    public String[] tags = new String[0];
    public float elevation = 0;
    public float scale = 0;
    public int actionCount = 0;
    public Group[] groups;
    public float alpha = 0.0f;
    public Modifier[] modifiers;
    /*
     * Read by the server code under these names; no DNA tag fills them, so every unit keeps the
     * defaults (no terrain drag, no own wander range, stamina not randomised at spawn, no extra
     * behaviours).
     */
    public float drag = 0;
    public short wanderRange = 0;
    public boolean tiled = false;
    public Object behaviours;

    /**
     * Scans every id of every Group in groups and returns true on the first match; a null groups
     * array gives false. The ids are shorts, so an id outside the short range, such as 40000, can
     * never match.
     */
    public boolean containsIndex(int id) {
        if (groups == null) {
            return false;
        }
        for (Group grp : groups) {
            for (short idx : grp.ids) {
                if (idx == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears both transient caches and status; every other field keeps its value.
     */
    public void clearCaches() {
        renderCache = null;
        pathCache = null;
        status = null;
    }

    @Override
    public String toString() {
        // A unit named "Scout" with id 7 prints as "Scout (7)", and a null name prints as "null
        // (7)".
        return name + " (" + id + ")";
    }
}
