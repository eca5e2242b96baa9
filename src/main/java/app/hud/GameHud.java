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
import app.input.DragMode;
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
import game.hud.InfoBar;
import game.sprite.UiIcons;
import game.team.MainMenuTeamButton;
import game.team.TeamScreen;
import log.Logger;
import store.ui.BalanceCounter;
import store.ui.StoreWindow;
import ui.equip.BackgroundButton;
import ui.equip.EquipWindow;
import ui.equip.EquippedItemButton;
import ui.hud.RotatingPointer;
import ui.hud.SlotPanel;

/**
 * Main in-game HUD group. Holds every button, panel and overlay the player
 * interacts with. The open panel is stored in {@link #panel} and applied by
 * {@link #applyPanel()}.
 */
public class GameHud extends k1.e_2 implements x0.m_2 {

    /**
     * Which panel is currently shown. NONE means nothing is open.
     */
    public enum HudPanel {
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

    final float padding = 8f;
    final float slotSize = 75f;

    public final DropZone inventoryButton;
    /**
     * Craft button, stacked above the inventory button. Tap clears the
     * selection and runs a {@link CraftAction} for the spawned unit.
     */
    public final m1.a_2 craftButton;
    public final JournalScreen minimapButton;
    final float leftX;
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

    final float rightX;
    public final CharStoreScreen editorPanel;
    public final InputHandler camera;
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
    private final m1.d_2 flashImage;
    public final BannedScreen tutorialPanel;
    public final MessagePopup debugPanel;
    public final ConfirmDialog infoPanel;
    g1.j_2 screenPos = new g1.j_2();
    g1.j_2 dragPos = new g1.j_2();
    private CommandConsole debugConsole;
    private boolean dragging;
    private final g1.j_2 touchPos = new g1.j_2();
    public final DropZone2 dropZone;
    private HudPanel panel = HudPanel.NONE;
    private final k1.h_2 inputDelegate;

