/*
 * Moves a hand-pointer image that guides the player toward the next logbook task. Each frame act()
 * checks Logbook.lastUpdated; on a change it resets its state and fetches the next task into
 * orders. updateTarget then copies the task's reaction into mode and picks either a UI actor
 * (target) or a world unit (selectedUnit), ranking units by distance to spawnUnit. Widgets pass
 * their buttons and slots through addCard, addSlot, attach and track, so the cursor can claim one
 * as its target when it fits the current mode. refreshTarget turns the choice into a stage
 * position and rotation, which act() eases toward with a small bob.
 */
package app.hud;

import app.game.GameController;
import app.core2.RecipeOption;
import app.logbook2.Logbook;
import app.logbook2.LogbookTask;
import entity.EntityPool.EntityFilter;
import game.action.Action;
import game.action.AttackAction;
import game.action.CraftAction;
import game.action.CrouchAction;
import game.action.FeedAction;
import game.action.GuardAction;
import game.action.HealAction;
import game.action.MoveAction;
import game.action.PathAction;
import game.action.RepairAction;
import game.data.Unit;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TargetCursor extends Image {
    /**
     * The current task. It stays null until act() first sees a version change. Of the three
     * filters, only sameTypeFilter checks it for null; the other two read it directly.
     */
    public LogbookTask orders;

    /**
     * The last seen Logbook.lastUpdated. A mismatch in act() triggers a reset and a new task
     * lookup.
     */
    public long lastVersion;
    /**
     * The stage-space point the cursor eases toward. placeTarget and updateTargetPosition write
     * it.
     */
    private final Vector2 targetPos = new Vector2();
    private float targetRotation;
    private float bobPhase;
    /**
     * Multiplies the sine bob in act(): 3 while pointing at a UI actor, 1 while tracking a unit.
     */
    private float moveSpeed;
    /**
     * Seconds left before updateTarget runs its unit search again. reset sets it to 0.2, and each
     * search sets it to 1.
     */
    private float retargetTimer;

    /**
     * The recipe whose product the task wants. Recipe cards and action buttons whose PathAction
     * product id matches it get claimed as the target.
     */
    public RecipeOption pendingLink;
    /**
     * The world unit updateTarget chose to point at. It is only followed while it differs from
     * GameController.selectedUnit.
     */
    public GameObject selectedUnit;
    /**
     * The unit whose recipes were searched in mode 1. In that mode, track() compares incoming
     * buttons' units against it rather than against selectedUnit.
     */
    public GameObject lastUnit;
    /**
     * The UI actor to point at. It is used for placement only when selectedUnit is null or equals
     * the game's current selection.
     */
    public Actor target;
    /**
     * Copied from orders.reaction on each update. The numeric cases in trySelectForMode and
     * updateTarget decide which buttons and units qualify.
     */
    public int mode;
    
    final Vector2 center = new Vector2();
    /**
     * A static scratch vector shared by every instance; placeTarget overwrites it with stage
     * coordinates.
     */
    static Vector2 tmpVector = new Vector2();
    
    /**
     * Accepts units that are active, have a definition and zero lifeState flags, and whose
     * definition the task lists.
     */
    private final EntityFilter<GameObject> selectableFilter = new EntityFilter<GameObject>() {
        @Override
        public boolean accept(GameObject unit) {
            if (!unit.active) {
                return false;
            }
            if (unit.definition == null) {
                return false;
            }
            if (unit.lifeState.flags != 0) {
                return false;
            }
            return TargetCursor.this.orders.hasDna(unit.definition);
        }
    };
    
    /**
     * The same checks as selectableFilter, plus lifeState.health must be exactly zero.
     */
    private final EntityFilter<GameObject> idleUnitFilter = new EntityFilter<GameObject>() {
        @Override
        public boolean accept(GameObject unit) {
            if (!unit.active) {
                return false;
            }
            if (unit.definition == null) {
                return false;
            }
            if (unit.lifeState.flags != 0) {
                return false;
            }
            return TargetCursor.this.orders.hasDna(unit.definition) && unit.lifeState.health == 0;
        }
    };
    
    /**
     * Accepts active, flag-free units whose definition id equals the task's highlightDna. It
     * returns false when orders is null.
     */
    private final EntityFilter<GameObject> sameTypeFilter = new EntityFilter<GameObject>() {
        @Override
        public boolean accept(GameObject unit) {
            if (!unit.active) {
                return false;
            }
            if (unit.definition == null) {
                return false;
            }
            if (unit.lifeState.flags != 0) {
                return false;
            }
            if (TargetCursor.this.orders == null) {
                return false;
            }
            return TargetCursor.this.orders.highlightDna == unit.definition.id;
        }
    };
    
    /**
     * Sorts units nearest-first by squared distance to spawnUnit. Squared distance gives the same
     * order without a square root.
     */
    private final Comparator<GameObject> distanceComparator = new Comparator<GameObject>() {
        @Override
        public int compare(GameObject first, GameObject second) {
            return Float.compare(GameController.spawnUnit.position.dst2(first.position), GameController.spawnUnit.position.dst2(second.position));
        }
    };

    /**
     * Starts hidden and ignores touches, so it never takes input from the widget it points at.
     */
    public TargetCursor() {
        super(UiIcons.handPointIcon);
        setSize(50, 50);
        setOrigin(25, 25);
        setTouchable(Touchable.disabled);

        setVisible(false);
    }

    /**
     * Centres the cursor horizontally over the actor and sets its y 15 units below the actor's top
     * edge, upright. For example, an actor whose lower-left corner is at stage (100,200), sized
     * 80x40, gives targetPos (100+40-25, 200+40-15) = (115, 225).
     */
    private void placeTarget() {
        Actor actor = this.target;
        if (actor == null) {
            return;
        }
        moveSpeed = 3;
        // localToStageCoordinates writes into the vector it is given, so afterwards tmpVector
        // holds the actor's lower-left corner in stage space.
        actor.localToStageCoordinates(tmpVector.set(0, 0));
        targetPos.x = tmpVector.x + actor.getWidth() / 2 - getWidth() / 2;
        targetPos.y = tmpVector.y + actor.getHeight() - 15;
        targetRotation = 0;
    }

    /**
     * Follows a world unit's label position. If the unit is not valid it returns early and
     * targetPos keeps its previous value.
     */
    private void updateTargetPosition() {
        if (!GameObject.isValid(selectedUnit)) {
            return;
        }

        moveSpeed = 1;

        Vector2 selectedPos = GameController.world.getUnitLabelPos(selectedUnit);
        targetPos.x = selectedPos.x - getWidth() / 2;
        targetPos.y = selectedPos.y;

        // The stage centre. An offset of more than 45% of the stage width or height from it counts
        // as near the edge.
        center.x = getStage().getWidth() / 2;
        center.y = getStage().getHeight() / 2;

        // Near the screen edge the cursor turns to point from the centre toward the unit
        boolean isOffScreen = Math.abs(targetPos.x - center.x) > getStage().getWidth() * 0.45f || Math.abs(targetPos.y - center.y) > getStage().getHeight() * 0.45f;
        // Near the edge, targetPos keeps the raw label point, which act() later clamps to the
        // stage. Rotation is the angle of the centre-to-unit offset plus 90; for a unit straight
        // right of centre, angleDeg is 0 and rotation is 90.
        if (isOffScreen) {
            selectedPos.x = targetPos.x - center.x;
            selectedPos.y = targetPos.y - center.y;
            targetRotation = selectedPos.angleDeg() + 90;
        } else {
            // On screen, the cursor sits 60 units above the label point and stays upright.
            targetPos.x = selectedPos.x - getWidth() / 2;
            targetPos.y = selectedPos.y + 60;
            targetRotation = 0;
        }
    }

    /**
     * Tracks selectedUnit when it is set and differs from the game's current selection, or when
     * there is no UI target; otherwise it points at target.
     */
    private void refreshTarget() {
        if ((this.selectedUnit != null && GameController.selectedUnit != this.selectedUnit) || target == null) {
            updateTargetPosition();
        } else {
            placeTarget();
        }
    }
    
    /**
     * Filters the world's units and sorts the matches by distance from spawnUnit. Returns null
     * when nothing matches.
     */
    private GameObject findNearest(EntityFilter<GameObject> filter) {
        List<GameObject> results = GameController.world.units.filter(filter);
        if (results == null || results.isEmpty()) {
            return null;
        }
        Collections.sort(results, distanceComparator);
        return results.get(0);
    }
    
    /**
     * If the primary filter finds nothing and highlightDna is positive, it falls back to the
     * nearest unit of the highlighted type.
     */
    private GameObject findNearestOrFallback(EntityFilter<GameObject> filter) {
        GameObject unit = findNearest(filter);
        if (unit == null && this.orders.highlightDna > 0) {
            unit = findNearest(sameTypeFilter);
        }
        return unit;
    }

    /**
     * Clears every choice and sets retargetTimer to 0.2. After a version change, act() sets the
     * timer back to 0 right after calling this.
     */
    public void reset() {
        selectedUnit = null;
        target = null;
        pendingLink = null;
        lastUnit = null;
        mode = 0;
        retargetTimer = 0.2f;
    }

    /**
     * Each matching branch hands setTarget the button whose action type fits the mode. In mode 1
     * the unit is compared with lastUnit; every other mode compares it with selectedUnit. A later
     * matching button replaces an earlier one, except in mode 14, where only the first MoveAction
     * is kept.
     */
    public void trySelectForMode(PowerUpButton button, GameObject unit) {
        if (this.lastUnit == unit && this.mode == 1) {
            Action action = button.powerUp;
            
            if (action instanceof CraftAction) {
                setTarget(button);
            }
            
            else if (action instanceof PathAction) {
                Unit productDef = ((PathAction) action).step.product;
                // A PathAction button qualifies only when its step product id equals the pending
                // recipe's product id.
                if (this.pendingLink != null && this.pendingLink.product.id == productDef.id) {
                    setTarget(button);
                }
            }
        }
        
        else if (this.selectedUnit == unit && this.mode == 13) {
            if (button.powerUp instanceof GuardAction) {
                setTarget(button);
            }
        }
        
        else if (this.selectedUnit == unit && this.mode == 15) {
            if (button.powerUp instanceof AttackAction) {
                setTarget(button);
            }
        }
        
        else if (this.selectedUnit == unit && this.mode == 12) {
            if (button.powerUp instanceof HealAction) {
                setTarget(button);
            } else if (button.powerUp instanceof RepairAction) {
                setTarget(button);
            }
        }
        
        else if (this.selectedUnit == unit && this.mode == 3) {
            if (button.powerUp instanceof RepairAction) {
                setTarget(button);
            }
        }
        
        else if (this.selectedUnit == unit && this.mode == 35) {
            if (button.powerUp instanceof CrouchAction) {
                setTarget(button);
            }
        }
        
        else if (this.selectedUnit == unit && this.mode == 14) {
            if (button.powerUp instanceof MoveAction) {
                if (target == null) {
                    setTarget(button);
                }
            }
        }
        
        else if (this.selectedUnit == unit && this.mode == 33) {
            if (button.powerUp instanceof FeedAction) {
                setTarget(button);
            }
        }
    }

    /**
     * Claims a collect slot only in mode 12, only while the task is highlighted, and only when the
     * task lists the slot item's definition. Slots without an item are ignored.
     */
    public void trySelectFromEvent(CollectWindow.CollectSlot slot) {
        if (this.mode != 12) {
            return;
        }
        if (this.orders == null) {
            return;
        }
        if (!this.orders.highlight) {
            return;
        }

        GameObject unit = slot.getItem();
        if (unit == null) {
            return;
        }

        if (!orders.hasDna(unit.definition)) {
            return;
        }

        setTarget(slot);
    }

    /**
     * Claims a recipe card whose step product id equals the pending recipe's product id.
     */
    public void trySelectOnAction(Button button, PathAction action) {
        if (pendingLink != null && pendingLink.product.id == action.step.product.id) {
            setTarget(button);
        }
    }

    /**
     * Claims an item slot in mode 13 when the task is highlighted and lists the unit's definition.
     * The unit must not be null, since its definition is read.
     */
    public void trySelectTarget(ItemSlot slot, GameObject unit) {
        if (this.mode != 13) {
            return;
        }
        if (orders == null) {
            return;
        }
        if (!orders.highlight) {
            return;
        }

        if (!orders.hasDna(unit.definition)) {
            return;
        }

        setTarget(slot);
    }

    /**
     * True only while a recipe is pending and its product id matches the action's step product id.
     */
    public boolean isLinkedTo(PathAction action) {
        if (this.pendingLink == null) {
            return false;
        }
        return this.pendingLink.product.id == action.step.product.id;
    }

    public void setTarget(Actor actor) {
        this.target = actor;
    }

    // ---- The names the registering widgets use.

    /** CraftWindow's recipe cards. */
    public void addCard(Button card, PathAction action) {
        trySelectOnAction(card, action);
    }

    /** CraftWindow: a card stays enabled while it is the linked recipe. */
    public boolean isAvailable(PathAction action) {
        return isLinkedTo(action);
    }

    /** CollectWindow's slots. */
    public void addSlot(CollectWindow.CollectSlot slot) {
        trySelectFromEvent(slot);
    }

    /** ItemSlot. */
    public void attach(ItemSlot slot, GameObject unit) {
        trySelectTarget(slot, unit);
    }

    /** ItemBar's action buttons. */
    public void track(PowerUpButton button, GameObject unit) {
        trySelectForMode(button, unit);
    }

    /**
     * Does nothing unless the task is highlighted. When any task is completed, that takes
     * priority: the cursor points at the minimap button while the log panel is closed, otherwise
     * at the panel's claim button if there is one. While the log panel is open, nothing is pointed
     * at.
     */
    public void updateTarget(float deltaTime, boolean forced) {
        if (orders != null && orders.highlight) {
            this.mode = orders.reaction;
        } else {
            return;
        }

        if (GameController.gameRunner.view.getCompletedCount() > 0) {
            if (false == GameController.ui.logPanel.isVisible()) {
                setTarget(GameController.ui.minimapButton);
                return;
            }

            Button powerButton = GameController.ui.logPanel.claimButton;
            if (powerButton != null) {
                setTarget(powerButton);
            }
            return;
        }

        if (GameController.ui.logPanel.isVisible()) {
            this.target = null;
            selectedUnit = null;
            return;
        }

        // Unit searches are throttled. Until the timer reaches zero or below, each call only
        // counts down. The forced flag does not bypass this, which is why act() zeroes the timer
        // before a forced update.
        if (retargetTimer > 0) {
            retargetTimer -= deltaTime;
            return;
        }

        retargetTimer = 1;

        // In these modes the cursor picks the nearest unit the task lists, using the
        // highlighted-type fallback.
        if (mode == 12 || mode == 35 || mode == 3 || mode == 33 || mode == 14) {
            GameObject bestTarget = findNearestOrFallback(selectableFilter);
            selectedUnit = bestTarget;
            return;
        }
        
        // In mode 15 only listed units with zero health are considered.
        if (mode == 15) {
            GameObject bestTarget = findNearestOrFallback(idleUnitFilter);
            selectedUnit = bestTarget;
            return;
        }
        
        // Stays true unless the mode-1 branch below recomputes it, and it gates the recipe search.
        boolean unitChanged = true;

        // With a highlighted type, the nearest unit of that type becomes both lastUnit and
        // selectedUnit. Otherwise spawnUnit becomes lastUnit, no unit is pointed at, and the craft
        // button is targeted unless the craft grid is already showing; the forced flag overrides
        // that check.
        if (mode == 1) {
            if (orders.highlightDna > 0) {
                GameObject eligibleUnit = findNearest(sameTypeFilter);
                lastUnit = eligibleUnit;
                unitChanged = selectedUnit != eligibleUnit;
                selectedUnit = eligibleUnit;
            } else {
                lastUnit = GameController.spawnUnit;
                unitChanged = selectedUnit != GameController.spawnUnit;
                selectedUnit = null;

                if (!GameController.ui.craftGrid.isVisible() || forced) {
                    setTarget(GameController.ui.craftButton);
                }
            }

            if (lastUnit == null) {
                return;
            }
            if (!unitChanged) {
                return;
            }

            // Picks the first recipe for lastUnit, from spawnUnit's children, whose product the
            // task lists. If none matches, pendingLink stays as it was.
            for (RecipeOption recipe : RecipeOption.listRecipesFor(lastUnit, GameController.spawnUnit.getChildren())) {
                if (orders.hasDna(recipe.product)) {
                    pendingLink = recipe;
                    break;
                }
            }
            return;
        }
        
        // Every remaining mode points at no unit, except where mode 13 picks one below.
        selectedUnit = null;
        
        if (mode == 13) {
            // When spawnUnit's children already contain the task's DNAs, the cursor points at the
            // inventory button while the inventory strip is hidden. Otherwise it picks the nearest
            // listed unit.
            if (GameController.spawnUnit.children.contains(orders.dnas)) {
                if (false == GameController.ui.inventoryStrip.isVisible()) {
                    setTarget(GameController.ui.inventoryButton);
                }
            } else {
                GameObject bestTarget = findNearestOrFallback(selectableFilter);
                selectedUnit = bestTarget;
            }
        }
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);

        if (GameController.world == null) {
            return;
        }

        Logbook orderSystem = GameController.gameRunner.view;
        // The cursor hides while objectives are off or the logbook is missing or empty. It also
        // hides while a selection target is active (checked next).
        if (!GameController.sessionController.objectives || orderSystem == null || orderSystem.isEmpty()) {
            setVisible(false);
            return;
        }

        if (GameController.selection.target != null) {
            setVisible(false);
            return;
        }

        // On a logbook change, everything resets, the next task for the current day count is
        // fetched, and the timer is zeroed so that the forced update searches at once.
        if (this.lastVersion != orderSystem.lastUpdated) {
            this.lastVersion = orderSystem.lastUpdated;
            reset();
            orders = orderSystem.findNextTask(GameController.world.inputState.dayCount);
            retargetTimer = 0;
            updateTarget(deltaTime, true);
        } else {
            updateTarget(deltaTime, false);
        }

        refreshTarget();

        // The phase advances 3 radians per second. Scaled by moveSpeed, the bob swings ±3 units
        // over a UI target and ±1 over a unit.
        float bobOffset = MathUtils.sin(bobPhase += deltaTime * 3) * moveSpeed;
        // The easing factor scales with frame time: each frame covers deltaTime*10 of the
        // remaining gap, about 17% at 60 fps. At 0.1 s per frame the factor reaches 1 and the
        // cursor jumps straight to the target.
        float lerpF = deltaTime * 10;

        float currentX = getX();
        float currentY = getY();
        float targetX = currentX + (this.targetPos.x - currentX) * lerpF;
        float targetY = currentY + (this.targetPos.y - currentY) * lerpF;

        // Clamping pins the cursor inside the stage, so an off-screen target holds it at the edge.
        // The bob is added after clamping, so it can push the cursor slightly past the edge.
        setPosition(MathUtils.clamp(targetX, 0, getStage().getWidth() - getWidth()), MathUtils.clamp(targetY, 0, getStage().getHeight() - getHeight()) + bobOffset);
        setRotation(getRotation() + (targetRotation - getRotation()) * lerpF);

        // Shown while there is a UI target, or while the tracked unit is not the game's current
        // selection.
        setVisible(target != null || (selectedUnit != null && selectedUnit != GameController.selectedUnit));
    }
}
