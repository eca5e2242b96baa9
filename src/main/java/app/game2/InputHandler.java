package app.game2;

import app.event.MoveEvent;
import app.game.GameController;
import app.hud.GameHud;
import game.action.Action;
import game.action.ClaimAction;
import game.action.FireAction;
import game.action.PathAction;
import game.entity.GameObject;
import game.util.ActionFlags;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Input handler.
 */
public class InputHandler {
  /**
   * Reused for every pick ray. Its x and z are the map coordinates passed on.
   */
  final Vector3 cursor = new Vector3();
  private final MoveEvent target = new MoveEvent();
  private final Vector2 screenPointer = new Vector2();
  public final EntityPicker picker = new EntityPicker();

  private boolean clickPending;

  /**
   * Selectable means valid with timers ready. The next filter takes valid entities with timers not
   * ready, and anyFilter takes any valid entity.
   */
  private final EntityPicker.Filter selectableFilter = new EntityPicker.Filter() {
    @Override public boolean accept(GameObject entity) {
      return GameObject.isValid(entity) && entity.definition.timers.isReady();
    }
  };
  private final EntityPicker.Filter unselectableFilter = new EntityPicker.Filter() {
    @Override public boolean accept(GameObject entity) {
      return GameObject.isValid(entity) && !entity.definition.timers.isReady();
    }
  };
  private final EntityPicker.Filter anyFilter = new EntityPicker.Filter() {
    @Override public boolean accept(GameObject entity) {
      return GameObject.isValid(entity);
    }
  };

  /**
   * Starts at construction time, so a release within 200 ms of creation counts as a context click.
   */
  private long lastTapTime = System.currentTimeMillis();

  /** Handles tapping on empty space or non-placeable objects */
  private void handleEmptyTap(boolean selectAnything) {
    if (GameController.ui == null) return;

    boolean anythingSelected = pickEntity(selectAnything ? anyFilter : unselectableFilter);
    // A move is sent only without the joy-pad, with nothing picked and no pending unit.
    // Coordinates are rounded, so 12.6 becomes 13.
    if (!GameController.sessionController.joyPad && !anythingSelected && GameController.pendingUnit == null) {
      // without the joy-pad, a tap sends a move to the tapped point
      GameController.hasPendingSync = true;
      target.x = Math.round(screenPointer.x);
      target.y = Math.round(screenPointer.y);
      target.id = GameController.selectedIndex;
      GameController.sessionConnection.send(20, target);
      GameController.moveCamera(target.x, target.y);
    }

    // Every empty tap closes the panel, hides the strip, clears the drag unit and resets the craft
    // grid, even after sending a move.
    GameController.ui.setPanel(GameHud.HudPanel.NONE);
    GameController.ui.inventoryStrip.setVisible(false);
    GameController.dragUnit = null;
    GameController.ui.craftGrid.reset();
  }

  public void onDrag(float x, float y) {
    if (GameController.world == null)
      return;

    if (GameController.selection.target != null)
      return;

    // pick with the y coordinate offset by 30 units
    GameController.world.getPickRay(x, y + 30.0F, cursor);

    // Each drag point is handled as a release at the ray's x and z.
    onTouchRelease(cursor.x, cursor.z);
  }

  public void onTouchRelease(float x, float y) {
    screenPointer.set(x, y);
    GameController.viewport.set(x, y);

    long newTapTime = System.currentTimeMillis();
    // Releases less than 200 ms apart form a context click. Gaps of 150 ms count, 200 ms do not.
    boolean contextClick = newTapTime - lastTapTime < 200;
    lastTapTime = newTapTime;

    var unit = GameController.selectedUnit;
    if (unit == null) {
      handleEmptyTap(contextClick);
      return;
    }

    if (contextClick) {
      var actions = Action.getActions(unit);
      if (actions.isEmpty()) {
        handleEmptyTap(true);
      } else {
        // A path action is handled as an empty tap instead of being executed.
        if (actions.get(0) instanceof PathAction) {
          handleEmptyTap(false);
        } else {
          actions.get(0).executeAt(x, y);
        }
        clickPending = false;
      }

    } else if (picker.hasEntityAt(screenPointer.x, screenPointer.y)) {
      // The tap is deferred. checkPendingTap resolves it after 200 ms unless a touch down or
      // context click clears the flag first.
      clickPending = true;

    } else {
      handleEmptyTap(false);
    }
  }