    /**
     * inventoryView is read inside the inventory button's listener before the field is assigned
     * further down. This works only because the listener runs after construction finishes and
     * reads the field through GameHud.this.
     */
    public GameHud(k1.h_2 i) {
        inputDelegate = i;
        app.collections.S(this);

        float w = i.l0();
        float h = i.i0();

        // Reference line for the top-right corner. With h at 720 and padding 8, spawn is 712.
        float spawn = h - padding;
        rightX = w - padding - GameController.zeroSize.right();
        leftX = GameController.zeroSize.left() + padding;
        topY = padding;

        // Full height less one padding at top and bottom. With h at 720, shrink is 704. The log
        // panel, the strip, the craft grid and the inventory window use it as their height.
        float shrink = h - 2f * padding;

        I0(w, h);
        K0(k1.i_2.childrenOnly);

        camera = new InputHandler();
        dropZone = new DropZone2();
        dropZone.I0(b0(), Q());
        S0(dropZone);

        S0(GameController.world.view);
        GameController.world.view.I0(b0(), Q());

        HudStatus makeEntityDebugInfo = new HudStatus();
        makeEntityDebugInfo.I0(131.25f, 50f);
        makeEntityDebugInfo.D0(leftX, Q() - makeEntityDebugInfo.Q() - padding);
        S0(makeEntityDebugInfo);

        BalanceCounter balance = new BalanceCounter();
        balance.D0(makeEntityDebugInfo.c0(), makeEntityDebugInfo.e0() - balance.Q() - padding);
        balance.B(new n1.d_2() {
            @Override
            public void l(k1.f_2 e1, float x, float y) {
                Sounds.playClick();
                StoreWindow.show(GameHud.this.Y(), "game_hud");
            }
        });

        S0(balance);

        RotatingPointer uiCompass = new RotatingPointer();
        uiCompass.I0(100f, 100f);
        uiCompass.D0(rightX - uiCompass.b0(), spawn - uiCompass.Q());
        uiCompass.layout();

        uiCompass.B(new n1.d_2() {
            @Override
            public void l(k1.f_2 e1, float x, float y) {
                consoleView.toggle();
            }
        });
        S0(uiCompass);

        k1.b_2 infoBar = new InfoBar();
        // Width takes the debug info and the compass, the 32f gap and leftX away from b0(). With
        // b0() at 1280, widths 131.25 and 100, and leftX at 8, that gives 1008.75.
        infoBar.I0(b0() - makeEntityDebugInfo.b0() - uiCompass.b0() - 32f - leftX, makeEntityDebugInfo.Q());
        infoBar.D0(makeEntityDebugInfo.c0()
            + makeEntityDebugInfo.b0()
            + padding, makeEntityDebugInfo.e0());
        S0(infoBar);

        // Inventory button, bottom of the left column.
        inventoryButton = new DropZone(UiIcons.backpackButton);
        inventoryButton.v0(leftX, (float) 8, 75f, 75f);
        inventoryButton.B(new n1.d_2() {
            @Override
            public void l(k1.f_2 e1, float ex, float ey) {
                togglePanel(HudPanel.INVENTORY);
                inventoryView.M0(false);
            }
        });
        S0(inventoryButton);

        // Craft button — stacked above the inventory button.
        craftButton = new m1.a_2(UiIcons.craftButton);
        // The step is slotSize plus 8. It matches the 75f size passed to the inventory button only
        // while slotSize stays 75.
        craftButton.v0(leftX, inventoryButton.e0() + slotSize + (float) 8, 75f, 75f);
        craftButton.B(new n1.d_2() {
            @Override
            public void l(k1.f_2 e1, float ex, float ey) {
                clearSelection();
                new CraftAction(GameController.spawnUnit).execute();
            }
        });
        S0(craftButton);

        // Hand-equip slot — stacked above the craft button.
        hotbar = new EquippedItemButton(-4, UiIcons.handButton, slotSize);
        hotbar.D0(leftX, craftButton.e0() + craftButton.Q() + (float) 8);
        S0(hotbar);

        BackgroundButton cyclerBtn = new BackgroundButton();
        cyclerBtn.D0(hotbar.c0() + hotbar.b0() + (float) 8,
            hotbar.e0() + (hotbar.Q() - cyclerBtn.Q()) / 2f);
        S0(cyclerBtn);

        minimapButton = new JournalScreen();
        // Stacked above the hand-equip slot.
        minimapButton.v0(leftX, hotbar.e0() + hotbar.Q() + 8f, 75f, 75f);
        S0(minimapButton);

        m1.i_2 toolbar = new m1.i_2();
        toolbar.u1();
        toolbar.I0(60f, Q());
        toolbar.D0(b0() - toolbar.b0() - (float) 8 * 2f, 0f);
        toolbar.M1((float) 8);
        toolbar.A1().E(60f).K((float) 8);
        S0(toolbar);

        k1.b_2 settingBtn = new PlainButton(UiIcons.gearIcon);
        settingBtn.B(new n1.d_2() {
            @Override
            public void l(k1.f_2 e1, float x, float y) {
                pauseMenu.show();
            }
        });

        dragItem = new ChatButton();
        k1.b_2 hostButton = new HostMenu();
        hostButton.M0(false);

        k1.b_2 editorButton = new EditorButton();
        editorButton.M0(true);

        // Toolbar order follows the q1 calls: editor, then host only with a session, then
        // collectibles in game mode 1 or the team button otherwise, then chat, then settings.
        toolbar.q1(editorButton).B();

        if (GameController.hasSession()) {
            toolbar.q1(hostButton).B();
        }

        if (GameController.isGameMode((byte) 1)) {
            toolbar.q1(new CollectiblesButton()).B();
        } else {
            toolbar.q1(new MainMenuTeamButton()).B();
        }

        toolbar.q1(dragItem).B();
        toolbar.q1(settingBtn).B();


        leftMenu = new ItemDragController();
        S0(leftMenu);
        rightMenu = new AutoAimPanel();
        S0(rightMenu);
        tooltipLabel = new NearbyItemsPanel();
        S0(tooltipLabel);
        // Runs clearSelection while still constructing. hoveredItem is still null here, so
        // sendClearAct returns without sending.
        layoutButtons();

        // Leaves room for the slot column, the 60f toolbar and four paddings. With b0() at 1280:
        // 1280 - 75 - 60 - 32 = 1113.
        float sw = b0() - slotSize - 60f - (float) 8 * 4f;
        // Computed from Q(), not b0(). With Q() at 720, this is 720 - 75 - 8 = 637.
        float chatWidth = Q() - slotSize - (float) 8;

        chatPanel = new ItemBar();
        S0(chatPanel);
        logPanel = new LogbookPanel(sw, shrink);
        logPanel.D0(leftX + slotSize, (float) 8);
        logPanel.M0(false);
        S0(logPanel);
        craftPanel = new EquipWindow(200f, chatWidth);
        craftPanel.D0(leftX + slotSize, (float) 8);
        craftPanel.M0(false);
        S0(craftPanel);
        inventoryStrip = new ItemGridWindow(b0() / 3f, shrink);
        inventoryStrip.D0(leftX + slotSize, (float) 8);
        inventoryStrip.M0(false);
        S0(inventoryStrip);
        craftGrid = new CraftWindow(sw / 2.5f, shrink, leftX + slotSize, (float) 8);

        S0(craftGrid);
        renameBox = new RenameWindow();
        S0(renameBox);

        chatWindow = new ChatWindow(sw / 2f - dragItem.b0(), Q() - topY - (float) 8);
        chatWindow.D0(toolbar.c0() - chatWindow.b0() - (float) 8, (float) 8);
        S0(chatWindow);
        hostPanel = new HostWindow(sw * 0.5f - hostButton.b0(), Q() - topY - (float) 8);
        hostPanel.D0(toolbar.c0() - hostPanel.b0() - (float) 8, (float) 8);
        S0(hostPanel);

        teamPanel = new TeamScreen(sw * 0.5f - hostButton.b0(), Q() - topY - (float) 8);
        teamPanel.D0(toolbar.c0() - teamPanel.b0() - (float) 8, (float) 8);
        S0(teamPanel);
        scoreboard = new ScoreboardScreen();
        scoreboard.I0(b0(), Q());
        S0(scoreboard);

        editorPanel = new CharStoreScreen(sw / 2f - editorButton.b0(), Q() - topY - (float) 8);
        editorPanel.D0(toolbar.c0() - editorPanel.b0(), (float) 8);
        S0(editorPanel);

        k1.b_2 inventoryWindow = new InventoryWindow(b0() / 2f - slotSize - (float) 8 - (float) 8, shrink - (float) 8 - (float) 8);
        inventoryWindow.D0(rightX - slotSize - (float) 8 - inventoryWindow.b0(), (float) 8);
        S0(inventoryWindow);
        inventoryView = new CollectWindow(sw, chatWidth);
        S0(inventoryView);

        consoleView = new SlotPanel();
        S0(consoleView);

        storePanel = new BookReaderWindow();
        S0(storePanel);

        hintLabel = new RespawnScreen();
        hintLabel.M0(false);
        hintLabel.D0(leftX, (float) 8);
        S0(hintLabel);

        overlay = new TargetCursor();
        S0(overlay);

        notifications = new DragCursor();
        S0(notifications);

        popupPanel = new RecipeWindow(b0(), Q());
        S0(popupPanel);

        menuPanel = new DimOverlay(b0(), Q());
        S0(menuPanel);

        toastPanel = new WaveCompleteScreen(b0(), Q());
        S0(toastPanel);

        pauseMenu = new SettingsMenu(b0(), Q());
        pauseMenu.setInGame(true);
        S0(pauseMenu);

        flashImage = new m1.d_2(UiIcons.whiteIcon);
        flashImage.K0(k1.i_2.disabled);
        flashImage.N0(b0());
        flashImage.z0(Q() * 2f);
        flashImage.w0(0.5f, 0f, 0f, 1f);

        tutorialPanel = new BannedScreen();
        tutorialPanel.I0(b0(), Q());
        S0(tutorialPanel);

        debugPanel = new MessagePopup();
        debugPanel.I0(b0(), Q());
        S0(debugPanel);

        infoPanel = new ConfirmDialog();
        infoPanel.I0(b0(), Q());
        S0(infoPanel);

        // The console is only built after the tutorial. Otherwise debugConsole stays null, which
        // is why I() checks it before use.
        if (GameController.tutorialDone) {
            debugConsole = new CommandConsole(b0(), Q());
            S0(debugConsole);
            DebugOverlay debugInfo = new DebugOverlay();
            debugInfo.D0(b0() - debugInfo.b0() - (float) 8, (float) 8);
            S0(debugInfo);
        }
    }


