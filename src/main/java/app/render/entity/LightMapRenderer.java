/*
 * Draws a 512 by 512 light map into an offscreen framebuffer, one light texture quad per occluder
 * entry, and leaves it ready to be bound as a texture by the terrain pass. render clears the
 * framebuffer to opaque black and adds each quad with additive blending, so overlapping lights add
 * together. The quads are placed around the camera focus, and bindTexture exposes the result on a
 * chosen texture unit.
 */
package app.render.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

import app.game2.GameCamera;
import app.lighting.Occluder;
import app.lighting.OccluderBuffer;
import game.sprite.GameAssets;

public class LightMapRenderer implements Disposable {

    private final FrameBuffer frameBuffer = new FrameBuffer(
            Pixmap.Format.RGBA8888, 512, 512, false
    );
    private final com.badlogic.gdx.graphics.g2d.SpriteBatch batch;

    public LightMapRenderer() {
        // Linear filtering smooths the low-resolution map when it is sampled, and clamping keeps
        // its edges from wrapping around.
        frameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        frameBuffer.getColorBufferTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        Camera camera = new OrthographicCamera(512, 512);
        batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        batch.setProjectionMatrix(camera.combined);
        batch.enableBlending();
        // The blend is source alpha plus one, so each quad adds its colour to what is already in
        // the map and never darkens it.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
    }

    @Override
    public void dispose() {
        batch.dispose();
        frameBuffer.dispose();
    }

    public void bindTexture(int slot) {
        frameBuffer.getColorBufferTexture().bind(slot);
    }

    public void render(GameCamera frame, OccluderBuffer occluders) {
        // draw the light map
        frameBuffer.begin();
        // Clearing to opaque black means areas that no quad covers stay unlit; if the light
        // texture is null, the whole map stays black.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Texture tex = GameAssets.lightTexture;
        if (tex != null) {
            batch.begin();
            for (int i = 0; i < occluders.count; i++) {
                Occluder o = occluders.items[i];
                // Offsets from the focus are scaled by 16 pixels per world unit; for example an
                // entry 2 units right of the focus lands 32 pixels right of the map's origin.
                float x = (o.left - frame.focus.x) * 16;
                float y = (o.right - frame.focus.y) * 16;
                float d = o.halfHeight * 16;
                float w = d / 2;
                float h = d / 2;
                // The batch colour carries the entry's centerX, centerY and radius in its red,
                // green and blue channels, so these values tint the texture for this quad.
                batch.setColor(o.centerX, o.centerY, o.radius, 1);
                // The quad is d by d and is shifted back by d/2 on each axis, so it is centred on
                // (x, y).
                batch.draw(tex, x - h, y - w, d, d);
            }
            batch.end();
        }
        frameBuffer.end();
    }

}
