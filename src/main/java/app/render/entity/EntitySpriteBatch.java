/*
 * Batches entity sprites on the CPU into one float array and draws them with as few mesh draws as
 * the texture changes allow. begin stores the shader and clears the batch and the draw-call
 * counter. drawSprite then turns each sprite into a four-vertex quad that leans back along -Z and
 * is turned 45 degrees around Y, and it flushes whenever the sprite's texture index changes. end
 * flushes whatever is left. Each flush uploads only the floats written so far, draws them, counts
 * one draw call and empties the batch.
 */
package app.render.entity;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import logging.Logger;
import app.stats.RenderStats;

import game.sprite.SpriteFrame;

/**
 * CPU sprite batch that writes vertices directly into a flat float[].
 */
public class EntitySpriteBatch implements Disposable {
    static float QUARTER_PI = MathUtils.PI / 4f;
    static float COS_QUARTER_PI = MathUtils.cos(QUARTER_PI);
    static float SIN_QUARTER_PI = MathUtils.sin(QUARTER_PI);
    private Mesh mesh;
    private ShaderProgram shader;
    public float[] vertices;
    public short[] indices;
    public int vertexOffset, spriteCount;
    public int maxVertices, maxIndices;
    public int floatsPerVertex;
    public short indicesPerSprite;
    /**
     * -1 means no texture index has been chosen yet, and flush then draws nothing; reset returns
     * to this value after every flush.
     */
    private int currentTexture = -1;
    /**
     * Counts sprites, not vertices; it starts at 200, but the constructor's grow call raises it to
     * 250 before any sprite is written.
     */
    private int capacity = 200;

    private final Vector3 corner0, corner1, corner2, corner3, origin;

    public EntitySpriteBatch() {
        grow();
        corner0 = new Vector3();
        corner1 = new Vector3();
        corner2 = new Vector3();
        corner3 = new Vector3();
        origin = new Vector3();
    }

