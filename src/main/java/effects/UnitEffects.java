package effects;

import app.game.GameController;
import control.Agent;
import control.Controller;
import game.data.Unit;

/**
 * The effects of one unit type: the EffectDefs named by its fx tags (Unit.tags), merged; a later
 * tag's entry replaces an earlier one. AssetLoader.effectsFor caches one per Unit.
 */
public class UnitEffects implements Agent {
    private final EffectDef merged = new EffectDef();

    public UnitEffects(Unit unit) {
        com.badlogic.gdx.utils.Array<EmitDef> emits = new com.badlogic.gdx.utils.Array<>(EmitDef.class);
        for (String tag : unit.tags) {
            EffectDef def = GameController.localPlayer.getEffect(tag);
            if (def == null) {
                continue;
            }
            for (int i = 0; i < def.reactions.length; i++) {
                if (def.reactions[i] != null) merged.reactions[i] = def.reactions[i];
                if (def.causes[i] != null) merged.causes[i] = def.causes[i];
            }
            emits.addAll(def.emits);
            if (def.footsteps != null) merged.footsteps = def.footsteps;
        }
        merged.emits = emits.toArray();
    }

    /** Feedback for a reaction code, or null. */
    public FeedbackDef reaction(byte code) {
        return code >= 0 && code < merged.reactions.length ? merged.reactions[code] : null;
    }

    /** Emission started by a reaction code, or null. */
    public EmitDef cause(byte code) {
        return code >= 0 && code < merged.causes.length ? merged.causes[code] : null;
    }

    public FeedbackDef footsteps() {
        return merged.footsteps;
    }

    public boolean hasEmits() {
        return merged.emits.length > 0;
    }

    /** A controller that runs the unit's constant emissions. */
    @Override
    public Controller createController() {
        Controller controller = new Controller();
        for (EmitDef emit : merged.emits) {
            controller.add(emit.start());
        }
        return controller;
    }
}
