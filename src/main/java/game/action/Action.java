/*
 * Builds the list of actions a player can take on a game object, and defines the base that every
 * concrete action extends. getActions reads flag bits from the object's definition and adds one
 * action per set bit. It returns early for the player's own spawn, for a slot match and for an
 * object being modified. getPathActions gives recipe options for a dragged object, one per
 * product. Each subclass supplies perform and getSprite. Callers run an action through execute or
 * executeAt, which flag a pending sync when needed and then call perform.
 */
package game.action;

import app.core2.RecipeOption;
import app.event.ActEvent;
import app.game.GameController;
import com.badlogic.gdx.graphics.Color;
import game.data.Unit;
import game.entity.GameObject;
import game.util.ActionFlags;
import game.util.TargetGroups;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public abstract class Action {

    /**
     * Orders recipe options by the product's remaining cooldown, smallest first, and breaks ties
     * by product name. For example, cooldowns 3 and 5 put the 3 first, and only the sign of the
     * difference is returned.
     */
    private static final Comparator<RecipeOption> priorityOrder = new Comparator<>(){
        @Override
        public int compare(RecipeOption first, RecipeOption second){
            Unit a = first.product;
            Unit b = second.product;
            int timerDiff = a.cooldownLeft - b.cooldownLeft;
            if(timerDiff > 0) return 1;
            if(timerDiff < 0) return -1;
            return a.name.compareTo(b.name);
        }
    };

    // The flag bits of the unit's definition decide which actions are offered.
    public static List<Action> getActions(GameObject unit){
        // When no spawn unit exists or no object is given, callers get an empty list rather than
        // null.
        List<Action> actions = new ArrayList<>();
        GameObject spawn = GameController.spawnUnit;
        if(spawn == null) return actions;
        if(unit == null) return actions;
        // The player's own spawn gets only the HUD entry, which is itself an Action, and nothing
        // else.
        if(unit.id == spawn.id){
            if(GameController.gameHud != null){
                actions.add(GameController.gameHud);
            }
            return actions;
        }
        Unit unitDef = unit.dnaState.dna;
        if(unitDef == null) return actions;
        // The definition's score field holds the bits tested below, one bit per action kind.
        int flags = unitDef.score;
        // A slot match and an object being modified both short-circuit, so the list then holds
        // exactly one entry.
        if(spawn.slotState.matchesSlot(unit.id)){
            actions.add(new SleepAction(unit));
            return actions;
        }
        if(spawn.charState.modifying == unit.id){
            actions.add(new CancelAction(unit));
            return actions;
        }
        // Bit 1 with a positive move ratio offers recipes. Zero, one or two options become
        // separate path actions. Three or more collapse into a single craft action.
        if(((flags & 1) == 1) && (unit.getMoveRatio() > 0f)){
            List<RecipeOption> recipes = RecipeOption.listRecipesFor(unit, spawn.getChildren());
            if(recipes.size() <= 2){
                for(RecipeOption step : recipes){
                    actions.add(new PathAction(unit, step));
                }
            }else{
                actions.add(new CraftAction(unit));
            }
        }
        // While this object is being dragged, only the recipe actions above are offered.
        if(GameController.dragUnit == unit) return actions;
        if(((flags & 2) == 2)){
            actions.add(new HealAction(unit));
        }
        int spawnTick = unitDef.spawnCount;
        // A negative spawnCount adds a dismount action and carries that value into its packet.
        if(spawnTick < 0){
            actions.add(new DismountAction(unit, spawnTick));
        }
        if(((flags & 8) == 8)){
            actions.add(new RepairAction(unit));
        }
        if(((flags & 0x8000) == 0x8000)){
            actions.add(new PickupAction(unit));
        }
        // Feeding also needs FeedAction.canFeed, so the bit alone is not enough.
        if(((flags & 0x2000) == 0x2000) && FeedAction.canFeed()){
            actions.add(new FeedAction(unit));
        }
        if(((flags & 0x200) == 0x200)){
            actions.add(new CrouchAction(unit));
        }
        // Waiting is hidden when the object's slot kind is 2.
        if(((flags & 0x400) == 0x400) && (unit.slotState.kind != 2)){
            actions.add(new WaitAction(unit));
        }
        if(((flags & 0x800) == 0x800)){
            actions.add(new SleepAction(unit));
        }
        if(((flags & 0x1000) == 0x1000)){
            actions.add(new FlyAction(unit));
        }
        if(((flags & 0x4) == 0x4)){
            actions.add(new ChopAction(unit));
        }
        if(((flags & 0x10) == 0x10)){
            actions.add(new PlaceAction(unit));
        }
        if(((flags & 0x80) == 0x80)){
            actions.add(new SelectAction(unit));
        }
        if(((flags & 0x40) == 0x40)){
            actions.add(new RenameAction(unit));
        }
        if(((flags & 0x4000) == 0x4000)){
            actions.add(new ClaimAction(unit));
        }
        if(((flags & 0x10000) == 0x10000)){
            actions.add(new ResetAction(unit));
        }
        // Bit 32 replaces all combat targets with one guard action. Without it, addCombatActions
        // appends move and attack entries.
        if(ActionFlags.hasFlag(unitDef.score, 32)){
            actions.add(new GuardAction(unit));
        }else{
            addCombatActions(spawn, unit, actions);
        }
        return actions;
    }

    /**
     * Returns options only for the object currently being dragged whose definition has bit 1.
     * Every other case gives an empty list.
     */
    public static List<Action> getPathActions(GameObject unit){
        List<Action> actions = new ArrayList<>();
        GameObject spawn = GameController.spawnUnit;
        if(spawn == null) return actions;
        if(unit == null) return actions;
        if(GameController.dragUnit != unit) return actions;
        if((unit.dnaState.dna.score & 1) != 1) return actions;
        List<RecipeOption> recipes = RecipeOption.listRecipesFor(unit, spawn.getChildren());
        // Keep the option with the highest count for each product.
        Map<Unit, RecipeOption> unique = new HashMap<>();
        for(RecipeOption step : recipes){
            // Each product keeps its option with the largest count. When counts are equal, the
            // option seen first stays, because the test is strictly less-than.
            RecipeOption current = unique.get(step.product);
            if(current == null){
                unique.put(step.product, step);
            }else if(current.count < step.count){
                unique.put(step.product, step);
            }
        }
        List<RecipeOption> sorted = new ArrayList<>(unique.values());
        // After deduplication, priorityOrder puts the product with the least cooldown first.
        Collections.sort(sorted, priorityOrder);
        for(RecipeOption step : sorted){
            actions.add(new PathAction(unit, step));
        }
        return actions;
    }

    /**
     * Adds up to four entries, in this order: the first child as a target, the first attack
     * candidate, the best signed move, and a move toward the spawn.
     */
    private static void addCombatActions(GameObject spawn, GameObject unit, List<Action> actions){
        GameObject firstChild = spawn.getFirstChild();
        if(firstChild != null && firstChild.canTarget(unit)){
            actions.add(new MoveAction(unit, firstChild, 0));
        }
        List<GameObject> children = spawn.getChildren();
        List<Action> priority = new ArrayList<>();
        List<MoveAction> positive = new ArrayList<>();
        List<MoveAction> negative = new ArrayList<>();
        for(GameObject child : children){
            // Children that are the first child, or that share its definition, are skipped because
            // the first child was already considered above.
            if(child == firstChild) continue;
            if((firstChild != null) && (child.definition == firstChild.definition)) continue;
            // A child with flag 256 whose include groups match the object's spawnTick mask becomes
            // an attack candidate. It skips the targeting check.
            if(ActionFlags.hasFlag(child.definition.score, 256) && TargetGroups.matchesMask(unit.definition.spawnTick, child.definition.includeGroups)){
                priority.add(new AttackAction(unit, child));
                continue;
            }
            if(!child.canTarget(unit)) continue;
            // The absolute damageMin is the sort priority, and its sign picks the list, with zero
            // going to negative. For example, damageMin -7 gives priority 7 in the negative list.
            int damage = Math.abs(child.definition.damageMin);
            if(child.definition.damageMin > 0){
                positive.add(new MoveAction(unit, child, damage));
            }else{
                negative.add(new MoveAction(unit, child, damage));
            }
        }
        // MoveAction sorts by descending priority, so index 0 holds the largest absolute damage.
        Collections.sort(negative);
        Collections.sort(positive);
        if(!priority.isEmpty()){
            actions.add(priority.get(0));
        }
        // Spawn-to-object distance is checked against the object's definition width. Only the
        // positive branch uses the result.
        boolean inRange = spawn.position.dst(unit.position) < unit.definition.width;
        // If spawnTick matches mask 1, the best positive move needs range and the spawn move needs
        // a positive spawn damageMin. Otherwise, the best negative move and the spawn move need
        // only targeting.
        if(TargetGroups.matchesMask(unit.definition.spawnTick, 1)){
            if(inRange && !positive.isEmpty()){
                actions.add(positive.get(0));
            }
            if((spawn.definition.damageMin > 0) && spawn.canTarget(unit)){
                actions.add(new MoveAction(unit, spawn, 0));
            }
        }else{
            if(!negative.isEmpty()){
                actions.add(negative.get(0));
            }
            if(spawn.canTarget(unit)){
                actions.add(new MoveAction(unit, spawn, 0));
            }
        }
    }

    /**
     * sendAction reuses this one packet on every call, so its fields keep the last values sent.
     */
    protected final ActEvent packet = new ActEvent();

    /**
     * Defaults to true. Several subclasses that send flag actions override it to false.
     */
    public boolean isCancellable(){
        return true;
    }

    protected final GameObject unit;
    /**
     * MoveAction and PathAction set this to true when constructed.
     */
    public boolean started;

    protected Action(GameObject unit){
        this.unit = unit;
    }

    /**
     * Sends message 21. In subclasses the action code equals the definition bit that offered the
     * action, for example 0x4 for chop and 0x10000 for reset.
     */
    protected void sendAction(int action, int target){
        ActEvent packet = this.packet;
        packet.id = GameController.selectedIndex;
        packet.action = action;
        packet.targetId = target;
        GameController.sessionConnection.send(21, packet);
    }

    /**
     * Defaults to zero. ResetAction returns its cost here.
     */
    public float getWeight(){
        return 0f;
    }

    /**
     * Acts at the object's own position. A pending sync is flagged first if the spawn is not near
     * the object.
     */
    public void execute(){
        GameObject unit1 = unit;
        if(unit1 == null) return;
        if(!GameController.spawnUnit.isNear(unit1)){
            GameController.hasPendingSync = true;
        }
        perform(unit.getPosX(), unit.getPosY());
    }

    /**
     * Acts at a chosen point. A pending sync is flagged when spawn.isWithin rejects that point.
     */
    public void executeAt(float x, float y){
        if(!GameController.spawnUnit.isWithin(x, y)){
            GameController.hasPendingSync = true;
        }
        perform(x, y);
    }

    /**
     * White unless a subclass overrides it. PathAction returns its product's event color.
     */
    public Color getCursorType(){
        return Color.WHITE;
    }

    protected abstract void perform(float x, float y);

    public abstract Drawable getSprite();
}
