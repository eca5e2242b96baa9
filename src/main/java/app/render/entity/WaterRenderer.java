/*
 * Draws a single flat, alpha-blended water square under the whole map. The shader and the
 * four-vertex mesh are created on the first render call. Each render binds the water texture and
 * passes the camera matrix, the animated time, the ambient colour and the desaturation to the
 * shader.
 */
package app.render.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

import game.sprite.TerrainTextures;

import app.core2.ShaderLoader;
import app.game2.GameScene;
import app.game2.GameCamera;
import app.game2.SceneEnvironment;
import app.lighting.OccluderBuffer;

public class WaterRenderer implements Disposable {
    private final TerrainModel model;
    private Mesh mesh;
    private ShaderProgram shader;

    public WaterRenderer(TerrainModel model) {
        this.model = model;
    }

    private float[] createWaterGeometry(
            float size
    ) {
        float[] positions = new float[12];
        // The square spans from -size/2 to 1.5*size on X and Z; for a 128-cell map size is 256, so
        // it runs from -128 to 384, a full map width past each edge.
        float x1 = size / 2f - size;
        float x4 = size / 2f + size;
        // XZ square from x1 to x4, Y = water level
        positions[0] = x1;
        // All four corners share the same height, just below zero.
        positions[1] = -0.05f;
        positions[2] = x1;

        positions[3] = x1;
        positions[4] = -0.05f;
        positions[5] = x4;

        positions[6] = x4;
        positions[7] = -0.05f;
        positions[8] = x4;

        positions[9] = x4;
        positions[10] = -0.05f;
        positions[11] = x1;
        return positions;
    }

    private void init() {
        if (shader == null) {
            shader = new ShaderProgram(
                    ShaderLoader.readShader("water.vs"),
                    ShaderLoader.readShader("water.fs")
            );
            if (!shader.isCompiled()) {
                throw new IllegalStateException("Shader: water - " + shader.getLog());
            }
        }
        if (mesh == null) {
            // The mesh is static because the plane never changes once it is built.
            float[] plane = createWaterGeometry(model.settings.size * 2);
            mesh = new Mesh(true, 4, 6,
                    new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position")
            );

            // Two triangles, (0,1,2) and (2,3,0), cover the square.
            mesh.setIndices(new short[]{0, 1, 2, 2, 3, 0});
            mesh.setVertices(plane);
        }
    }

    @Override
    public void dispose() {
        if (mesh != null) mesh.dispose();
        if (shader != null) shader.dispose();
        mesh = null;
        shader = null;
    }

    public void render(GameCamera frame, SceneEnvironment renderScene, OccluderBuffer lights) {
        init();
        TerrainTextures tex = renderScene.getTerrainTextures();
        tex.waterTexture.bind(0);

        shader.bind();
        shader.setUniformMatrix("u_worldView", frame.combined);
        shader.setUniformi("u_texture", 0);
        shader.setUniformf("u_offset", 0, 0);
        // Scene time is slowed to a fifth before it reaches the shader.
        shader.setUniformf("u_time", renderScene.time * 0.2f);
        Color color = lights.bounds;
        shader.setUniformf("u_ambientColor", color.r, color.g, color.b, color.a);
        shader.setUniformf("u_desaturation", renderScene.desaturation);

        // Blending is turned on only for the water draw and turned off right after it, so later
        // passes start with blending off.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        mesh.render(shader, GL20.GL_TRIANGLES);
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

}
