/*
 * Runs ScreenshotRunner.captureAll under headless libGDX with Gdx.graphics and Gdx.files swapped
 * for proxies that delegate to the real objects. The real objects are restored in finally. The
 * test then checks that each of five store sizes left exactly one ss_<digits>.png in its device
 * folder, with the listed width and height.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameController;
import app.platform2.HeadlessGdx;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** P in a game: one screenshot per store size, at half that size, into the device's folder. */
public class ScreenshotRunnerTest {

    @Rule
    public final TemporaryFolder root = new TemporaryFolder();

    @Test
    public void eachStoreSizeIsWrittenToItsDevicesFolder() throws Exception {
        HeadlessGdx.start();
        Graphics graphics = Gdx.graphics;
        Files files = Gdx.files;
        // Holds the last size passed to setWindowedMode, which the proxy then reports as the
        // back-buffer size, so captures take the requested window size.
        int[] window = new int[2];
        // The window takes the size asked for; absolute paths land under the temp folder.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Graphics.class}, (p, m, a) -> {
            if (m.getName().equals("setWindowedMode")) {
                window[0] = (int) a[0];
                window[1] = (int) a[1];
            }
            // A method whose name starts with getBackBuffer returns window[0] if the name ends in
            // Width and window[1] otherwise; every other call goes to the saved real Graphics.
            return m.getName().startsWith("getBackBuffer") ? window[m.getName().endsWith("Width") ? 0 : 1] : m.invoke(graphics, a);
        });
        Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
                (p, m, a) -> m.invoke(files, m.getName().equals("absolute") ? new Object[] {root.getRoot() + (String) a[0]} : a));
        try {
            ScreenshotRunner.captureAll();
            // Polls GameController.isDemo every 20 ms, at most 500 times (10 s), and moves on once
            // it is false.
            for (int i = 0; i < 500 && GameController.isDemo; i++) Thread.sleep(20);
        } finally {
            Gdx.graphics = graphics;
            Gdx.files = files;
        }
        for (String shot : new String[] {"Android 800x450", "iOS 1398x645", "iPad 1366x1024", "iPhone5s 1104x621", "itch.io 630x500"}) {
            // The first word of each entry names the device folder; the second is the expected
            // image size.
            File[] written = new File(root.getRoot(), "Users/someone/project/assets/ads/" + shot.split(" ")[0]).listFiles();
            assertEquals(shot, 1, written.length);
            assertTrue(written[0].getName(), written[0].getName().matches("ss_\\d+\\.png"));
            BufferedImage image = ImageIO.read(written[0]);
            assertEquals(shot, shot.split(" ")[1], image.getWidth() + "x" + image.getHeight());
        }
    }
}