    /**
     * The settings menu opens without consuming the key. Every key still reaches inputDelegate at
     * the end.
     */
    @Override
    public boolean I(int i) {
        // Back (4), menu (82) and escape (111) open the settings menu.
        if (i == 4
            || i == 82
            || i == 111) {
            pauseMenu.show();
        }
        // Desktop shortcuts: 69 / 81 / 70 / 54 change the zoom, 61 / 19 drive
        // the debug console, 44 captures screenshots.
        if (x0.i_2.a.getType() == x0.c_2.a_2.Desktop
            && !chatWindow.j0()) {
            // Zoom moves in steps of 0.05 with no bound here, so repeated presses keep going. Key
            // 54 resets it to 1.
            if (i == 69) {
                GameController.sessionController.zoom += 0.05f;
            } else if (i == 81
                || i == 70) {
                GameController.sessionController.zoom -= 0.05f;
            } else if (i == 54) {
                GameController.sessionController.zoom = 1f;
            }
            if (debugConsole != null) {
                if (61 == i) {
                    debugConsole.toggleInput();
                } else if (19 == i) {
                    debugConsole.recallPrevious();
                }
            }
            // Screenshots need both the desktop check above and tutorialDone.
            if (GameController.tutorialDone && i == 44) {
                ScreenshotRunner.captureAll();
            }
        }
        return inputDelegate.I(i);
    }

