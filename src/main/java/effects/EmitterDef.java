package effects;

import app.core.Range;

/** An environment emission (game.xml `environment/fx/emit`): an EmitDef that may also play music. */
public class EmitterDef extends EmitDef {
    /** Music title (Sounds), or null. */
    public final String music;
    public final boolean loop;
    public final float musicVolume;

    public EmitterDef(Range<Float> rate, float duration, FeedbackDef feedback, String music, boolean loop, float musicVolume) {
        super(rate, duration, feedback);
        this.music = music;
        this.loop = loop;
        this.musicVolume = musicVolume;
    }
}
