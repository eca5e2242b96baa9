package effects;

/**
 * The effects of one game.xml `fx` id: a feedback per reaction code (react), an emission started
 * per reaction code (cause), emissions that run all the time (emit) and the footsteps feedback.
 */
public class EffectDef {
    public final FeedbackDef[] reactions = new FeedbackDef[128];
    public final EmitDef[] causes = new EmitDef[128];
    public EmitDef[] emits = new EmitDef[0];
    public FeedbackDef footsteps;
}
