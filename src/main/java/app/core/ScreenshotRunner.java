/*
 * Saves a PNG of the back buffer at a series of window sizes, one per device profile, while the
 * game runs in demo mode. DeviceSize objects form a singly linked list through next. captureThen
 * halves the profile's size for the window, queues a save, and then moves on to next. After the
 * last save, the callback clears demo mode and exits.
 */
package app.core;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.nio.ByteBuffer;

import app.game.GameController;
import com.badlogic.gdx.Gdx;

public class ScreenshotRunner {
    public static class DeviceSize {
        public final int width;
        public final int height;
        public final String name;
        DeviceSize next;

        public DeviceSize(String name, int width, int height) {
            this.width = width;
            this.height = height;
            this.name = name;
        }

        private void saveScreenshot() {
            Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
            ByteBuffer pixels = pixmap.getPixels();

            // force every pixel's alpha byte to opaque
            int size = Gdx.graphics.getBackBufferWidth() * Gdx.graphics.getBackBufferHeight() * 4;
            // Index 3 is the first pixel's alpha byte, and the stride of 4 steps one RGBA pixel at
            // a time.
            for(int i = 3; i < size; i+=4) { pixels.put(i, (byte) 255); }


            PixmapIO.writePNG(Gdx.files.absolute("/Users/someone/project/assets/ads/" +
                    name + "/ss_" + System.currentTimeMillis() + ".png"), pixmap, -1, true);

            // The Pixmap holds native memory, so it is disposed once it has been written.
            pixmap.dispose();
        }

        public void captureThen(final Runnable onDone) {
            Gdx.graphics.setWindowedMode(width / 2, (height / 2));
            // postRunnable queues the save and the step to the next size on the application thread
            // instead of running them inside this call.
            Gdx.app.postRunnable(new Runnable() {
                @Override public void run() {
                    saveScreenshot();
                    final DeviceSize next = DeviceSize.this.next;
                    if (next == null) onDone.run();
                    else next.captureThen(onDone);
                }
            });
        }

        /**
         * Makes the argument the new head, with next pointing at the receiver. In captureAll,
         * itch.io is therefore captured first and Android last.
         */
        public DeviceSize chain(DeviceSize size) {
            size.next = this;
            return size;
        }
    }

    public static void captureAll() {
        // Demo mode is set before the first capture and cleared only in the final callback.
        GameController.isDemo = true;

        new DeviceSize("Android", 1600, 900)
                .chain(new DeviceSize("iOS", 2796, 1290))
                .chain(new DeviceSize("iPad", 2732, 2048))
                .chain(new DeviceSize("iPhone5s", 2208, 1242))
                .chain(new DeviceSize("itch.io", 1260, 1000))
                .captureThen(new Runnable() {
                    @Override public void run() {
                        GameController.isDemo = false;
                        GameController.exitDesktop();
                    }
                });
    }
}