    /**
     * The shader must already be bound, because setUniformi writes to the program currently in
     * use; the sprite's texture index is passed as the sampler's texture unit.
     */
    private void flush() {
        if (currentTexture == -1) return;
        if (spriteCount == 0) return;

        shader.setUniformi("u_texture", currentTexture);

        // The mesh is built lazily with the current capacity; grow disposes it and sets it to
        // null, so the next flush rebuilds it with the larger buffers and the new index array.
        if (mesh == null) {
            mesh = new Mesh(false, maxVertices, maxIndices,
                    new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                    new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color"),
                    new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_emission"),
                    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord"));

            mesh.setIndices(indices);
        }

        // Only the first vertexOffset floats are uploaded, and six indices are drawn per sprite,
        // so stale data past the end of the batch is never drawn.
        mesh.setVertices(vertices, 0, vertexOffset);
        mesh.render(shader, GL20.GL_TRIANGLES, 0, spriteCount * indicesPerSprite);

        RenderStats.drawCalls++;
        reset();
    }

    /**
     * Each call adds room for 50 sprites: at capacity 250 this gives maxVertices 1000, maxIndices
     * 1500 and a vertex array of 7000 floats.
     */
    private void grow() {
        capacity += 50;
        maxVertices = capacity * 4;
        maxIndices = capacity * 6;

        // position(3) + color(1) + emission(1) + uv(2) = 7 floats
        floatsPerVertex = 7;
        indicesPerSprite = 6;

        float[] newVertices = new float[maxVertices * floatsPerVertex];

        if (vertices != null) {
            // Sprites already written in the current batch are carried over, so growing in the
            // middle of a batch loses nothing and needs no flush first.
            System.arraycopy(vertices, 0, newVertices, 0, vertices.length);
        }

        vertices = newVertices;

        indices = new short[maxIndices];

        short j = 0;
        // Sprite k owns vertices 4k to 4k+3 and is drawn as the triangles (0,2,1) and (1,2,3) over
        // its corners, where 0 is bottom right, 1 top right, 2 bottom left and 3 top left.
        for (int i = 0; i < indices.length; i += indicesPerSprite, j += 4) {
            indices[i + 0] = (short) (j + 0);
            indices[i + 1] = (short) (j + 2);
            indices[i + 2] = (short) (j + 1);
            indices[i + 3] = (short) (j + 1);
            indices[i + 4] = (short) (j + 2);
            indices[i + 5] = (short) (j + 3);
        }

        if (mesh != null) {
            mesh.dispose();
            mesh = null;
        }

        Logger.instance.log("[EntityRendererData] capacity increased to " + capacity +
                " maxVertices=" + maxVertices + " maxIndices=" + maxIndices);
    }

    /**
     * Turns a point 45 degrees around the Y axis and leaves Y unchanged; for example (1, 0, 0)
     * becomes about (0.707, 0, 0.707).
     */
    private static void rotate(float x, float y, float z, Vector3 destination) {
        float cos = COS_QUARTER_PI, sin = SIN_QUARTER_PI;
        float cx = x * cos - z * sin;
        float cy = y;
        float cz = x * sin + z * cos;
        destination.x = cx;
        destination.y = cy;
        destination.z = cz;
    }

    private void reset() {
        spriteCount = 0;
        vertexOffset = 0;
        currentTexture = -1;
    }

    @Override
    public void dispose() {
        if (mesh != null) {
            mesh.dispose();
            mesh = null;
        }
    }

    public void end() {
        flush();
    }

    public void begin(ShaderProgram shader) {
        this.shader = shader;
        reset();
        // The counter is cleared here and raised once per flush, so after end it holds this
        // batch's draw count.
        RenderStats.drawCalls = 0;
    }

    public void drawSprite(EntityDrawable sprite) {
        // local frame
        SpriteFrame ref = sprite.sprite;
        if (ref == null)
            throw new IllegalStateException("[EntityRendererData] Invalid sprite for " + sprite);

        // A new texture index ends the current run: the pending sprites are drawn with the old
        // index before the new one is recorded.
        if (ref.index != currentTexture) {
            flush();
            currentTexture = ref.index;
        }

        // Growing before writing guarantees room for this sprite's 28 floats, because spriteCount
        // is below capacity after the check.
        if (spriteCount >= capacity) {
            grow();
        }

        // The sprite's own scale multiplies the frame's scale, so the quad's size depends on both.
        float width = sprite.scaleX * ref.scaleX;
        float height = sprite.scaleY * ref.scaleY;

        // depth axis: 40 % of the visual height.
        float depth = height * 0.40f;

        // local corners: the top leans towards -Z, then everything is turned 45 degrees around Y.
        rotate(width, 0, 0, corner0);
        rotate(width, depth, -height, corner1);
        rotate(0, 0, 0, corner2);
        rotate(0, depth, -height, corner3);

        // local origin
        float lox = ref.offsetX + sprite.offsetX;
        float loy = ref.offsetY + sprite.offsetY;
        // The offset is placed the same way as the corners: its Y part becomes 40 % height along Y
        // and a shift along -Z, and the X part is moved back by half of scaleX.
        rotate(lox * sprite.scaleX - sprite.scaleX * 0.5f,
                loy * sprite.scaleY * 0.40f,
                -loy * sprite.scaleY,
                origin);

        // world position
        float x = sprite.x + origin.x + sprite.rotation;
        float y = origin.y;
        // The sprite's 2D y coordinate maps onto world Z; world Y comes only from the rotated
        // origin.
        float z = sprite.y + origin.z - sprite.rotation;

        float tint = sprite.tint.toFloatBits();
        float light = sprite.lightTint.toFloatBits();

        // four corners; the index buffer turns them into two triangles
        float[] vertices = this.vertices;
        // Bottom corners take v2 and top corners take v, while right corners take u2 and left
        // corners take u, so the frame's image appears upright on the quad.
        vertices[vertexOffset++] = x + corner0.x;
        vertices[vertexOffset++] = y + corner0.y;
        vertices[vertexOffset++] = z + corner0.z;
        vertices[vertexOffset++] = tint;
        vertices[vertexOffset++] = light;
        vertices[vertexOffset++] = ref.u2;
        vertices[vertexOffset++] = ref.v2;

        vertices[vertexOffset++] = x + corner1.x;
        vertices[vertexOffset++] = y + corner1.y;
        vertices[vertexOffset++] = z + corner1.z;
        vertices[vertexOffset++] = tint;
        vertices[vertexOffset++] = light;
        vertices[vertexOffset++] = ref.u2;
        vertices[vertexOffset++] = ref.v;

        vertices[vertexOffset++] = x + corner2.x;
        vertices[vertexOffset++] = y + corner2.y;
        vertices[vertexOffset++] = z + corner2.z;
        vertices[vertexOffset++] = tint;
        vertices[vertexOffset++] = light;
        vertices[vertexOffset++] = ref.u;
        vertices[vertexOffset++] = ref.v2;

        vertices[vertexOffset++] = x + corner3.x;
        vertices[vertexOffset++] = y + corner3.y;
        vertices[vertexOffset++] = z + corner3.z;
        vertices[vertexOffset++] = tint;
        vertices[vertexOffset++] = light;
        vertices[vertexOffset++] = ref.u;
        vertices[vertexOffset++] = ref.v;

        spriteCount++;
    }

    public void drawSprites(RenderBuffer buffer) {
        // Only the first buffer.count entries are drawn; any slots after them are ignored.
        for (int i = 0; i < buffer.count; i++) {
            drawSprite(buffer.entities[i]);
        }
    }
}
