/*
 * Builds one horizontal row for a logbook task. The row holds a check icon for completion, a
 * translated action verb, a progress count, and the icon and display name of the task's first dna.
 * The verb comes from ActionCodes for the task's reaction code. Codes 14 and 1 are relabelled
 * according to properties of the target unit.
 */
package app.logbook;

import app.dna.DnaRegistry;
import app.game.GameController;
import app.logbook2.LogbookTask;
import app.ui.hud.WidgetFactory;
import game.sprite.UiIcons;
import game.util.ActionCodes;
import game.util.ActionFlags;
import game.util.TargetGroups;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import logging.Logger;
import game.data.Unit;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TaskRow extends Table {
  public TaskRow(LogbookTask task) {
    defaults().expand();
    Image checkIcon = new Image(task.isCompleted() ? UiIcons.checkOnIcon : UiIcons.checkOffIcon);
    add(checkIcon).minWidth(20).padRight(10);
    // Only the first dna is shown, and the task must have at least one.
    Unit unit = DnaRegistry.getById(task.dnas[0]);
    byte id = task.reaction;
    String name = ActionCodes.actionName(id);
    // actions 14 and 1 get a label that depends on the target
    if (id == 14) {
      // Code 14 becomes KILL when spawnTick matches mask 8192, otherwise HUNT for tier above 0 and
      // BREAK for tier 0. Each label is translated as "action.<name>".
      if (TargetGroups.matchesMask(unit.spawnTick, 8192)) {
        name = "KILL";
      } else name = unit.tier > 0 ? "HUNT" : "BREAK";
    } else if (id == 1 && !ActionFlags.hasFlag(unit.score, 2) && unit.tier == 0) {
      name = "BUILD";
    }
    add(WidgetFactory.createSmallLabel(Logger.translate("action." + name)))
            .padRight(10);
    // Multi-step tasks show completed/steps, for example 2/5. Single-step tasks show 1, except
    // reaction 15, which shows no count.
    if (task.steps > 1) {
      add(WidgetFactory.createSmallLabel(
              String.valueOf(task.completed + "/" + task.steps))).padRight(10);
    } else if (task.reaction != 15) {
      add(WidgetFactory.createSmallLabel("1")).padRight(10);
    }

    Drawable icon = GameController.localPlayer.getIconFor(unit);
    add(new Image(icon)).minWidth(20).padRight(10);
    add(WidgetFactory.createSmallLabel(DnaRegistry.getDisplayName(unit.id)));
  }
}
