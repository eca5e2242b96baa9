/*
 * Draws one terrain chunk at a time with a terrain shader and a single mesh that all chunks share.
 * The shader and the mesh are created on the first renderChunk call. The mesh takes its index
 * buffer from the model, and each call uploads the chunk's own vertices before drawing. Terrain
 * textures are bound to units 0 and up, and the light map is expected on the next unit after them.
 */
package app.render.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

import game.sprite.TerrainTextures;

import app.core2.ShaderLoader;
import app.game2.GameCamera;
import app.game2.SceneEnvironment;
import app.game2.GameScene;
import app.lighting.OccluderBuffer;

public class TerrainChunkRenderer implements Disposable {

    private final TerrainModel model;
    private ShaderProgram shader;
    private Mesh mesh;

    public TerrainChunkRenderer(TerrainModel model) {
        this.model = model;
    }

    private void init() {
        if (shader == null) {
            shader = new ShaderProgram(
                    ShaderLoader.readShader("terrain2.vs"),
                    ShaderLoader.readShader("terrain2.fs")
            );
            // A shader that fails to compile stops rendering with the compiler log rather than
            // drawing with a broken program.
            if (!shader.isCompiled()) {
                throw new IllegalStateException("Shader: terrain - " + shader.getLog());
            }
        }
        if (mesh == null) {
            // create grid
            mesh = new Mesh(false, model.lightValue, model.indices.length,
                    new VertexAttribute(VertexAttributes.Usage.Position, 4, "a_position")
            );
            mesh.setIndices(model.indices);
        }
    }

    @Override
    public void dispose() {
        if (mesh != null) mesh.dispose();
        if (shader != null) shader.dispose();
        mesh = null;
        shader = null;
    }

    public void renderChunk(
            TerrainModel.TerrainChunk chunk,
            GameCamera frame,
            SceneEnvironment renderScene,
            OccluderBuffer lights
    ) {
        init();

        Color color = lights.bounds;
        TerrainTextures terrains = renderScene.getTerrainTextures();
        for (int i = 0; i < terrains.textures.size; i++) {
            // Texture i goes to unit i, so the light map sampler is set to the first unit after
            // the terrain textures.
            terrains.textures.get(i).bind(i);
        }

        shader.bind();
        // The five samplers are tied to units 0 to 4 however many textures were bound.
        shader.setUniformi("s_texture0", 0);
        shader.setUniformi("s_texture1", 1);
        shader.setUniformi("s_texture2", 2);
        shader.setUniformi("s_texture3", 3);
        shader.setUniformi("s_texture4", 4);
        shader.setUniformi("s_lightMap", terrains.textures.size);
        shader.setUniformf("u_ambientColor", color.r, color.g, color.b, color.a);
        // The light window starts 16 units before the focus and is 32 units wide, in chunk-local
        // coordinates; for a focus of (50, 40) and a chunk origin of (32, 32) this gives (2, -8,
        // 32).
        shader.setUniformf(
                "u_light",
                frame.focus.x - 16 - chunk.originX,
                frame.focus.y - 16 - chunk.originY,
                32
        );
        shader.setUniformf("u_offset", chunk.originX, chunk.originY);
        // With the fixed chunk size of 32 this is 8.
        shader.setUniformf("u_size", chunk.size / 4f);
        shader.setUniformf("u_desaturation", renderScene.desaturation);
        shader.setUniformMatrix("u_worldView", frame.combined);

        // Every call overwrites the shared mesh's vertices, so only the chunk being drawn is ever
        // uploaded.
        mesh.setVertices(chunk.vertices);

        // Depth testing is switched on and left on after the draw.
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        mesh.render(shader, GL20.GL_TRIANGLES);
    }
}
