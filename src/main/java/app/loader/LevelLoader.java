package app.loader;

import app.dna.DnaRegistry;
import app.game.GameController;
import app.game2.GameScene;
import effects.EmitDef;
import effects.FeedbackDef;
import effects.UnitEffects;
import game.data.Unit;
import game.entity.GameObject;

/**
 * Plays the game.xml effects of units on the client (GameController.levelLoader): the feedback
 * of a command or reaction on a unit, the emission an interaction causes on its target, the
 * footsteps of a walking unit, and the physics body update a unit asked for.
 */
public class LevelLoader {

    /** After the effects were loaded (SplashScreen): units build their effects anew from them. */
    public void init() {
        for (Unit unit : DnaRegistry.getAll()) {
            unit.pathCache = null;
        }
    }

    /** After game.xml was read again (HotReloader). */
    public void reload() {
        init();
    }

    private static UnitEffects effectsOf(GameObject unit) {
        Unit def = unit.definition;
        return def == null || GameController.localPlayer == null ? null : GameController.localPlayer.effectsFor(def);
    }

    /** The unit's own feedback for a command or reaction code (game.xml `react on`). */
    public void playCommand(GameObject unit, byte code) {
        UnitEffects effects = effectsOf(unit);
        if (effects == null) {
            return;
        }
        FeedbackDef feedback = effects.reaction(code);
        if (feedback != null) {
            feedback.play(unit);
        }
    }

    /** AutoAimPanel's form: a command played on a unit the way a server reaction is (GameObject.sendCommand). */
    public void send(GameObject unit, byte code) {
        unit.sendCommand(code, null);
    }

    /** The emission the acting unit causes on its target for the code (game.xml `cause on`). */
    public void playInteraction(GameObject unit, GameObject target, byte code) {
        UnitEffects effects = effectsOf(unit);
        if (effects == null) {
            return;
        }
        EmitDef cause = effects.cause(code);
        if (cause != null) {
            target.addAction(cause.start());
        }
    }

    /** Moves the unit's physics body to the unit (GameObject.bodyDirty). */
    public void syncBody(GameObject unit) {
        GameScene world = GameController.world;
        if (world != null) {
            world.physics.updateBody(unit);
        }
    }

    /** Once per frame after the unit acted: a footstep for each whole unit of walking animation. */
    public void refresh(GameObject unit) {
        UnitEffects effects = effectsOf(unit);
        if (effects == null || effects.footsteps() == null) {
            return;
        }
        int step = (int) unit.animTime;
        if (step != unit.footstep) {
            unit.footstep = step;
            if (unit.velocity.len2() > 0.0001f) {
                effects.footsteps().play(unit);
            }
        }
    }
}
