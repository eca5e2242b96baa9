package app.game2;

import app.dna.DnaRegistry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import game.data.Unit;
import game.entity.GameObject;
import game.state.AppearanceState;
import game.state.CharState;
import game.state.DnaState;

/**
 * The player's character: its name, unit type (DNA id) and appearance slots, kept in the
 * preferences "pridanix.session". The character editor changes them and saves; joins send them
 * (GameController.createJoinInfo) and the menu shows them.
 */
public class SessionSettings {
    private Preferences prefs;

    public String name;
    public int unitId = -1;
    public final AppearanceState appearance = new AppearanceState();
    /** Goes up on every load and save, so screens can tell that the character changed. */
    public long revision;

    public void load() {
        prefs = Gdx.app.getPreferences("pridanix.session");
        name = prefs.getString("name", null);
        unitId = prefs.getInteger("unitId", -1);
        for (int i = 0; i < appearance.slots.length; i++) {
            appearance.slots[i] = (short) prefs.getInteger("slot" + i, 0);
        }
        appearance.visible = true;
        // No saved unit, or one the DNA file no longer has: a free character on offer (no price
        // to pay, as GameController.runWhenReady checks), else the lowest id.
        if (!DnaRegistry.isValidId(unitId)) {
            Unit best = null;
            for (Unit character : DnaRegistry.findCompatible(1)) {
                boolean free = character.actionCount <= 0;
                if (best == null || free && best.actionCount > 0
                        || free == (best.actionCount <= 0) && character.id < best.id) {
                    best = character;
                }
            }
            if (best != null) {
                unitId = best.id;
            }
        }
        appearance.stamp();
        revision++;
    }

    public void save() {
        if (prefs == null) {
            prefs = Gdx.app.getPreferences("pridanix.session");
        }
        if (name == null) {
            prefs.remove("name");
        } else {
            prefs.putString("name", name);
        }
        prefs.putInteger("unitId", unitId);
        for (int i = 0; i < appearance.slots.length; i++) {
            prefs.putInteger("slot" + i, appearance.slots[i]);
        }
        prefs.flush();
        revision++;
    }

    /** The name shown for the character: the typed one, else the unit type's name. */
    public String getDisplayName() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return DnaRegistry.getDisplayName(unitId);
    }

    /** Shows the character on a unit of the menu world: its type, name and appearance. */
    public void apply(GameObject unit) {
        if (unit == null) {
            return;
        }
        Unit dna = DnaRegistry.getByIdOrDefault(unitId, null);
        if (dna != null) {
            DnaState dnaState = new DnaState();
            dnaState.dna = dna;
            unit.setSpriteState(dnaState);
        }
        CharState charState = new CharState();
        charState.copyFrom(unit.charState);
        // An empty name counts as none, so the unit's own name shows (GameObject.getName).
        charState.name = name == null || name.isEmpty() ? null : name;
        unit.setUnitState(charState);
        unit.setLayerState(appearance);
    }
}
