/*
 * Shows the main menu as a live game scene where each menu option is a button floating above an
 * island unit, all built from the "menu" element of the game config. rebuildMenu spawns the scene
 * and its buttons, and layoutStage then adds those buttons to the root table and creates fresh
 * overlay panels. The two run again, in that order, when the logger clock changes, when content is
 * hot-reloaded, or on return from a game. Each frame refreshes up to three server slots from
 * discovery once a second, eases the camera zoom, applies changed session settings and billing
 * state, then draws the stage.
 */
package app.join;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import app.assets.TerrainCache;
import app.core2.HotReloader;
import app.dna.DnaRegistry;
import app.game.GameController;
import app.game2.GameScene;
import app.game2.SessionSettings;
import app.logbook2.Logbook;
import app.sound.Sounds;
import app.spawn.SpawnEntry;
import app.ui.hud.Align;
import app.ui.hud.FollowingTooltip;
import app.ui.hud.WidgetFactory;
import com.badlogic.gdx.graphics.Color;
import discovery.DiscoveryClient;
import editor.CharEditorScreen;
import entity.EntityPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.state.PickState;
import game.state.PositionState;
import game.world.TileMap;
import game.world.WorldConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.XmlReader;
import store.BillingClient;
import store.ui.BalanceCounter;
import store.ui.LoginPanel;
import store.ui.StoreWindow;
import logging.Logger;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class MainMenuScreen implements StageProvider, HotReloader.ChangeListener {
   public final Stage stage;
   private final Table root;
   /**
    * Every button made by addButton, in creation order; cleared by each rebuild, added to the root
    * by layoutStage, and searched by the tap handler.
    */
   private final List<PlayerButton> playerButtons = new ArrayList<PlayerButton>();
   private HostListScreen onlinePanel;
   /**
    * Buttons for the config sections player1 to player3; an entry is null when its section is
    * missing, and updatePlayers fills the rest in order from discovered servers.
    */
   private final PlayerButton[] playerSlots = new PlayerButton[3];
   /**
    * Tooltip that follows the player button and shows the session display name.
    */
   private final FollowingTooltip menuList = new FollowingTooltip();
   /**
    * Logger clock value at the last build; checkRevision rebuilds the menu whenever the clock no
    * longer matches.
    */
   private long lastRevision = Logger.clock.now;
   /**
    * Started in show and stopped in hide and dispose; its server list feeds playerSlots.
    */
   private final DiscoveryClient statePool = new DiscoveryClient();
   /**
    * Last session settings revision applied in render; it starts at zero, so the first frame
    * applies settings unless the revision is also zero.
    */
   private long lastTime;
   /**
    * Button from the "player" section, or null when the config has none; render checks for null
    * before using it.
    */
   private PlayerButton playerEntry;
   private JoinByCodeDialog playerPanel;
   private LoginPanel unauthDialog;
   private StoreWindow authDialog;
   private CharEditorScreen sidePanel;
   private MainMenu storyPanel;
   /**
    * Scene rebuilt by each rebuildMenu call, which disposes the previous one first.
    */
   private GameScene world;
   /**
    * Value of the menu's "world" attribute, default "MainIsland", passed to the story panel when
    * its button is used.
    */
   private String worldName;
   private MenuFooter footer;
   /**
    * Seconds until the next slot refresh; it starts at zero, so the first render refreshes at
    * once.
    */
   private float refreshTimer;
   /** Set in hide: a game ran while the menu was kept, so show builds the buttons again. */
   private boolean hidden;

   public MainMenuScreen() {
      // ExtendViewport keeps at least this world size and extends one axis to fill the window, so
      // later stage width and height reads may exceed the minimum.
      this.stage = new Stage(new ExtendViewport(1000.0F, GameController.defaultSpeed));
      this.stage.addListener(new InputListener() {
         @Override
         public boolean keyDown(InputEvent event, int keycode) {
            // Android back key
            if (keycode == 4) {
               GameController.screenManager.back();
               return true;
            } else {
               return super.keyDown(event, keycode);
            }
         }
      });
      // Added before the root table so it lies beneath the menu widgets; resize depends on it
      // staying the stage's first actor.
      Actor background = new Group();
      this.stage.addActor(background);
      background.setSize(this.stage.getWidth(), this.stage.getHeight());
      background.addCaptureListener(new ActorGestureListener() {
         @Override
         public void tap(InputEvent event, float x, float y, int count, int button) {
            // pick the unit under the touch point on the ground plane
            Vector3 hit = new Vector3();
            // The pick ray writes its ground hit into hit, and its x and z become the 2D point
            // compared with unit positions.
            MainMenuScreen.this.world.getPickRay(Gdx.input.getX(), Gdx.input.getY() + 35.0F, hit);
            Vector2 point = new Vector2(hit.x, hit.z);
            // Any tap clears the selection and closes the character editor before hits are tested,
            // so tapping empty ground dismisses it.
            GameController.selectedUnit = null;
            MainMenuScreen.this.sidePanel.close();
            // Keeps units whose centre is within 1.5 times their bounds.x of the tap; a unit with
            // bounds.x 4 is hit within 6 units.
            List<GameObject> units = MainMenuScreen.this.world.units.filter(new EntityPool.EntityFilter<GameObject>() {
               @Override
               public boolean accept(GameObject unit) {
                  return point.dst(unit.position) < unit.bounds.x * 1.5;
               }
            });
            if (!units.isEmpty()) {
               // Only the first hit unit counts, and the first visible button on that island is
               // activated, so hidden server slots are skipped.
               GameObject target = units.get(0);
               Iterator<PlayerButton> entries = MainMenuScreen.this.playerButtons.iterator();

               while (entries.hasNext()) {
                  PlayerButton entry = entries.next();
                  if (entry.isVisible() && target == entry.island) {
                     entry.activate();
                     break;
                  }
               }

            }
         }
      });
      this.root = new Table();
      this.root.setFillParent(true);
      this.stage.addActor(this.root);
      this.rebuildMenu();
      this.layoutStage();
   }

   /**
    * Spawns one unit from the entry's DNA at the entry's position and rotation, then spawns the
    * attached units listed in the entry and parents them to it.
    */
   private GameObject buildIsland(SpawnEntry entry) {
      GameObject island = this.world.units.spawn(entry.pickDna());
      PositionState position = island.positionState;
      position.x = entry.x;
      position.y = entry.y;
      position.rotation = entry.rotation;
      position.stamp();

      // createWithIds holds pairs of (count, dna id)
      for(int i = 0; i < entry.createWithIds.length - 1; i += 2) {
         int count = entry.createWithIds[i];
         Unit unit = DnaRegistry.getById(entry.createWithIds[i + 1]);

         while(count-- > 0) {
            PickState pick = this.world.units.spawn(unit).pickState;
            pick.parentId = island.id;
            pick.slot = (byte)unit.spawnCount;
            pick.stamp();
         }
      }

      return island;
   }

   /**
    * Returns null and spawns nothing when the config has no section with this key; otherwise the
    * section's "h" attribute, default 0, lifts the button above the island, and a "map" attribute
    * adds a progress row.
    */
   private PlayerButton addButton(Drawable icon, String title, Color color, XmlReader.Element config, String key, final Runnable action) {
      XmlReader.Element section = config.getChildByName(key);
      if (section == null) {
         return null;
      } else {
         float offsetY = section.getFloatAttribute("h", 0.0F);
         String map = section.getAttribute("map", null);
         GameObject island = this.buildIsland(new SpawnEntry(section));
         PlayerButton button = new PlayerButton(island, icon, title, color, offsetY, map, action);
         this.playerButtons.add(button);
         return button;
      }
   }

   /**
    * Old buttons stay on the root table until layoutStage clears it, so every call must be
    * followed by layoutStage. The game config must have a "menu" element.
    */
   private void rebuildMenu() {
      if (this.world != null) {
         this.world.dispose();
      }

      this.playerButtons.clear();
      XmlReader.Element menu = GameController.gameConfig.getChildByName("menu");
      this.worldName = menu.getAttribute("world", "MainIsland");
      TileMap terrain = TerrainCache.getTerrain(menu.getAttribute("map", "Coast"));
      this.world = new GameScene(terrain);
      // default time of day: the current hour in minutes
      int minuteOfDay = Calendar.getInstance().get(11) * 60;
      // At 14:30 the default is 840 minutes, unless the "time" attribute sets it.
      this.world.inputState.totalTime = menu.getFloatAttribute("time", minuteOfDay);
      this.world.inputState.humidity = menu.getFloatAttribute("humidity", 0.0F);
      if (menu.getBooleanAttribute("final", false)) {
         this.world.inputState.flags |= 4;
      }

      this.world.camera.position.set(menu.getFloatAttribute("cameraX", 0.0F), menu.getFloatAttribute("cameraY", 0.0F));
      Drawable icon = UiIcons.gearIcon;
      SessionSettings settings = GameController.sessionSettings;
      String playerName = settings.getDisplayName();
      Color color = WidgetFactory.DARKER;
      Runnable action = new Runnable() {
         @Override
         public void run() {
            MainMenuScreen.this.sidePanel.setVisible(true);
            GameController.sessionSettings.save();
            GameController.selectedUnit = MainMenuScreen.this.world.focusUnit;
         }
      };
      // The player button opens the character editor, saves the session settings and selects the
      // focus unit. When it exists, its island becomes the focus unit and receives the current
      // settings.
      PlayerButton player = this.addButton(icon, playerName, color, menu, "player", action);
      this.playerEntry = player;
      if (player != null) {
         this.world.focusUnit = this.playerEntry.island;
         settings.apply(this.world.focusUnit);
         this.menuList.target = this.playerEntry;
         this.menuList.setText(settings.getDisplayName());
      }

      icon = UiIcons.playIcon;
      String storyTitle = Logger.translate("game.Mode.Story");
      color = WidgetFactory.GREEN;
      action = new Runnable() {
         @Override
         public void run() {
            MainMenuScreen.this.storyPanel.openSave(MainMenuScreen.this.worldName);
         }
      };
      // Each remaining option appears only when its config section exists.
      this.addButton(icon, storyTitle, color, menu, "story", action);
      this.addButton(UiIcons.loadingConnectingIcon, Logger.translate("menu.OnlineServers"), WidgetFactory.GREEN, menu, "onlineServers", new Runnable() {
         @Override
         public void run() {
            MainMenuScreen.this.onlinePanel.setHostFilter(HostListScreen.fullFilter);
         }
      });
      this.addButton(UiIcons.storeIcon, Logger.translate("store.Title"), WidgetFactory.DARKER, menu, "store", new Runnable() {
         @Override
         public void run() {
            StoreWindow.show(MainMenuScreen.this.stage, "main_menu");
         }
      });
      this.addButton(UiIcons.multiplayerIcon, Logger.translate("menu.OnlinePlayers"), WidgetFactory.DARKER, menu, "onlinePlayers", new Runnable() {
         @Override
         public void run() {
            MainMenuScreen.this.onlinePanel.setHostFilter(HostListScreen.notFullFilter);
         }
      });
      this.addButton(UiIcons.multiplayerIcon, Logger.translate("menu.OnlineHosts"), WidgetFactory.DARKER, menu, "onlineHosts", new Runnable() {
         @Override
         public void run() {
            MainMenuScreen.this.onlinePanel.setHostFilter(HostListScreen.allFilter);
         }
      });
      // Slots start with empty titles; their actions read the slot's server entry when clicked, so
      // they pass whichever server updatePlayers last assigned.
      this.playerSlots[0] = this.addButton(UiIcons.multiplayerIcon, "", WidgetFactory.DARKER, menu, "player1", new Runnable() {
         @Override
         public void run() {
            MainMenuScreen.this.playerPanel.show(MainMenuScreen.this.playerSlots[0].state);
         }
      });
      this.playerSlots[1] = this.addButton(UiIcons.multiplayerIcon, "", WidgetFactory.DARKER, menu, "player2", new Runnable() {
         @Override
         public void run() {
            MainMenuScreen.this.playerPanel.show(MainMenuScreen.this.playerSlots[1].state);
         }
      });
      this.playerSlots[2] = this.addButton(UiIcons.multiplayerIcon, "", WidgetFactory.DARKER, menu, "player3", new Runnable() {
         @Override
         public void run() {
            MainMenuScreen.this.playerPanel.show(MainMenuScreen.this.playerSlots[2].state);
         }
      });

      // Spawns an island for every "add" element found anywhere under the menu, with no button.
      // The spawning sits in the loop's update clause.
      for(Iterator added = menu.getChildrenByNameRecursively("add").iterator(); added.hasNext(); this.buildIsland(new SpawnEntry((XmlReader.Element)added.next()))) {
      }

   }

   /**
    * Clears the root and creates every overlay widget again, so their earlier state is lost.
    * Actors added later draw on top and receive touches first, so the login panel ends up above
    * everything.
    */
   private void layoutStage() {
      this.root.clear();
      BalanceCounter balance = new BalanceCounter();
      balance.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            StoreWindow.show(MainMenuScreen.this.stage, "main_menu");
         }
      });
      // Top-right corner with a 20-pixel margin: on a 1000-wide stage, a 100-wide counter sits at
      // x 880.
      balance.setPosition(this.stage.getWidth() - balance.getWidth() - 20.0F, this.stage.getHeight() - balance.getHeight() - 20.0F);
      this.root.addActor(balance);
      Iterator<PlayerButton> buttons = this.playerButtons.iterator();

      while(buttons.hasNext()) {
         PlayerButton button = buttons.next();
         this.root.addActor(button);
      }

      this.sidePanel = new CharEditorScreen(this.stage.getWidth() * 0.4F, this.stage.getHeight());
      // The character editor takes 40% of the width at the right edge: 400 wide at x 600 on a
      // 1000-wide stage.
      this.sidePanel.setPosition(this.stage.getWidth() - this.sidePanel.getWidth(), 0.0F);
      this.sidePanel.close();
      this.sidePanel.refreshName();
      this.root.addActor(this.sidePanel);
      this.root.addActor(this.menuList);
      this.footer = new MenuFooter(this.stage.getWidth(), this.stage.getHeight());
      this.root.addActor(this.footer);
      // The exit button appears only on desktop and only when the session controller allows
      // exiting.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop && GameController.sessionController.exitAllowed) {
         Button exitButton = new Button(UiIcons.xIcon);
         exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
               Gdx.app.exit();
            }
         });
         exitButton.setSize(20.0F, 20.0F);
         exitButton.setPosition(10.0F, this.stage.getHeight() - exitButton.getHeight() - 10.0F);
         this.root.addActor(exitButton);
      }

      this.storyPanel = new MainMenu();
      this.storyPanel.setSize(this.stage.getWidth(), this.stage.getHeight());
      this.root.addActor(this.storyPanel);
      this.playerPanel = new JoinByCodeDialog();
      this.playerPanel.setSize(this.stage.getWidth(), this.stage.getHeight());
      this.root.addActor(this.playerPanel);
      this.onlinePanel = new HostListScreen();
      this.onlinePanel.setSize(this.stage.getWidth(), this.stage.getHeight());
      this.root.addActor(this.onlinePanel);
      this.unauthDialog = new LoginPanel();
      this.unauthDialog.setSize(this.stage.getWidth(), this.stage.getHeight());
      this.root.addActor(this.unauthDialog);
   }

   /**
    * Runs each frame. Unauthorized shows the login panel, PurchaseRequired opens an "auth" store
    * window unless the last one is still visible, and any other state hides the login panel.
    */
   private void updateAuth() {
      BillingClient.State state = GameController.purchases.getState();
      if (state == BillingClient.State.Unauthorized) {
         if (!this.unauthDialog.isVisible()) {
            this.unauthDialog.show();
         }
      } else if (state == BillingClient.State.PurchaseRequired) {
         if (this.authDialog == null || !this.authDialog.isVisible()) {
            this.authDialog = StoreWindow.show(this.stage, "auth");
         }
      } else if (this.unauthDialog.isVisible()) {
         this.unauthDialog.hide();
      }

   }

   /**
    * A changed logger clock rebuilds the scene and overlays, then opens the settings menu in the
    * new footer.
    */
   private void checkRevision() {
      if (this.lastRevision != Logger.clock.now) {
         this.lastRevision = Logger.clock.now;
         this.rebuildMenu();
         this.layoutStage();
         this.footer.stats.show();
      }

   }

   // refreshes the online player slots once per second
   private void updatePlayers(float delta) {
      this.refreshTimer -= delta;
      // The timer resets to a flat second rather than carrying over the overshoot, so refreshes
      // are at least one second apart.
      if (!(this.refreshTimer > 0.0F)) {
         this.refreshTimer = 1.0F;
         int filled = 0;
         PlayerButton[] slots = this.playerSlots;
         int count = slots.length;

         // Every slot is first hidden and cleared, so a server that is no longer listed drops out.
         for(int i = 0; i < count; ++i) {
            PlayerButton slot = slots[i];
            if (slot == null) {
               continue;
            }
            slot.state = null;
            slot.setVisible(false);
            slot.island.active2 = false;
         }

         // Servers fill slots in list order; the loop ends at the first missing slot or once all
         // three are filled, so with five servers only the first three valid ones show.
         Iterator servers = this.statePool.getServers().iterator();

         while(servers.hasNext()) {
            DiscoveryClient.ServerEntry server = (DiscoveryClient.ServerEntry)servers.next();
            if (filled >= this.playerSlots.length) {
               return;
            }

            PlayerButton button = this.playerSlots[filled];
            if (button == null) {
               return;
            }

            // If applying a server's state throws, filled does not advance, and the next server
            // reuses this slot.
            try {
               button.setTitle(server.state.entityState.name);
               button.island.setSpriteState(server.state.mapState);
               button.island.setUnitState(server.state.entityState);
               button.island.setLayerState(server.state.chatState);
               button.state = server;
               button.setVisible(true);
               button.island.active2 = true;
               ++filled;
            } catch (Throwable e) {
               Logger.log.error("Invalid state", e);
            }
         }

      }
   }

   @Override
   public void pause() {
   }

   @Override
   public void resume() {
   }

   @Override
   public void resize(int width, int height) {
      // A new window size (full screen on or off) lays the menu out again for it; an open
      // settings menu stays open.
      this.stage.getViewport().update(width, height, true);
      // The background is the first actor on the stage; it is resized to the new world size.
      this.stage.getActors().first().setSize(this.stage.getWidth(), this.stage.getHeight());
      // Read before layoutStage, because layoutStage replaces the footer together with its
      // settings menu.
      boolean settingsOpen = this.footer.stats.isVisible();
      this.layoutStage();
      if (settingsOpen) {
         this.footer.stats.show();
      }
   }

   @Override
   public void hide() {
      // The screen stays kept while a game runs and show starts discovery again on return.
      this.statePool.stop();
      this.hidden = true;
   }

   @Override
   public Stage getStage() {
      return this.stage;
   }

   @Override
   public void show() {
      Logger.log.info("[MainMenuScreen] show");
      Gdx.input.setInputProcessor(this.stage);
      // The screen is pushed onto the screen manager, and server discovery starts here and stops
      // in hide and in dispose.
      GameController.screenManager.push(this);
      Sounds.stopMusic(true);
      this.statePool.start();
      // Back from a game, the Story progress counts the logbook entries claimed there.
      if (this.hidden) {
         this.rebuildMenu();
         this.layoutStage();
      }
   }

   @Override
   public void render(float delta) {
      this.updatePlayers(delta);
      // The zoom closes delta times 5 of the gap each frame: at delta 0.016, going from 1.1 toward
      // 0.5 moves it by 0.048, to 1.052.
      float targetZoom = this.sidePanel.isVisible() ? 0.5F : 1.1F;
      this.world.camera.zoom += (targetZoom - this.world.camera.zoom) * delta * 5.0F;
      this.world.update(delta);
      // A new settings revision is applied to the focus unit and retitles the player button and
      // tooltip; invalidating the hierarchy lets the table react to the changed widths.
      if (this.lastTime != GameController.sessionSettings.revision) {
         this.lastTime = GameController.sessionSettings.revision;
         if (this.playerEntry != null) {
            GameController.sessionSettings.apply(this.world.focusUnit);
            this.playerEntry.setTitle(this.world.focusUnit.getName());
         }
         this.root.invalidateHierarchy();
         this.menuList.setText(GameController.sessionSettings.getDisplayName());
      }

      // Billing state and a possible rebuild are handled before act and draw, so the frame draws
      // the current widgets.
      this.updateAuth();
      this.checkRevision();
      this.stage.act(delta);
      this.stage.draw();
      // Set again every frame, so the stage gets input back after other code installs a different
      // processor.
      Gdx.input.setInputProcessor(this.stage);
   }

   @Override
   public void onChange(HotReloader.Changes changes) {
      // Content changes hot-reload the current scene and then replace it through rebuildMenu. A
      // translation-only change rebuilds just the overlays, leaving the button titles as they
      // were.
      if (changes.gameChanged || changes.dnaChanged || changes.spritesChanged) {
         this.world.hotReload();
         this.rebuildMenu();
         this.layoutStage();
      } else if (changes.translationChanged) {
         this.layoutStage();
      }

   }

   @Override
   public void dispose() {
      // Stops discovery and rewinds sounds before disposing the scene and then the stage.
      this.statePool.stop();
      Sounds.rewindAll();
      this.world.dispose();
      this.stage.dispose();
   }

   /**
    * Button anchored above an island unit: act recomputes its width and screen position every
    * frame from the scene.
    */
   private class PlayerButton extends Button {
      private final GameObject island;
      /**
       * Server shown by a slot button; null for the other buttons and for empty slots.
       */
      public DiscoveryClient.ServerEntry state;
      private final float offsetY;
      private final Runnable onActivate;
      private final Label label;

      private PlayerButton(GameObject island, Drawable icon, String title, Color color, float offsetY, String map, Runnable onActivate) {
         super(UiIcons.buttonStyleMain);
         this.setColor(color);
         this.setHeight(60.0F);
         this.island = island;
         this.offsetY = offsetY;
         this.onActivate = onActivate;
         Image iconImage = new Image(icon);
         iconImage.setScaling(Scaling.contain);
         this.label = new Label(title, UiIcons.labelStyleLight);
         // Alignment 1 is libGDX's Align.center.
         this.label.setAlignment(1);
         this.add(iconImage).size(16.0F).spaceRight(10.0F);
         this.add(this.label);
         if (map != null) {
            this.row();
            Logbook logbook = new Logbook(new WorldConfig(map));
            // The claimed count is shown as at least 1, so 0 of 12 entries reads as 1 of 12.
            this.add(WidgetFactory.createStyledLabel(Logger.format("menu.Progress", Math.max(1, logbook.getClaimedCount()), logbook.size()), Align.LightSmall)).colspan(2).spaceTop(5.0F);
            this.setHeight(70.0F);
         }

         this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
               Sounds.playClick();
               // Clearing the checked state undoes the toggle a Button gets on click, so menu
               // buttons never stay checked.
               PlayerButton.this.setChecked(false);
               PlayerButton.this.onActivate.run();
            }
         });
      }

      /**
       * Runs the action like a click does but leaves the checked state alone; the scene tap
       * handler uses it.
       */
      public void activate() {
         Sounds.playClick();
         this.onActivate.run();
      }

      public void setTitle(String title) {
         this.label.setText(title);
      }

      @Override
      public void act(float delta) {
         super.act(delta);
         // A 100-wide label makes the button 160 wide, placed at the island's screen x minus 80 so
         // it stays centred.
         this.setWidth(this.label.getWidth() + 60.0F);
         Vector2 screenPos = MainMenuScreen.this.world.getUnitScreenPos(this.island, this.offsetY);
         this.setPosition(screenPos.x - this.getWidth() / 2.0F, screenPos.y);
      }
   }
}
