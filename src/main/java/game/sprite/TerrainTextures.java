/*
 * Loads one terrain set from data/terrain/<terrainName>/: five ground layers kept in a fixed order
 * in textures, plus a separate water texture, all tiling and linearly filtered. The GPU textures
 * stay alive until dispose, which releases them, empties the list and sets waterTexture to null.
 */
package game.sprite;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class TerrainTextures {

    /**
     * The order is fixed as 0 wet sand, 1 sand, 2 dirt, 3 grass and 4 snow; anything indexing this
     * list relies on that order.
     */
    public final Array<Texture> textures = new Array<Texture>();
    public Texture waterTexture;
    public final String terrainName;

    public TerrainTextures(String terrainName) {
        this.terrainName = terrainName;
        this.textures.clear();
        this.textures.add(new Texture(Gdx.files.internal("data/terrain/" + terrainName + "/wet-sand.jpeg")));
        this.textures.add(new Texture(Gdx.files.internal("data/terrain/" + terrainName + "/sand.jpeg")));
        this.textures.add(new Texture(Gdx.files.internal("data/terrain/" + terrainName + "/dirt.jpeg")));
        this.textures.add(new Texture(Gdx.files.internal("data/terrain/" + terrainName + "/grass.jpeg")));
        this.textures.add(new Texture(Gdx.files.internal("data/terrain/" + terrainName + "/snow.jpeg")));
        for (Texture texture : this.textures) {
            // Repeat wrap lets UV coordinates outside 0..1 tile the image across the surface.
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        this.waterTexture = new Texture(Gdx.files.internal("data/terrain/" + terrainName + "/water.jpeg"));
        this.waterTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        this.waterTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Always returns null, so a caller can dispose a texture and clear its field in one
     * assignment, as dispose does for waterTexture.
     */
    private static Texture releaseTexture(Texture texture) {
        if (texture != null) {
            texture.dispose();
        }
        return null;
    }

    public void dispose() {
        for (Texture texture : this.textures) {
            releaseTexture(texture);
        }
        // Clearing the list after the loop means a second dispose call finds nothing left to
        // release.
        this.textures.clear();
        this.waterTexture = releaseTexture(this.waterTexture);
    }
}