    @Override
    public boolean L(int i) {
        return inputDelegate.L(i);
    }

    /**
     * Clears the drag flag and records where the pointer went down. z() measures the 200 drag
     * threshold from touchPos, so it must be set before any move arrives.
     */
    @Override
    public boolean i(int i, int i1, int i2, int i3) {
        dragging = false;
        touchPos.r(i, i1);
        inputDelegate.o0(touchPos);
        boolean b = inputDelegate.i(i, i1, i2, i3);
        return b;
    }

    @Override
    public boolean k(int i, int i1) {
        return inputDelegate.k(i, i1);
    }

    @Override
    public boolean l(int i, int i1, int i2, int i3) {
        // Releases any held drag target before the delegate sees the release.
        GameController.particleSystem.release();
        return inputDelegate.l(i, i1, i2, i3);
    }

    /**
     * Central panel applicator. Hides the panels, then re-shows only the one
     * that matches {@link #panel}.
     */
    public void applyPanel() {
        renameBox.M0(false);
        popupPanel.close();
        inventoryStrip.M0(false);
        craftGrid.M0(false);
        chatWindow.close();
        hostPanel.M0(false);
        teamPanel.M0(false);
        editorPanel.M0(false);
        logPanel.close();
        consoleView.close();
        storePanel.close();

        // With RENAME set and no valid selected unit, nothing is shown, but panel keeps the value
        // RENAME.
        if (panel == HudPanel.RENAME) {
            if (GameObject.isUnitValid(GameController.selectedUnit)) {
                renameBox.showFor(GameController.selectedUnit);
            }
        } else if (panel == HudPanel.INVENTORY) {
            if (inventoryView.j0()) {
                hoveredItem = null;
            }
            inventoryStrip.open();
        } else if (panel == HudPanel.CRAFT) {
            craftGrid.open();
            craftPanel.open();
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

    /**
     * Drops both the selected and the pending unit. The clear act is then sent only if hoveredItem
     * is set.
     */
    public void clearSelection() {
        Logger.instance.info("Hud clearSelection " + GameController.selectedUnit);
        GameController.selectedUnit = null;

        // Also drop the pending unit, if one is held.
        if (GameController.pendingUnit != null) {
            GameController.clearPendingUnit();
        }
        sendClearAct();
    }

    @Override
    public boolean q(char c) {
        return inputDelegate.q(c);
    }

    // Adds a SpawnEffect flying from the origin of {@code from} to the origin
    // of {@code to}, offset by (dx, dy), in this group's coordinates.
    public void spawnEffect(n1.g_2 drawable, k1.b_2 from, k1.b_2 to, float dx, float dy, float duration) {
        // screenPos and dragPos are shared scratch vectors that z() also overwrites. Their values
        // are read into the new effect immediately.
        from.m0(screenPos.r(0, 0));
        to.m0(dragPos.r(0, 0));
        S0(new SpawnEffect(drawable, screenPos.o, screenPos.p, dragPos.o + dx, dragPos.p + dy, duration));
    }

    public HudPanel getPanel() {
        return panel;
    }

    /**
     * dragging is set by z() while a drag target exists, so a tap that ends a drag clears the
     * selection instead of moving the camera.
     */
    public void onTap(float x, float y) {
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
     * Unlike togglePanel, this always applies the value, even when it equals the current panel.
     */
    public void setPanel(HudPanel name) {
        panel = name;
        applyPanel();
    }

    @Override
    public boolean v(int i, int i1, int i2, int i3) {
        return inputDelegate.v(i, i1, i2, i3);
    }

    public void flash() {
        // Closes any open panel before the flash image is shown.
        setPanel(HudPanel.NONE);
        flashImage.O().d = 1f;
        flashImage.y(l1.a_2.u(l1.a_2.g(10.0f), l1.a_2.o()));
        S0(flashImage);
    }

    @Override
    public boolean w(float x, float y) {
        return inputDelegate.w(x, y);
    }

    public void sendClearAct() {
        // Nothing is sent unless hoveredItem was found in the last frame update, or set by
        // anything else.
        if (hoveredItem == null) {
            return;
        }
        ActEvent msg = new ActEvent();
        msg.source = GameController.selectedIndex;
        msg.action = 8;
        msg.targetId = -1;
        // Sends action 8 with targetId -1 on channel 21, using the selected index as source.
        GameController.sessionConnection.send(21, msg);
    }

    @Override
    public void x(float delta) {
        super.x(delta);

        // Frames before the world exists only run the group's own update.
        if (GameController.world == null) {
            return;
        }

        camera.checkPendingTap();
        // The offset is reset every frame before the adjustments below, so they do not carry over
        // between frames. With the strip shown and the second condition true, both run in the same
        // frame.
        GameController.world.cameraState.offset.r(0f, 0f);
        if (inventoryStrip.j0()) {
            GameController.world.cameraState.offset.a(-3f, -3f);
        }

        // Keep the strip to the right of the equip window while that is shown.
        if (craftPanel.j0()) {
            // While the equip window is shown, the strip sits just past it with an 8 gap.
            // Otherwise it returns to the slot column.
            inventoryStrip.O0(craftPanel.c0() + craftPanel.b0() + 8f);
        } else {
            inventoryStrip.O0(leftX + slotSize);
        }

        GameObject selected = GameController.spawnUnit;
        if (GameObject.isUnitValid(selected)) {

            // Uses spawnUnit, not selectedUnit. hoveredItem is only refreshed while that unit is
            // valid and otherwise keeps its last value.
            hoveredItem = GameController.world.objects.find(selected.state.zoneId);

            // && binds tighter than ||, so an open editor panel alone applies the offset. The null
            // check guards only the isEditable call.
            if (hoveredItem != null && hoveredItem.children.isEditable() || editorPanel.j0()) {
                GameController.world.cameraState.offset.a(3f, 3f);
            }

            boolean jumpkey = selected.isMoving();
            // The three left-column buttons show only while the unit is moving and outside a
            // session. The hint label shows exactly when the unit is not moving.
            inventoryButton.M0(jumpkey && !GameController.inSession);
            craftButton.M0(jumpkey && !GameController.inSession);
            hotbar.M0(jumpkey && !GameController.inSession);
            hintLabel.M0(!jumpkey);
            tutorialPanel.M0(selected.state.isBanned());
        }
    }

    public void togglePanel(HudPanel nextPanel) {
        // Choosing the open panel again closes it.
        if (panel == nextPanel) {
            panel = HudPanel.NONE;
        } else {
            panel = nextPanel;
        }
        applyPanel();
    }

    public void layoutButtons() {
        // swapControls swaps the two menus between sides. The y offsets also differ per branch: 70
        // for both menus when swapped, 70 and 60 when not.
        if (GameController.sessionController.swapControls) {
            rightMenu.D0(rightX - rightMenu.b0() - 120f, topY + 70f);
            leftMenu.D0(leftX + inventoryButton.b0() + 60f, topY + 70f);
        } else {
            leftMenu.D0(rightX - leftMenu.b0() - 100f, topY + 70f);
            rightMenu.D0(leftX + inventoryButton.b0() + 60f, topY + 60f);
        }
        // Placed at rightMenu's c0() plus half the difference of the two b0() values, and at
        // rightMenu's e0() minus the label's Q().
        tooltipLabel.D0(rightMenu.c0() + (rightMenu.b0() - tooltipLabel.b0()) / 2f,
            rightMenu.e0() - tooltipLabel.Q());
        // Every relayout also drops the current selection.
        clearSelection();
    }

    @Override
    public boolean z(int i, int i1, int i2) {
        screenPos.r(i, i1);
        inputDelegate.o0(screenPos);
        // Distance from the touch-down point recorded in i().
        final float dis = touchPos.f(screenPos.o, screenPos.p);
        // Start dragging the pending unit once the pointer has moved more
        // than 200 from where it went down.
        if (GameController.pendingUnit != null
            && GameController.particleSystem.target == null
            && dis > 200f) {
            GameController.particleSystem.select(
                GameController.pendingUnit,
                DragMode.MOVE);
        }

        // While a drag target exists, every move goes to the particle system and the delegate
        // never sees it.
        if (GameController.particleSystem.target != null) {
            dragging = true;
            k1.b_2 dragEntity = h0(screenPos.o, screenPos.p, true);
            GameController.particleSystem.updateHover(dragEntity, screenPos.o, screenPos.p);
            return true;
        } else {
            return inputDelegate.z(i, i1, i2);
        }
    }
}
