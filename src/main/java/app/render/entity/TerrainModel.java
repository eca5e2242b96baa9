/*
 * Builds the terrain's height grid from a tile map and splits it into square chunks of 32 by 32
 * cells. Each chunk stores 33 by 33 vertices in its own coordinates, taken from tile values plus
 * two layers of noise. All chunks share one index array that turns the grid into triangles.
 * collectVisible picks up to four chunks around a point for drawing.
 */
package app.render.entity;

import java.util.Random;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.core.NoiseGenerator;
import app.dna.DnaRegistry;
import game.data.Unit;
import game.world.TileMap;

public class TerrainModel implements Disposable {

    public final TileMap settings;
    public final short[] indices;
    private final TerrainChunk[] chunks;
    private final Array<TerrainChunk> visibleChunks = new Array<>();
    private final NoiseGenerator noise;

    public int lightValue;

    public TerrainModel(TileMap settings) {
        this.settings = settings;
        // Each chunk's vertex count; it also sizes the vertex array in each chunk and the
        // renderer's mesh.
        lightValue = 1089; // 33 x 33 vertices per chunk

        // The noise is seeded by the map size, so maps of the same size get the same noise.
        Random random = new Random(settings.size);
        noise = new NoiseGenerator(random, settings.size);

        indices = buildIndices();

        // Chunks per side; for a 128-cell map this is 4, giving 16 chunks stored row by row.
        int num = settings.size / 32;

        chunks = new TerrainChunk[num * num];
        for (int i = 0; i < chunks.length; i++) {
            int x = i % num;
            int y = i / num;
            chunks[i] = new TerrainChunk(x, y, lightValue);
        }
    }

    public Array<TerrainChunk> collectVisible(float meshX, float meshY) {
        visibleChunks.clear();

        // Rounding picks the nearest chunk corner, and the four chunks meeting there are taken;
        // for example meshX 70 gives 2.19, which rounds to 2, so chunk columns 1 and 2 are used.
        int x = Math.round(meshX / 32);
        int y = Math.round(meshY / 32);

        markVisible(x, y);
        markVisible(x - 1, y);
        markVisible(x, y - 1);
        markVisible(x - 1, y - 1);

        return visibleChunks;
    }

    private void markVisible(int x, int y) {
        int num = settings.size / 32;
        int index = y * num + x;
        // X is checked directly, and a Y outside the grid gives an index below 0 or at least
        // chunks.length, so chunks off any edge are skipped.
        if (x >= 0 && x < num && index >= 0 && index < chunks.length) {
            visibleChunks.add(chunks[index]);
        }
    }

    private short[] buildIndices() {
        // 32 by 32 quads with 6 indices each gives 6144 indices.
        short[] indices = new short[(32 * 32) * 6];

        int i = 0;
        short rowStart = 0;
        short v = 0;
        short v1 = 1;
        short v2 = 33;
        short v3 = 34;
        for(int y = 0; y < 32; y++) {
            for(int x = 0; x < 32; x++) {
                // two triangles per quad of the 33 x 33 vertex grid
                indices[i++] = v;
                indices[i++] = v1;
                indices[i++] = v3;
                indices[i++] = v3;
                indices[i++] = v2;
                indices[i++] = v;
                v++;
                v1++;
                v2++;
                v3++;
            }
            // Inside a row v moves only 32 times, one short of the 33-vertex row, so all four
            // corners are rebuilt from the next row's start.
            rowStart += 33;
            v1 = (short) (rowStart + 1);
            v3 = (short) (v1 + 33);
            v2 = (short) (rowStart + 33);
            v = rowStart;
        }
        return indices;
    }

    @Override
    public void dispose() {
        for (TerrainChunk i : chunks) {
            if (i.texture != null) i.texture.dispose();
        }
    }

    public class TerrainChunk {
        public final float[] vertices;
        public final int size;
        public final int originX;
        public final int originY;
        public FrameBuffer texture;

        /**
         * The chunk reads the outer model's settings and noise, so the noise must exist before any
         * chunk is built, as it does in the constructor.
         */
        TerrainChunk(int x, int y, int lightValue) {
            size = 32;
            vertices = new float[lightValue * 4];
            originX = x * 32;
            originY = y * 32;

            int index = 0;
            for (int dy = 0; dy <= size; dy++) {
                for (int dx = 0; dx <= size; dx++) {
                    // Grid points past the map's edge are clamped onto the last row or column, so
                    // edge chunks repeat the border tile there.
                    int ax = MathUtils.clamp(
                            originX + dx,
                            0,
                            settings.size - 1
                    );
                    int ay = MathUtils.clamp(
                            originY + dy,
                            0,
                            settings.size - 1
                    );

                    // Two noise layers at frequencies 0.25 and 0.175, each scaled by 0.1, are
                    // added to the tile-based values below.
                    float h1 = noise.noise2(ax * 1f / 4f,
                            ay * 1f / 4f) * 0.1f;
                    float h2 = noise.noise2(ax * 0.175f,
                            ay * 0.175f) * 0.1f;

                    // get the tile settings
                    Unit tile = DnaRegistry.getById(settings.tiles[ay][ax]);

                    // X and Z are local grid positions; the renderer passes the chunk origin
                    // separately as u_offset.
                    vertices[index++] = dx + 0.5f;
                    vertices[index++] = tile.turnSpeed + h2;
                    vertices[index++] = dy;
                    vertices[index++] = tile.shield / 100f + h1;
                }
            }
        }
    }

}
