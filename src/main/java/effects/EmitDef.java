package effects;

import app.core.Range;
import game.entity.GameObject;

/**
 * A repeated feedback (game.xml `emit` and `cause`): plays `feedback` at `rate` times per second
 * (a random value in the range) for `duration` seconds; a duration of 0 or less keeps going.
 */
public class EmitDef {
    public final Range<Float> rate;
    public final float duration;
    public final FeedbackDef feedback;

    public EmitDef(Range<Float> rate, float duration, FeedbackDef feedback) {
        this.rate = rate;
        this.duration = duration;
        this.feedback = feedback;
    }

    /** A running emission of this definition on one unit (a controller action). */
    public ControllerRun start() {
        return new ControllerRun(this);
    }

    /** Keeps the timers of one emission. */
    public static class ControllerRun implements control.ControllerAction {
        private final EmitDef def;
        private float age;
        private float wait;

        ControllerRun(EmitDef def) {
            this.def = def;
        }

        @Override
        public boolean update(GameObject unit, float delta) {
            age += delta;
            if (def.duration > 0f && age > def.duration) {
                return false;
            }
            wait -= delta;
            if (wait <= 0f) {
                float perSecond = def.rate.randomFloat();
                wait = perSecond > 0f ? 1f / perSecond : Float.MAX_VALUE;
                def.feedback.play(unit);
            }
            return true;
        }
    }
}
