/*
 * Keeps particle emitters by name and advances each of them on every update call. The frame's
 * culler, renderer and occluder buffer are passed through to each emitter.
 */
package particles;

import app.game2.Culler;
import app.lighting.OccluderBuffer;
import app.render.entity.WorldRenderer;
import java.util.HashMap;
import java.util.Map;

public class EmitterRegistry {
    private final Map<String, ParticleEmitter> emitters = new HashMap<>();
    private ParticleEmitter[] emitterArray = new ParticleEmitter[0];

    public void register(String name, ParticleEmitter emitter) {
        emitters.put(name, emitter);
        // The array is rebuilt on every registration so that updates walk a plain snapshot instead
        // of the map. Registering an existing name replaces that emitter, and HashMap gives no
        // fixed update order.
        emitterArray = emitters.values().toArray(new ParticleEmitter[0]);
    }

    public void updateAll(float dt, Culler culler, WorldRenderer renderer, OccluderBuffer occluderBuffer) {
        for (ParticleEmitter emitter : emitterArray) {
            emitter.update(dt, culler, renderer, occluderBuffer);
        }
    }

    /** GameScene's name for updateAll. */
    public void update(float dt, Culler culler, WorldRenderer renderer, OccluderBuffer occluderBuffer) {
        updateAll(dt, culler, renderer, occluderBuffer);
    }
}