  /**
   * Handles tapping on empty space in the map while having a spell as selected unit
   */
  public void trySelectTile(float x, float y) {
    if (GameController.spawnUnit.getHeld() == null) return;
    var spell = GameController.spawnUnit.peek();
    if (spell == null) return;
    var me = spell.definition.ability;
    if (me == null) return;

    var tile = GameController.world.map.tileAt(x, y);
    if (tile == null) return;

    // The spell applies only when the target tile's cost equals the tapped tile's value.
    if (me.cost != tile.id) return;

    GameController.gameHud = new FireAction(spell);
    GameController.selectedUnit = GameController.spawnUnit;
  }

  /** DropZone2's long press on the world (screen coordinates): onTouchDown. Added by "hud". */
  public void longPress(float x, float y) {
    onTouchDown(x, y);
  }

  /** Handles touch down */
  public void onTouchDown(float x, float y) {
    // ignore if the world is not loaded
    if (GameController.world == null)
      return;

    if (GameController.selection.target != null)
      return;

    // pick with the y coordinate offset by 30 units
    GameController.world.getPickRay(x, y + 30.0F, cursor);
    GameController.selectedUnit = picker.pick(cursor.x, cursor.z, 1.0F, selectableFilter);
    clickPending = false;
  }

  /**
   * Selects the character under cursor and updates item grid data accordingly
   *
   * @return true if placing a placeable entity
   */
  public boolean pickEntity(EntityPicker.Filter filter) {
    // Cleared before every pick, so a previous fire action never survives a new selection.
    GameController.gameHud = null;

    GameController.selectedUnit = picker.pick(screenPointer.x, screenPointer.y, 1.0F, filter);
    if (GameController.selectedUnit == null) {
      if (GameController.spawnUnit != GameController.dragUnit) {
        GameController.dragUnit = null;
      }
      GameController.ui.clearSelection();
      // if no unit was selected try to perform the spell action
      trySelectTile(screenPointer.x, screenPointer.y);
      return false;
    }

    if (GameController.selectedUnit != GameController.dragUnit) {
      GameController.dragUnit = null;
    }

    if (GameController.selectedUnit != GameController.pendingUnit) {
      GameController.clearPendingUnit();
    }

    var entity = GameController.selectedUnit.definition;

    // Entities carrying this flag are claimed at once and deselected instead of staying selected.
    if (ActionFlags.hasFlag(entity.score, 16384)) {
      new ClaimAction(GameController.selectedUnit).execute();
      GameController.selectedUnit = null;
      return false;
    }

    // True only for a negative damageMin together with a positive tier.
    return entity.damageMin < 0 && entity.tier > 0;
  }

  public void beginPlacement() {
    picker.clear();
    GameController.selectedUnit = picker.pick(screenPointer.x, screenPointer.y, 1.0F, unselectableFilter);
  }

  /** Handles tap on empty space or non-placeable objects */
  public void checkPendingTap() {
    // Strictly more than 200 ms, matching the context-click window in onTouchRelease.
    if (clickPending && System.currentTimeMillis() > lastTapTime + 200) {
      clickPending = false;
      handleEmptyTap(false);
    }
  }

  /** Each frame with a selection (GameLoadingScreen): a selected object that is gone is deselected. */
  public void refresh() {
    GameObject selected = GameController.selectedUnit;
    if (selected != null && (!GameObject.isValid(selected) || selected.finished || !selected.active)) {
      GameController.selectedUnit = null;
    }
  }
}
