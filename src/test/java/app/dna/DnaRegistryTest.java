/*
 * Compiles DNA XML sources with DnaCompiler into a dna.dat file, points Logger.source at that
 * folder and loads it through DnaRegistry. It then checks the decoded Unit fields, inheritance
 * through extends, lookups by id and by name in any case, and that a compile refuses an unknown
 * reference. Other tests compare the committed dna.dat with a fresh compile of the committed
 * sources. Another runs a child JVM that edits a source and waits for HotReloader to bring the
 * change into the registry. Logger.source is shared static state, saved at construction and
 * restored after each test.
 */
package app.dna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.core2.HotReloader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.Color;
import com.pridanix.core.compiler.DnaCompiler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import game.data.Unit;
import game.util.ActionFlags;
import game.util.TargetGroups;
import game.util.TerrainFlags;
import logging.Logger;
import storage.DesktopStorage;
import storage.StorageSource;

/** DNA sources compiled by DnaCompiler into dna.dat and read back through DnaRegistry, as the game loads them. */
public class DnaRegistryTest {
    /**
     * JUnit 4 creates a new instance per test, so this captures the value before the test replaces
     * it.
     */
    private final StorageSource saved = Logger.source;
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    @After
    public void restore() {
        Logger.source = saved;
    }

    private static void write(File dir, String name, String xml) throws Exception {
        Files.write(new File(dir, name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** SavableList writes on a background thread. */
    private static void awaitFile(File file) throws Exception {
        // Waits up to 100 × 20 ms for the file to have any bytes, then 50 ms more so the rest of
        // the write can land.
        for (int i = 0; i < 100 && file.length() == 0; i++) Thread.sleep(20);
        Thread.sleep(50);
    }

    @Test
    public void compiledUnitsLoadWithEveryPartAndInheritance() throws Exception {
        File src = Files.createTempDirectory("dna-src").toFile();
        File out = Files.createTempDirectory("dna-out").toFile();
        // The number in each file name is the id that getById finds, and the name after it is what
        // getByName matches.
        write(src, "1.Grass.xml", "<dna><terrainColor>#5A9A3CFF</terrainColor><surface>land</surface></dna>");
        // Wolf sets one of each kind of element so that each decoded part gets an assertion below.
        write(src, "2.Wolf.xml", "<dna><group>ENEMY WAVE</group><maxHealth>40</maxHealth><modify>PLAYER</modify>"
                + "<mobility>land sand</mobility><actions>pick drag</actions><chase>PLAYER</chase>"
                + "<drop chance=\"50\">Grass</drop><recipe>2 Grass</recipe><light range=\"4\" r=\"1\" g=\"0.5\" b=\"0.25\"/>"
                + "<sprite scale=\"1.5\" frameRate=\"0.5\" offsetZ=\"90\" layer=\"ground\" tint=\"#FF000080\">Beast</sprite>"
                + "<editor category=\"Beasts\"/><selectable>false</selectable><teamRequired>true</teamRequired></dna>");
        write(src, "3.AlphaWolf.xml", "<dna extends=\"2.Wolf.xml\"><maxHealth>120</maxHealth></dna>");
        new DnaCompiler().compileDnas(src, new File(out, "dna.dat"));
        awaitFile(new File(out, "dna.dat"));

        Logger.source = new DesktopStorage(out);
        // load takes a path prefix: empty here, since dna.dat sits directly in out, and
        // data/config/ where the shipped table is read.
        DnaRegistry.load("");

        Unit grass = DnaRegistry.getById(1);
        Unit wolf = DnaRegistry.getByName("WOLF");
        Unit alpha = DnaRegistry.getByName("alphawolf");
        // Decoded values sit in these fields: terrainColor as a packed RGBA8888 int in hp,
        // maxHealth in width, group as OR-ed TargetGroups bits in spawnTick, actions as OR-ed
        // ActionFlags in score.
        assertEquals(Color.rgba8888(Color.valueOf("5A9A3CFF")), grass.hp);
        assertEquals(40, wolf.width, 0f);
        assertEquals(TargetGroups.ENEMY | TargetGroups.WAVE, wolf.spawnTick);
        assertEquals(TargetGroups.PLAYER, wolf.includeGroups);
        assertEquals(TargetGroups.PLAYER, wolf.visionRule.teamAllow);
        assertEquals(ActionFlags.FLAG_PICK | ActionFlags.FLAG_DRAG, wolf.score);
        // Wolf's mobility of land and sand must share a terrain flag with Grass's land surface.
        assertTrue(TerrainFlags.intersects(grass.kills, wolf.deaths));
        assertFalse(wolf.timers.isSelectable());
        assertTrue(wolf.timers.needsTeam());
        // The recipe text 2 Grass decodes to the short pair {2, 1}; Grass has id 1.
        assertArrayEquals(new short[] {2, 1}, wolf.slots[0].ids);
        // The drop of Grass at chance 50 becomes a modifier with Grass's id 1 and rate 50.
        assertEquals(1, wolf.modifiers[0].id);
        assertEquals(50, wolf.modifiers[0].rate, 0f);
        assertEquals(4, wolf.bounds.left, 0f);
        assertEquals("Beasts", wolf.textLabel.text);
        assertEquals("Beast", wolf.events.name);
        // nameTag is the sprite name with Icon appended.
        assertEquals("BeastIcon", wolf.nameTag);
        assertEquals(1.5f, wolf.events.scale, 0f);
        assertEquals(0.5f, wolf.events.frameRate, 0f);
        assertEquals(90, wolf.events.angleOffset, 0f);
        assertEquals(3, wolf.events.flags);
        assertEquals(Color.rgba8888(Color.valueOf("FF000080")), wolf.events.color);

        // The child overrides what it states and inherits the rest, but a missing <sprite> names
        // the sprite after the child.
        assertEquals(120, alpha.width, 0f);
        assertEquals(wolf.spawnTick, alpha.spawnTick);
        assertEquals(wolf.events.color, alpha.events.color);
        assertEquals("AlphaWolf", alpha.events.name);

        assertEquals(Arrays.asList("Beasts"), DnaRegistry.listCategories());
        // AlphaWolf states no group, so it can only match ENEMY through the group inherited from
        // Wolf.
        assertTrue(DnaRegistry.findCompatible(TargetGroups.ENEMY).containsAll(Arrays.asList(wolf, alpha)));
        assertTrue(DnaRegistry.getTracked().contains(wolf));
        try {
            // Ids 1 to 3 exist, and getById throws for 4 instead of returning a default as
            // getByIdOrDefault does.
            DnaRegistry.getById(4);
            fail("unknown id");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void anUnknownDnaNameStopsTheCompileAndWritesNothing() throws Exception {
        File src = Files.createTempDirectory("dna-src").toFile();
        File out = new File(Files.createTempDirectory("dna-out").toFile(), "dna.dat");
        // split names Wood, which no source defines, so compileDnas must throw.
        write(src, "1.Tree.xml", "<dna><split>2 Wood</split></dna>");
        try {
            new DnaCompiler().compileDnas(src, out);
            fail("compiled a reference to an unknown DNA");
        } catch (Exception expected) {
        }
        // Gives any background write 100 ms to create the file before the check that none exists.
        Thread.sleep(100);
        assertFalse(out.exists());
    }

    @Test
    public void aChildInheritsAPriceAboveTheShortRange() throws Exception {
        File src = Files.createTempDirectory("dna-src").toFile();
        File out = Files.createTempDirectory("dna-out").toFile();
        // 40000 is above Short.MAX_VALUE (32767), so the child must receive the price
        // undiminished; it reads back as actionCount.
        write(src, "1.Boat.xml", "<dna><price>40000</price></dna>");
        write(src, "2.BigBoat.xml", "<dna extends=\"1.Boat.xml\"></dna>");
        new DnaCompiler().compileDnas(src, new File(out, "dna.dat"));
        awaitFile(new File(out, "dna.dat"));
        Logger.source = new DesktopStorage(out);
        DnaRegistry.load("");
        assertEquals(40000, DnaRegistry.getByName("BigBoat").actionCount);
    }

    @Test
    public void anIdPastTheTableIsUnknown() {
        // 2000 lies past the shipped table, so isValidId is false and getByIdOrDefault returns the
        // given default, null.
        DnaRegistry.load("data/config/");
        assertFalse(DnaRegistry.isValidId(2000));
        assertEquals(null, DnaRegistry.getByIdOrDefault(2000, null));
    }

    /** The committed dna.dat is what the committed sources compile to, as exec:java@dna runs DnaCompiler. */
    @Test
    public void theCommittedDnaDatIsTheCompiledSources() throws Exception {
        File out = temp.newFile();
        // The relative source and output paths assume the project root as the working directory.
        DnaCompiler.main(new String[] {"src/main/dnas/dna", out.getPath()});
        awaitFile(out);
        // Equality byte for byte requires the compile to give the same output each run and the
        // committed file to match the current sources.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/data/config/dna.dat")), Files.readAllBytes(out.toPath()));
    }

    /** Hot reload in a developer start (run from a copy of the resources folder): an edited source reaches the registry. */
    @Test
    public void anEditedSourceIsHotReloaded() throws Exception {
        // Lays out resources/data/config/dna.dat beside dnas/dna so that, from the resources
        // folder, ../dnas/dna reaches the copied sources that main edits.
        Path root = temp.getRoot().toPath(), from = Paths.get("src/main/dnas/dna");
        Files.createDirectories(root.resolve("resources/data/config"));
        Files.copy(Paths.get("src/main/resources/data/config/dna.dat"), root.resolve("resources/data/config/dna.dat"));
        Files.createDirectories(root.resolve("dnas"));
        // Files.walk yields the source folder itself first, so copying it creates dnas/dna before
        // any file inside is copied.
        for (Path p : (Iterable<Path>) Files.walk(from)::iterator) {
            Files.copy(p, root.resolve("dnas/dna").resolve(from.relativize(p).toString()));
        }
        // Runs this class's main in a new JVM with the same classpath and resources as its working
        // directory, so the relative paths and the registry's static state belong to that process
        // alone; its output and errors go to one log file.
        Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                getClass().getName()).directory(root.resolve("resources").toFile()).redirectErrorStream(true)
                .redirectOutput(root.resolve("log").toFile()).start();
        int exit = run.waitFor();
        // On failure the child's log becomes the assertion message.
        assertEquals(new String(Files.readAllBytes(root.resolve("log"))), 0, exit);
    }

    /** The hot-reload run: the reloader's thread polls and each frame applies, until the edited Tree is loaded. */
    public static void main(String[] args) throws Exception {
        // Headless file access lets DnaRegistry read data/config/ without a running application.
        Gdx.files = new HeadlessFiles();
        DnaRegistry.load("data/config/");
        HotReloader reloader = new HotReloader();
        // Polled once before the edit, so the edit comes after the reloader's first look at the
        // sources.
        reloader.poll();
        Path tree = Paths.get("../dnas/dna/20.Tree.xml");
        // Sets the first maxHealth in 20.Tree.xml to 77; maxHealth is decoded into width, as the
        // first test shows.
        Files.write(tree, new String(Files.readAllBytes(tree), StandardCharsets.UTF_8).replaceFirst("<maxHealth>\\d+", "<maxHealth>77").getBytes(StandardCharsets.UTF_8));
        // Up to 400 rounds of 50 ms (20 s), each polling and then applying changes, stopping once
        // Tree's width reads 77.
        for (int i = 0; i < 400 && DnaRegistry.getByName("Tree").width != 77; i++) {
            Thread.sleep(50);
            reloader.poll();
            reloader.applyChanges();
        }
        assertEquals(77, DnaRegistry.getByName("Tree").width, 0f);
    }
}
