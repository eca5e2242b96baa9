package app.game2;

import app.sound.Sounds;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import effects.EmitDef;
import effects.EmitterDef;
import effects.EnvironmentEffect;
import game.entity.GameObject;
import game.sprite.TerrainTextures;
import game.world.WorldState;

/**
 * What the renderers need from the world around the camera: the ground textures, the ambient
 * light (day or night), the grey-out while the focused unit is dead, the clock of the water
 * animation, and the game.xml environment effects. An effect is keyed by its `on` condition:
 * "day", "night", "weather" (while the world's weather is on) or "always"; its emissions run at
 * the focused unit and its music plays while the condition holds.
 */
public class SceneEnvironment implements Disposable {
    private static final float NIGHT = 0.35f;

    private final ObjectMap<String, EnvironmentEffect> effects = new ObjectMap<>();
    private final Array<EmitDef.ControllerRun> running = new Array<>();
    private final LightMap lightMap = new LightMap();
    private TerrainTextures terrain;
    private String condition;
    private float light = 1f;

    /** 0 = full colour, 1 = grey (the shaders' u_desaturation). */
    public float desaturation;
    /** Seconds since the scene started (the water shader's u_time). */
    public float time;

    public void add(String on, EnvironmentEffect effect) {
        effects.put(on, effect);
    }

    public void update(float delta, WorldState world, GameObject focus, GameScene scene) {
        time += delta;

        float target = world.isDark() ? NIGHT : 1f;
        light += (target - light) * Math.min(1f, delta);
        scene.occluders.bounds.set(light, light, Math.min(1f, light * 1.1f), 1f);

        float grey = focus.isMoving() ? 0f : 1f;
        desaturation += (grey - desaturation) * Math.min(1f, delta * 2f);

        String now = world.isWeatherActive() && effects.containsKey("weather") ? "weather" : world.isDark() ? "night" : "day";
        if (!now.equals(condition)) {
            condition = now;
            running.clear();
            start(effects.get("always"));
            start(effects.get(now));
        }
        for (int i = running.size - 1; i >= 0; i--) {
            if (!running.get(i).update(focus, delta)) {
                running.removeIndex(i);
            }
        }
    }

    private void start(EnvironmentEffect effect) {
        if (effect == null) {
            return;
        }
        for (EmitterDef emitter : effect.emitters) {
            running.add(emitter.start());
            if (emitter.music != null) {
                Sounds.playMusic(emitter.music, emitter.loop);
            }
        }
    }

    /** The ground textures of the effects' terrainType ("default" when none names one), loaded once. */
    public TerrainTextures getTerrainTextures() {
        if (terrain == null) {
            String type = "default";
            for (EnvironmentEffect effect : effects.values()) {
                if (effect.terrainType != null) {
                    type = effect.terrainType;
                    break;
                }
            }
            terrain = new TerrainTextures(type);
        }
        return terrain;
    }

    /** Where the light map is bound: the texture unit after the ground textures (WorldRenderer). */
    public LightMap getLightMap() {
        lightMap.buffer.texture = getTerrainTextures().textures.size;
        return lightMap;
    }

    @Override
    public void dispose() {
        if (terrain != null) {
            terrain.dispose();
            terrain = null;
        }
        running.clear();
    }

    public static class LightMap {
        public final Buffer buffer = new Buffer();
    }

    public static class Buffer {
        /** Texture unit of the light map. */
        public int texture;
    }
}
