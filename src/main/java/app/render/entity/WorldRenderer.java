/*
 * Owns the terrain model and the renderers built on it, and draws one frame of the world in a
 * fixed order. It picks the chunks near the camera focus, draws the light map offscreen and binds
 * it on the unit after the terrain textures. It then draws each visible chunk, the water plane and
 * finally the entities. All renderers share the same occluder buffer.
 */
package app.render.entity;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import game.world.TileMap;
import app.game2.GameCamera;
import app.game2.GameScene;
import app.game2.SceneEnvironment;
import app.lighting.OccluderBuffer;

public class WorldRenderer implements Disposable {
    public final EntityRenderer entityRenderer;
    /** GameScene's name for entityRenderer (the same object). */
    public final EntityRenderer entities;
    final TerrainModel terrain;
    final WaterRenderer water;
    final TerrainChunkRenderer terrainRenderer;
    final LightMapRenderer lightMap;
    private final OccluderBuffer lights;

    public WorldRenderer(TileMap settings, GameCamera frame, OccluderBuffer lights) {
        terrain = new TerrainModel(settings);
        this.lights = lights;
        water = new WaterRenderer(terrain);
        terrainRenderer = new TerrainChunkRenderer(terrain);
        lightMap = new LightMapRenderer();
        entityRenderer = new EntityRenderer(frame, lights);
        entities = entityRenderer;
    }

    @Override
    public void dispose() {
        water.dispose();
        terrainRenderer.dispose();
        terrain.dispose();
        entityRenderer.dispose();
    }

    public void render(GameCamera frame, SceneEnvironment scene) {
        Array<TerrainModel.TerrainChunk> chunks = terrain.collectVisible(
                frame.focus.x,
                frame.focus.y
        );

        // The light map goes on the first unit after the terrain textures, which matches the unit
        // TerrainChunkRenderer gives to its light map sampler.
        int lightIndex = scene.getTerrainTextures().textures.size;

        // The light map is drawn into its own framebuffer, and the framebuffer is ended before any
        // terrain is drawn, so the chunk passes draw to the normal target.
        lightMap.render(frame, lights);
        lightMap.bindTexture(lightIndex);

        for (TerrainModel.TerrainChunk chunk : chunks) {
            terrainRenderer.renderChunk(chunk, frame, scene, lights);
        }

        // Water and entities come after the terrain, so water blends over the already drawn
        // ground.
        water.render(frame, scene, lights);
        entityRenderer.render(frame, scene);
    }
}
