/*
 * Checks the drop rules one inventory slot applies to an item dragged over it. Each test gets a
 * fresh player whose backpack inventory is enabled and holds three wood items in slot 1, plus two
 * ItemSlots over that player: slot 0, which is empty, and slot 1. Drag sources are anonymous
 * Pickables that carry only an item and a count. Only canDrop is called; the click callback and
 * fonts exist so that ItemSlot can be constructed.
 */
package app.hud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.input.Pickable;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import game.data.TypeInfo;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules an inventory slot applies while an item is dragged over it (SelectionController.updateHover
 * asks DropTarget.canDrop): no drop on itself, only items, only into a usable inventory, and an
 * occupied slot only takes the same kind while the stack has room.
 */
public class ItemSlotDropTest {

    /**
     * Both kinds stack to five, and they differ only by id, so a kind check has to compare ids or
     * definitions.
     */
    private Unit wood;
    private Unit stone;
    private GameObject player;
    private ItemSlot emptySlot;
    private ItemSlot woodSlot;

    /**
     * Runs once per class and only when Gdx.app is absent, so it leaves any headless application
     * another test class already started.
     */
    @BeforeClass
    public static void startGdx() {
        // The slot's gesture listener needs Gdx.app (its long-press timer).
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() {});
        }
    }

    @Before
    public void setUp() {
        // Text styles without font pages: the slot's label needs a font object, nothing is drawn.
        BitmapFont.BitmapFontData noPages = new BitmapFont.BitmapFontData();
        // An empty image path list plus one blank region lets the BitmapFont be built without
        // loading any page file.
        noPages.imagePaths = new String[0];
        BitmapFont font = new BitmapFont(noPages, Array.with(new TextureRegion()), true);
        UiIcons.labelStyleLight = new Label.LabelStyle(font, Color.WHITE);
        UiIcons.buttonStyleMain = new TextButton.TextButtonStyle(null, null, null, font);

        // The inventory is enabled here; the last assertion turns it off on this shared
        // definition.
        Unit backpack = new Unit();
        backpack.inventory = new TypeInfo();
        backpack.inventory.level = 4;
        backpack.inventory.enabled = true;
        wood = unit(21, 5);
        stone = unit(24, 5);

        player = new GameObject();
        player.definition = backpack;
        player.children.setOwner(backpack);
        // Three wood items go into slot 1, so woodSlot starts at 3 of a stack of 5, and the sums
        // in the asserts below are based on that.
        for (int i = 0; i < 3; i++) {
            player.children.put(item(wood, (byte) 1));
        }
        // The click callback is never fired, because canDrop runs without any input event.
        ValueConsumer<ItemSlot> clicks = slot -> { };
        emptySlot = new ItemSlot(player, (byte) 0, clicks);
        woodSlot = new ItemSlot(player, (byte) 1, clicks);
    }

    @Test
    public void slotTakesOnlyWhatFits() {
        // The slot is passed to itself as the drag source.
        assertFalse("own drag", woodSlot.canDrop(woodSlot, 0, 0));
        // A Pickable whose item is null, so there is nothing to place.
        assertFalse("nothing dragged", emptySlot.canDrop(drag(null, 1), 0, 0));

        assertTrue("empty slot, any kind", emptySlot.canDrop(drag(item(stone, (byte) 0), 3), 0, 0));
        // 3 held + 2 dragged = 5, which is exactly stackCount, so the drop is accepted.
        assertTrue("same kind, 3 of 5 held, 2 more fit", woodSlot.canDrop(drag(item(wood, (byte) 0), 2), 0, 0));
        // 3 + 3 = 6 exceeds the stack of 5, so the drop is refused.
        assertFalse("same kind, 3 more do not fit", woodSlot.canDrop(drag(item(wood, (byte) 0), 3), 0, 0));
        assertFalse("other kind", woodSlot.canDrop(drag(item(stone, (byte) 0), 1), 0, 0));

        // Placed last because it changes the definition the other asserts relied on; @Before
        // rebuilds everything for the next test.
        player.definition.inventory.enabled = false;
        assertFalse("inventory switched off", emptySlot.canDrop(drag(item(stone, (byte) 0), 1), 0, 0));
    }

    private static Unit unit(int id, int stack) {
        Unit unit = new Unit();
        unit.id = id;
        unit.stackCount = (short) stack;
        return unit;
    }

    /**
     * The same Unit goes into both definition and dnaState.dna, so the item has one kind whichever
     * field the slot reads.
     */
    private static GameObject item(Unit dna, byte slot) {
        GameObject item = new GameObject();
        item.definition = dna;
        item.dnaState.dna = dna;
        item.pickState.slot = slot;
        return item;
    }

    /** What a drag source hands over: the item and how many of it. */
    private static Pickable drag(GameObject item, int count) {
        return new Pickable() {
            @Override
            public int getDragCount() {
                return count;
            }

            @Override
            public GameObject getDragItem() {
                return item;
            }

            @Override
            public Color getDragColor() {
                return Color.WHITE;
            }

            @Override
            public Drawable getDragDrawable() {
                return null;
            }
        };
    }
}
