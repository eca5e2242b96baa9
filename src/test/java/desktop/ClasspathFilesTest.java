package desktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FilenameFilter;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import org.junit.Test;

/** The desktop finds the sounds by listing data folders that live on the class path, not in the working folder. */
public class ClasspathFilesTest {

    private static final FilenameFilter MP3 = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(".mp3");
        }
    };

    @Test
    public void listsClassPathFolders() {
        assertTrue("the test runs outside the resources folder", !new File("data/sounds").exists());
        Files files = new ClasspathFiles(new Lwjgl3Files());
        FileHandle[] sounds = files.internal("data/sounds").list(MP3);
        String[] names = new String[sounds.length];
        for (int i = 0; i < sounds.length; i++) {
            names[i] = sounds[i].path();
        }
        assertArrayEquals(new String[] {"data/sounds/Achievement.mp3", "data/sounds/Click.mp3", "data/sounds/CoinPick.mp3",
                "data/sounds/Coins.mp3", "data/sounds/ConsumeCoins.mp3", "data/sounds/Denied.mp3", "data/sounds/LongPress.mp3"}, names);
        assertTrue(sounds[1].length() > 0);
        assertEquals("Menu", files.internal("data/music").list(".mp3")[0].nameWithoutExtension());
        assertTrue(files.internal("data/music").isDirectory());
    }

    @Test
    public void missingFolderListsNothing() {
        Files files = new ClasspathFiles(new Lwjgl3Files());
        assertEquals(0, files.internal("data/nothing-here").list().length);
        assertEquals(false, files.internal("data/nothing-here").isDirectory());
    }
}
