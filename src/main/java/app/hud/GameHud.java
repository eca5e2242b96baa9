/*
 * Builds the in-game heads-up layer on top of a Stage and acts as that stage's input front end:
 * each InputProcessor callback does its own HUD work and then forwards the event to the stage. The
 * constructor lays out a left column of slot-sized buttons stacked up from the bottom padding and
 * a right-hand toolbar table. It also adds side windows, which start hidden, and full-screen
 * overlays. The panel field chooses which side window is open: setPanel and togglePanel write it,
 * and applyPanel hides the managed windows before opening the matching one. Each frame, act reads
 * GameController's spawned unit to set the camera offset, button visibility and hoveredItem.
 * touchDown, touchDragged and onTap share touchPos and the dragging flag to tell a drag from a
 * tap.
 */
package app.hud;

import app.chat.ChatButton;
import app.chat.ChatWindow;
import app.console.CommandConsole;
import app.core.ScreenshotRunner;
import app.event.ActEvent;
import app.game.GameController;
import app.game2.InputHandler;
import app.host.HostMenu;
import app.host.HostWindow;
import app.input.SelectionMode;
import app.join.SettingsMenu;
import app.logbook.JournalScreen;
import app.logbook.LogbookPanel;
import app.scoreboard.ScoreboardScreen;
import app.sound.Sounds;
import app.ui.hud.ConfirmDialog;
import app.ui.hud.PlainButton;
import collectibles.CollectiblesButton;
import editor.CharStoreScreen;
import editor.EditorButton;
import game.action.CraftAction;
import game.entity.GameObject;
import game.hud.HudOverlay;
import game.sprite.UiIcons;
import game.team.MainMenuTeamButton;
import game.team.TeamScreen;
import logging.Logger;
import store.ui.BalanceCounter;
import store.ui.StoreWindow;
import ui.equip.BackgroundButton;
import ui.equip.EquipWindow;
import ui.equip.EquippedItemButton;
import ui.hud.RotatingPointer;
import ui.hud.SlotPanel;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Main in-game HUD group. Holds every button, panel and overlay the player
 * interacts with. The open panel is stored in {@link #panel} and applied by
 * {@link #applyPanel()}.
 */
public class GameHud extends Group implements InputProcessor {

    /**
     * Which panel is currently shown. NONE means nothing is open.
     */
    public enum HudPanel {
        /**
         * For NONE, CONSOLE and STORE, applyPanel only hides windows and opens none; each of the
         * other values opens one window.
         */
        NONE,
        INVENTORY,
        CRAFT,
        RENAME,
        CONSOLE,
        STORE,
        HOST,
        CHAT,
        EDITOR,
        SCOREBOARD,
        TEAM
    }

    /**
     * Gap between HUD elements and the screen edges; many positions below use the literal 8 rather
     * than this field.
     */
    final float padding = 8f;
    /**
     * Width and height of the left button column; side windows start at leftX + slotSize so they
     * sit just right of that column.
     */
    final float slotSize = 75f;

    public final DropZone inventoryButton;
    /**
     * Craft button, stacked above the inventory button. Tap clears the
     * selection and runs a {@link CraftAction} for the spawned unit.
     */
    public final Button craftButton;
    public final JournalScreen minimapButton;
    /**
     * Left edge of the HUD: GameController.zeroSize's left inset plus padding.
     */
    final float leftX;
    /**
     * Equal to padding; the joystick menus and several window heights are measured from it.
     */
    final float topY;

    public final ItemDragController leftMenu;
    private final AutoAimPanel rightMenu;
    private final NearbyItemsPanel tooltipLabel;
    public final ItemBar chatPanel;
    public final LogbookPanel logPanel;
    public final EquipWindow craftPanel;
    public final ItemGridWindow inventoryStrip;
    public final CraftWindow craftGrid;
    private final RenameWindow renameBox;
    public final ChatWindow chatWindow;
    public final HostWindow hostPanel;
    public final TeamScreen teamPanel;
    public final ScoreboardScreen scoreboard;

    /**
     * Right edge of the HUD: stage width less padding and zeroSize's right inset.
     */
    final float rightX;
    public final CharStoreScreen editorPanel;
    public final InputHandler camera;
    /**
     * Item the spawned unit is viewing, refreshed each frame in act; sendClearAct sends only while
     * this is non-null.
     */
    public GameObject hoveredItem;
    public final CollectWindow inventoryView;
    private final SlotPanel consoleView;
    public final BookReaderWindow storePanel;
    private final RespawnScreen hintLabel;
    // Hand-equip slot.
    private final EquippedItemButton hotbar;

    public final ChatButton dragItem;
    public final TargetCursor overlay;
    public final DimOverlay menuPanel;
    public final DragCursor notifications;
    public final RecipeWindow popupPanel;
    public final WaveCompleteScreen toastPanel;
    final SettingsMenu pauseMenu;
    private final Image flashImage;
    public final BannedScreen tutorialPanel;
    public final MessagePopup debugPanel;
    public final ConfirmDialog infoPanel;
    /**
     * Scratch vectors shared by spawnEffect and touchDragged; their contents are only meaningful
     * inside one call.
     */
    Vector2 screenPos = new Vector2();
    Vector2 dragPos = new Vector2();
    /**
     * Created only if tutorialDone is set when the HUD is built, so keyDown must null-check it.
     */
    private CommandConsole debugConsole;
    /**
     * Set by touchDragged once a selection target exists and reset by touchDown; onTap reads it to
     * choose between clearing the selection and a camera tap.
     */
    private boolean dragging;
    /**
     * Stage-space point of the last touch down, the origin for the drag distance.
     */
    private final Vector2 touchPos = new Vector2();
    public final DropZone2 dropZone;
    private HudPanel panel = HudPanel.NONE;
    /**
     * The stage this group lives on; every input callback ends by forwarding to it.
     */
    private final Stage inputDelegate;

    /**
     * Every bound below is computed once from the stage's width and height at construction. In
     * scene2d, children added later are drawn above earlier ones and are hit first, so the
     * overlays added near the end cover the buttons.
     */
    public GameHud(Stage i) {
        inputDelegate = i;
        // Joining the stage first gives the group a stage, which the balance click handler reads
        // through getStage.
        i.addActor(this);

        float w = i.getWidth();
        float h = i.getHeight();

        // Top edge less padding; the compass hangs down from it.
        float spawn = h - padding;
        rightX = w - padding - GameController.zeroSize.right();
        leftX = GameController.zeroSize.left() + padding;
        topY = padding;

        // Screen height less top and bottom padding, the height given to the full-height side
        // windows.
        float shrink = h - 2f * padding;

        setSize(w, h);
        // The group itself is never hit; touches that no other child takes fall to the full-screen
        // dropZone added next.
        setTouchable(Touchable.childrenOnly);

        camera = new InputHandler();
        // Added first, so it is drawn beneath every later child and only receives touches that
        // none of them take.
        dropZone = new DropZone2();
        dropZone.setSize(getWidth(), getHeight());
        addActor(dropZone);

        // The world's unit controller becomes a child of this group, stretched to full screen
        // under the buttons added after it.
        addActor(GameController.world.unitController);
        GameController.world.unitController.setSize(getWidth(), getHeight());

        HudStatus makeEntityDebugInfo = new HudStatus();
        // Fixed 131.25 by 50 box at the top left; the balance counter and infoBar are placed
        // relative to it.
        makeEntityDebugInfo.setSize(131.25f, 50f);
        makeEntityDebugInfo.setPosition(leftX, getHeight() - makeEntityDebugInfo.getHeight() - padding);
        addActor(makeEntityDebugInfo);

        BalanceCounter balance = new BalanceCounter();
        balance.setPosition(makeEntityDebugInfo.getX(), makeEntityDebugInfo.getY() - balance.getHeight() - padding);
        balance.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e1, float x, float y) {
                Sounds.playClick();
                // The store is shown on the HUD's own stage, tagged with its source.
                StoreWindow.show(GameHud.this.getStage(), "game_hud");
            }
        });

        addActor(balance);

        RotatingPointer uiCompass = new RotatingPointer();
        uiCompass.setSize(100f, 100f);
        uiCompass.setPosition(rightX - uiCompass.getWidth(), spawn - uiCompass.getHeight());
        uiCompass.layout();

        uiCompass.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e1, float x, float y) {
                // The compass toggles consoleView directly without touching panel; any later
                // applyPanel still closes it.
                consoleView.toggle();
            }
        });
        addActor(uiCompass);

        Actor infoBar = new HudOverlay();
        // Fills the gap between the status box and the compass. For example, with width 1280 and
        // leftX 8: 1280 - 131.25 - 100 - 32 - 8 = 1008.75.
        infoBar.setSize(getWidth() - makeEntityDebugInfo.getWidth() - uiCompass.getWidth() - 32f - leftX, makeEntityDebugInfo.getHeight());
        infoBar.setPosition(makeEntityDebugInfo.getX()
            + makeEntityDebugInfo.getWidth()
            + padding, makeEntityDebugInfo.getY());
        addActor(infoBar);

        // Inventory button, bottom of the left column.
        inventoryButton = new DropZone(UiIcons.backpackButton);
        // Sits at the bottom padding, slotSize by slotSize.
        inventoryButton.setBounds(leftX, (float) 8, 75f, 75f);
        inventoryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e1, float ex, float ey) {
                togglePanel(HudPanel.INVENTORY);
                // togglePanel runs applyPanel before this hide, so applyPanel still sees
                // inventoryView's old visibility when it decides whether to clear hoveredItem.
                inventoryView.setVisible(false);
            }
        });
        addActor(inventoryButton);

        // Craft button — stacked above the inventory button.
        craftButton = new Button(UiIcons.craftButton);
        // y = 8 + 75 + 8 = 91, one slot and one gap above the inventory button.
        craftButton.setBounds(leftX, inventoryButton.getY() + slotSize + (float) 8, 75f, 75f);
        craftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e1, float ex, float ey) {
                clearSelection();
                // The selection is cleared, and the clear act sent if needed, before the craft
                // action runs for GameController.spawnUnit.
                new CraftAction(GameController.spawnUnit).execute();
            }
        });
        addActor(craftButton);

        // Hand-equip slot — stacked above the craft button.
        hotbar = new EquippedItemButton(-4, UiIcons.handButton, slotSize);
        hotbar.setPosition(leftX, craftButton.getY() + craftButton.getHeight() + (float) 8);
        addActor(hotbar);

        BackgroundButton cyclerBtn = new BackgroundButton();
        // Placed one gap right of the hotbar and centred on it vertically.
        cyclerBtn.setPosition(hotbar.getX() + hotbar.getWidth() + (float) 8,
            hotbar.getY() + (hotbar.getHeight() - cyclerBtn.getHeight()) / 2f);
        addActor(cyclerBtn);

        minimapButton = new JournalScreen();
        // Stacked above the hand-equip slot.
        minimapButton.setBounds(leftX, hotbar.getY() + hotbar.getHeight() + 8f, 75f, 75f);
        addActor(minimapButton);

        Table toolbar = new Table();
        toolbar.bottom();
        toolbar.setSize(60f, getHeight());
        // A 60-wide column whose right edge sits two gaps in from the screen edge; bottom() aligns
        // its rows to the bottom.
        toolbar.setPosition(getWidth() - toolbar.getWidth() - (float) 8 * 2f, 0f);
        toolbar.pad((float) 8);
        // Rows appear top to bottom in the order they are added, so the settings button, added
        // last, sits lowest.
        toolbar.defaults().size(60f).spaceBottom((float) 8);
        addActor(toolbar);

        Actor settingBtn = new PlainButton(UiIcons.gearIcon);
        settingBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e1, float x, float y) {
                pauseMenu.show();
            }
        });

        dragItem = new ChatButton();
        Actor hostButton = new HostMenu();
        // The host button is hidden and joins the toolbar only when a session exists, but its
        // width still sizes hostPanel and teamPanel.
        hostButton.setVisible(false);

        Actor editorButton = new EditorButton();
        editorButton.setVisible(true);

        toolbar.add(editorButton).row();

        if (GameController.hasSession()) {
            toolbar.add(hostButton).row();
        }

        // The mode byte decides whether the collectibles button or the team button takes this
        // toolbar row.
        if (GameController.isGameMode((byte) 1)) {
            toolbar.add(new CollectiblesButton()).row();
        } else {
            toolbar.add(new MainMenuTeamButton()).row();
        }

        toolbar.add(dragItem).row();
        toolbar.add(settingBtn).row();


        leftMenu = new ItemDragController();
        addActor(leftMenu);
        rightMenu = new AutoAimPanel();
        addActor(rightMenu);
        tooltipLabel = new NearbyItemsPanel();
        addActor(tooltipLabel);
        // Needs inventoryButton, leftMenu, rightMenu and tooltipLabel to exist already; it also
        // clears the selection.
        layoutButtons();

        // sw is the width left after the slot column, the toolbar and four gaps: 1280 - 75 - 60 -
        // 32 = 1113. chatWidth is used as a height: 720 - 75 - 8 = 637.
        float sw = getWidth() - slotSize - 60f - (float) 8 * 4f;
        float chatWidth = getHeight() - slotSize - (float) 8;

        chatPanel = new ItemBar();
        addActor(chatPanel);
        logPanel = new LogbookPanel(sw, shrink);
        logPanel.setPosition(leftX + slotSize, (float) 8);
        logPanel.setVisible(false);
        addActor(logPanel);
        craftPanel = new EquipWindow(200f, chatWidth);
        craftPanel.setPosition(leftX + slotSize, (float) 8);
        craftPanel.setVisible(false);
        addActor(craftPanel);
        inventoryStrip = new ItemGridWindow(getWidth() / 3f, shrink);
        inventoryStrip.setPosition(leftX + slotSize, (float) 8);
        inventoryStrip.setVisible(false);
        addActor(inventoryStrip);
        // CraftWindow takes its position through the constructor; its width is sw / 2.5, so 445.2
        // when sw is 1113.
        craftGrid = new CraftWindow(sw / 2.5f, shrink, leftX + slotSize, (float) 8);

        addActor(craftGrid);
        renameBox = new RenameWindow();
        addActor(renameBox);

        chatWindow = new ChatWindow(sw / 2f - dragItem.getWidth(), getHeight() - topY - (float) 8);
        // The chat, host and team windows each sit one gap left of the toolbar, anchored at the
        // bottom padding.
        chatWindow.setPosition(toolbar.getX() - chatWindow.getWidth() - (float) 8, (float) 8);
        addActor(chatWindow);
        hostPanel = new HostWindow(sw * 0.5f - hostButton.getWidth(), getHeight() - topY - (float) 8);
        hostPanel.setPosition(toolbar.getX() - hostPanel.getWidth() - (float) 8, (float) 8);
        addActor(hostPanel);

        teamPanel = new TeamScreen(sw * 0.5f - hostButton.getWidth(), getHeight() - topY - (float) 8);
        teamPanel.setPosition(toolbar.getX() - teamPanel.getWidth() - (float) 8, (float) 8);
        addActor(teamPanel);
        scoreboard = new ScoreboardScreen();
        scoreboard.setSize(getWidth(), getHeight());
        addActor(scoreboard);

        editorPanel = new CharStoreScreen(sw / 2f - editorButton.getWidth(), getHeight() - topY - (float) 8);
        // The editor panel sits flush against the toolbar, with no gap.
        editorPanel.setPosition(toolbar.getX() - editorPanel.getWidth(), (float) 8);
        addActor(editorPanel);

        // This window is kept in no field, so applyPanel never hides it.
        Actor inventoryWindow = new InventoryWindow(getWidth() / 2f - slotSize - (float) 8 - (float) 8, shrink - (float) 8 - (float) 8);
        inventoryWindow.setPosition(rightX - slotSize - (float) 8 - inventoryWindow.getWidth(), (float) 8);
        addActor(inventoryWindow);
        inventoryView = new CollectWindow(sw, chatWidth);
        addActor(inventoryView);

        consoleView = new SlotPanel();
        addActor(consoleView);

        storePanel = new BookReaderWindow();
        addActor(storePanel);

        hintLabel = new RespawnScreen();
        hintLabel.setVisible(false);
        hintLabel.setPosition(leftX, (float) 8);
        addActor(hintLabel);

        overlay = new TargetCursor();
        addActor(overlay);

        notifications = new DragCursor();
        addActor(notifications);

        // The remaining full-screen overlays are added late so that they draw over, and are hit
        // before, everything above.
        popupPanel = new RecipeWindow(getWidth(), getHeight());
        addActor(popupPanel);

        menuPanel = new DimOverlay(getWidth(), getHeight());
        addActor(menuPanel);

        toastPanel = new WaveCompleteScreen(getWidth(), getHeight());
        addActor(toastPanel);

        pauseMenu = new SettingsMenu(getWidth(), getHeight());
        // Tells the settings menu that it is opened from inside a running game.
        pauseMenu.setInGame(true);
        addActor(pauseMenu);

        // flashImage is not added here; flash adds it on each call, and its action removes it when
        // the fade ends.
        flashImage = new Image(UiIcons.whiteIcon);
        flashImage.setTouchable(Touchable.disabled);
        flashImage.setWidth(getWidth());
        flashImage.setHeight(getHeight() * 2f);
        flashImage.setColor(0.5f, 0f, 0f, 1f);

        tutorialPanel = new BannedScreen();
        tutorialPanel.setSize(getWidth(), getHeight());
        addActor(tutorialPanel);

        debugPanel = new MessagePopup();
        debugPanel.setSize(getWidth(), getHeight());
        addActor(debugPanel);

        infoPanel = new ConfirmDialog();
        infoPanel.setSize(getWidth(), getHeight());
        addActor(infoPanel);

        // The debug console and the debug overlay exist only if tutorialDone was set when the HUD
        // was built.
        if (GameController.tutorialDone) {
            debugConsole = new CommandConsole(getWidth(), getHeight());
            addActor(debugConsole);
            DebugOverlay debugInfo = new DebugOverlay();
            debugInfo.setPosition(getWidth() - debugInfo.getWidth() - (float) 8, (float) 8);
            addActor(debugInfo);
        }
    }


    /**
     * Always forwards the key to the stage after its own handling and returns the stage's answer,
     * so HUD shortcuts never swallow a key.
     */
    @Override
    public boolean keyDown(int keycode) {
        // Back, menu and escape open the settings menu.
        if (keycode == Input.Keys.BACK
            || keycode == Input.Keys.MENU
            || keycode == Input.Keys.ESCAPE) {
            // Back, menu and escape always open the menu, even while chat is visible.
            pauseMenu.show();
        }
        // Desktop shortcuts: minus / plus / equals / Z change the zoom, Tab / Up drive
        // the debug console, P captures screenshots.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop
            && !chatWindow.isVisible()) {
            // Zoom moves in steps of 0.05 with no bound here, so repeated presses keep going. Z
            // resets it to 1.
            if (keycode == Input.Keys.MINUS) {
                GameController.sessionController.zoom += 0.05f;
            } else if (keycode == Input.Keys.PLUS
                || keycode == Input.Keys.EQUALS) {
                GameController.sessionController.zoom -= 0.05f;
            } else if (keycode == Input.Keys.Z) {
                GameController.sessionController.zoom = 1f;
            }
            if (debugConsole != null) {
                if (Input.Keys.TAB == keycode) {
                    debugConsole.toggleInput();
                    // The open console is the HUD's panel, so the game ignores the keys typed in it.
                    setPanel(debugConsole.isVisible() ? HudPanel.CONSOLE : HudPanel.NONE);
                } else if (Input.Keys.UP == keycode) {
                    debugConsole.recallPrevious();
                }
            }
            // Screenshots need both the desktop check above and tutorialDone.
            // In the open console P is typed text.
            if (GameController.tutorialDone && keycode == Input.Keys.P && (debugConsole == null || !debugConsole.isVisible())) {
                ScreenshotRunner.captureAll();
            }
        }
        return inputDelegate.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        return inputDelegate.keyUp(keycode);
    }

    /**
     * Clears the drag flag and records where the pointer went down. touchDragged measures the 200 drag
     * threshold from touchPos, so it must be set before any move arrives.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        dragging = false;
        touchPos.set(screenX, screenY);
        // Converted to stage coordinates so that touchDragged measures distance in the same space.
        inputDelegate.screenToStageCoordinates(touchPos);
        boolean b = inputDelegate.touchDown(screenX, screenY, pointer, button);
        return b;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return inputDelegate.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Every pointer-up releases the current selection before the stage sees the event.
        GameController.selection.release();
        return inputDelegate.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * Central panel applicator. Hides the panels, then re-shows only the one
     * that matches {@link #panel}.
     */
    public void applyPanel() {
        // Each managed window is hidden or closed first, so at most one of them is reopened below.
        // chatPanel, craftPanel, inventoryView and the overlays are not touched here.
        renameBox.setVisible(false);
        popupPanel.close();
        inventoryStrip.setVisible(false);
        craftGrid.setVisible(false);
        chatWindow.close();
        hostPanel.setVisible(false);
        teamPanel.setVisible(false);
        scoreboard.setVisible(false);
        editorPanel.setVisible(false);
        logPanel.close();
        consoleView.close();
        storePanel.close();

        // RENAME opens only for a valid selected unit; otherwise panel stays RENAME and nothing is
        // shown.
        if (panel == HudPanel.RENAME) {
            if (GameObject.isValid(GameController.selectedUnit)) {
                renameBox.showFor(GameController.selectedUnit);
            }
        } else if (panel == HudPanel.INVENTORY) {
            // hoveredItem is dropped only when inventoryView was visible; act sets it again on the
            // next frame while a unit is spawned.
            if (inventoryView.isVisible()) {
                hoveredItem = null;
            }
            inventoryStrip.open();
        } else if (panel == HudPanel.CRAFT) {
            // CRAFT is the only case that closes craftPanel, since the hide list above leaves it
            // alone.
            craftGrid.open();
            craftPanel.close();
        } else if (panel == HudPanel.CHAT) {
            chatWindow.open();
        } else if (panel == HudPanel.HOST) {
            hostPanel.showWindow();
        } else if (panel == HudPanel.TEAM) {
            teamPanel.onShow();
        } else if (panel == HudPanel.SCOREBOARD) {
            scoreboard.open();
        } else if (panel == HudPanel.EDITOR) {
            editorPanel.open();
        }
    }

    public void clearSelection() {
        // Logs the old selection before it is cleared.
        Logger.instance.info("Hud clearSelection " + GameController.selectedUnit);
        GameController.selectedUnit = null;

        // Also drop the pending unit, if one is held.
        if (GameController.pendingUnit != null) {
            GameController.clearPendingUnit();
        }
        // Sends the clear act only while hoveredItem is non-null.
        sendClearAct();
    }

    @Override
    public boolean keyTyped(char c) {
        return inputDelegate.keyTyped(c);
    }

    // Adds a SpawnEffect flying from the origin of {@code from} to the origin
    // of {@code to}, offset by (dx, dy), in this group's coordinates.
    public void spawnEffect(Drawable drawable, Actor from, Actor to, float dx, float dy, float duration) {
        // Both origins are taken in stage coordinates; SpawnEffect receives plain floats, so
        // reusing the scratch vectors later does not affect it.
        from.localToStageCoordinates(screenPos.set(0, 0));
        to.localToStageCoordinates(dragPos.set(0, 0));
        addActor(new SpawnEffect(drawable, screenPos.x, screenPos.y, dragPos.x + dx, dragPos.y + dy, duration));
    }

    public HudPanel getPanel() {
        return panel;
    }

    public void onTap(float x, float y) {
        // A tap that ends a drag clears the selection; a plain tap goes to the camera handler and
        // then sends the clear act.
        if (dragging) {
            clearSelection();
        } else {
            camera.onDrag(x, y);
            sendClearAct();
        }
    }

    public void showStore(String subtag) {
        StoreWindow.show(inputDelegate, subtag);
    }

    /**
     * Unlike togglePanel, setting the panel that is already open applies it again instead of
     * closing it.
     */
    public void setPanel(HudPanel name) {
        panel = name;
        applyPanel();
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return inputDelegate.touchCancelled(screenX, screenY, pointer, button);
    }

    public void flash() {
        setPanel(HudPanel.NONE);
        // Alpha is reset because the previous fade left it at zero; each flash fades over 10
        // seconds and then removes the image.
        flashImage.getColor().a = 1f;
        flashImage.addAction(Actions.sequence(Actions.fadeOut(10.0f), Actions.removeActor()));
        addActor(flashImage);
    }

    @Override
    public boolean scrolled(float x, float y) {
        return inputDelegate.scrolled(x, y);
    }

    public void sendClearAct() {
        if (hoveredItem == null) {
            return;
        }
        // Built from GameController.selectedIndex; the numeric action code, the target -1 and the
        // message type 21 are sent as they stand.
        ActEvent msg = new ActEvent();
        msg.id = GameController.selectedIndex;
        msg.action = 8;
        msg.targetId = -1;
        GameController.sessionConnection.send(21, msg);
    }

    @Override
    public void act(float delta) {
        // Children act first; everything below runs only while a world exists.
        super.act(delta);

        if (GameController.world == null) {
            return;
        }

        camera.checkPendingTap();
        // The offset is reset each frame and then built up: -3,-3 while the strip is visible and
        // +3,+3 for an editable view or the editor, so both together give 0,0.
        GameController.world.cameraState.offset.set(0f, 0f);
        if (inventoryStrip.isVisible()) {
            GameController.world.cameraState.offset.add(-3f, -3f);
        }

        // Keep the strip to the right of the equip window while that is shown.
        if (craftPanel.isVisible()) {
            // Example: with craftPanel at x 83 and width 200, the strip moves to 83 + 200 + 8 =
            // 291.
            inventoryStrip.setX(craftPanel.getX() + craftPanel.getWidth() + 8f);
        } else {
            inventoryStrip.setX(leftX + slotSize);
        }

        GameObject selected = GameController.spawnUnit;
        if (GameObject.isValid(selected)) {

            // The unit's viewing id is looked up in world.units; an id with no unit gives null.
            hoveredItem = GameController.world.units.get(selected.charState.viewing);

            // && binds tighter than ||, so a visible editor panel adds the offset even when
            // hoveredItem is null.
            if (hoveredItem != null && hoveredItem.children.isEditable() || editorPanel.isVisible()) {
                GameController.world.cameraState.offset.add(3f, 3f);
            }

            // The left-column buttons show only while the unit moves and no session is active; the
            // respawn screen shows whenever it is not moving.
            boolean jumpkey = selected.isMoving();
            inventoryButton.setVisible(jumpkey && !GameController.inSession);
            craftButton.setVisible(jumpkey && !GameController.inSession);
            hotbar.setVisible(jumpkey && !GameController.inSession);
            hintLabel.setVisible(!jumpkey);
            tutorialPanel.setVisible(selected.charState.hasFlagTwo());
        }
    }

    public void togglePanel(HudPanel nextPanel) {
        // Choosing the panel that is already open closes it, so a button works as an on/off
        // switch.
        if (panel == nextPanel) {
            panel = HudPanel.NONE;
        } else {
            panel = nextPanel;
        }
        applyPanel();
    }

    public void layoutButtons() {
        // joyPadLeft swaps the two menus between the left and right sides; their heights above
        // topY differ slightly by side.
        if (GameController.sessionController.joyPadLeft) {
            rightMenu.setPosition(rightX - rightMenu.getWidth() - 120f, topY + 70f);
            leftMenu.setPosition(leftX + inventoryButton.getWidth() + 60f, topY + 70f);
        } else {
            leftMenu.setPosition(rightX - leftMenu.getWidth() - 100f, topY + 70f);
            rightMenu.setPosition(leftX + inventoryButton.getWidth() + 60f, topY + 60f);
        }
        // The tooltip is centred horizontally under rightMenu.
        tooltipLabel.setPosition(rightMenu.getX() + (rightMenu.getWidth() - tooltipLabel.getWidth()) / 2f,
            rightMenu.getY() - tooltipLabel.getHeight());
        // Every relayout also drops the current selection.
        clearSelection();
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        screenPos.set(screenX, screenY);
        inputDelegate.screenToStageCoordinates(screenPos);
        // Distance from the touch-down point recorded in touchDown.
        final float dis = touchPos.dst(screenPos.x, screenPos.y);
        // Start dragging the pending unit once the pointer has moved more
        // than 200 from where it went down.
        if (GameController.pendingUnit != null
            && GameController.selection.target == null
            && dis > 200f) {
            GameController.selection.select(
                GameController.pendingUnit,
                SelectionMode.MOVE);
        }

        // While a drag target exists, every move goes to the selection and the delegate
        // never sees it.
        if (GameController.selection.target != null) {
            dragging = true;
            // While dragging, the move is hit-tested against this group and passed to the
            // selection as its hover position.
            Actor dragEntity = hit(screenPos.x, screenPos.y, true);
            GameController.selection.updateHover(dragEntity, screenPos.x, screenPos.y);
            return true;
        } else {
            return inputDelegate.touchDragged(screenX, screenY, pointer);
        }
    }

    // ---- The names GameHud's callers use for the members above.

    /** PowerUpButton, UnitCard and CollectWindow: the fly-to-target icon (spawnEffect). */
    public void addDragPreview(Drawable drawable, Actor from, Actor to, float dx, float dy, float duration) {
        spawnEffect(drawable, from, to, dx, dy, duration);
    }

    /** DropZone2's world tap (onTap). */
    public void handleClick(float x, float y) {
        onTap(x, y);
    }

    /** InventoryWindow, CollectWindow and SelectAction: the clear act (sendClearAct). */
    public void sendSelectionUpdate() {
        sendClearAct();
    }

    /** Opens the store with the caller's source tag (showStore). */
    public void showMessage(String tag) {
        showStore(tag);
    }

    /** ScoreboardScreen: setPanel. */
    public void showPanel(HudPanel name) {
        setPanel(name);
    }

    /** Closes every panel (ServerMessageHandler on the unit's death). */
    public void resetPanel() {
        setPanel(HudPanel.NONE);
    }
}
