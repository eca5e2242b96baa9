package effects;

import app.core.Range;
import app.game.GameController;
import app.sound.SoundEffect;
import app.sound.Sounds;
import com.badlogic.gdx.Input;
import game.entity.GameObject;
import particles.ParticleEmitter;

/**
 * One feedback from game.xml (AssetLoader.parseFeedback): particles to emit, sounds to play and
 * the strength of vibration and camera shake, placed at (x, y, height) from the unit and scaled.
 * flash, wobble and bounce are read from the file as well; nothing in the game plays them.
 */
public class FeedbackDef {
    public ParticleEmitter[] particles;
    public SoundEffect[] sounds;
    public float volume;
    public Range<Float> vibrate, shake, flash, wobble, bounce;
    public float x, y, height, scale;
    /** Particles follow the unit instead of staying where they were born. */
    public boolean attach;

    /** Plays this feedback on the unit: particles, one of the sounds, vibration and shake. */
    public void play(GameObject unit) {
        for (ParticleEmitter emitter : particles) {
            // An unknown particle name leaves a null entry (AssetLoader only warns).
            if (emitter != null) {
                emitter.emitFrom(unit, x, y, height, scale, attach);
            }
        }
        if (sounds.length > 0 && GameController.sessionController.soundEnabled) {
            sounds[com.badlogic.gdx.math.MathUtils.random(sounds.length - 1)].playAt(volume);
        }
        if (vibrate.max > 0f) {
            Sounds.vibrateEffect(vibrate.max > 1f ? Input.VibrationType.MEDIUM : Input.VibrationType.LIGHT);
        }
        if (shake.max > 0f) {
            GameController.cameraRig.shake(shake.randomFloat());
        }
    }
}
