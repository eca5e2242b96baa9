/*
 * Builds, once, a texture with one pixel per map tile, colored from the registry entry for each
 * tile id, and wraps it as mapRegion for HUD images. release disposes the texture so that the next
 * build creates a new one.
 */
package ui.hud;

import app.dna.DnaRegistry;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.world.TileMap;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MapTextures {
    public static Texture mapTexture;
    public static Drawable mapRegion;

    public static void build(TileMap map) {
        if(mapTexture != null) { return; }

        Pixmap pixmap = new Pixmap(map.size, map.size, Pixmap.Format.RGBA8888);

        // Tiles are indexed [y][x], so tile row y becomes pixel row y.
        for(int x=0; x < map.size; ++x) {
            for(int y=0; y < map.size; ++y) {
                pixmap.setColor(DnaRegistry.getById(map.tiles[y][x]).hp);
                pixmap.drawPixel(x, y);
            }
        }

        mapTexture = new Texture(map.size, map.size, Pixmap.Format.RGBA8888);
        // Nearest filtering keeps each tile a sharp square when the small texture is stretched.
        mapTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        mapTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        mapTexture.draw(pixmap, 0, 0);
        pixmap.dispose();

        mapRegion = new TextureRegionDrawable(new TextureRegion(mapTexture));
    }

    public static void release() {
        if(mapTexture != null) {
            mapTexture.dispose();
            mapTexture = null;
        }
    }
}
