/*
 * Holds the shared sprite atlas and light texture in static fields: load creates both, and dispose
 * releases whichever exist and clears the fields.
 */
package game.sprite;

import app.game.GameController;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Gdx;

public class GameAssets {

    public static TextureAtlas atlas;
    public static Texture lightTexture;

    public static void load() {
        atlas = new TextureAtlas(GameController.loadConfigFile("data/sprites/DefaultSprites.atlas"));
        lightTexture = new Texture(Gdx.files.internal("data/textures/light.png"));
        // Nearest filtering applies when the texture is shrunk and linear filtering when it is
        // enlarged.
        lightTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
    }

    /**
     * The null checks let this run before load, or twice in a row, without error.
     */
    public static void dispose() {
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
        if (lightTexture != null) {
            lightTexture.dispose();
            lightTexture = null;
        }
    }
}
