/*
 * Builds the recipe options open to a selected object. It counts the valid items in a container
 * plus the selected one, walks every slot of every tracked unit definition, and works out how many
 * times each slot's (amount, unit id) pairs can be met from those counts. A slot becomes an option
 * when it names the selected unit, or, when the selected object is the spawn unit, whenever none
 * of its ingredients is marked fixed. getCraftTime then gives each option a time.
 */
package app.core2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dna.DnaRegistry;
import app.game.GameController;
import logging.Logger;
import game.data.Unit;
import game.data.WeightedSlot;
import game.entity.GameObject;
import game.util.ActionFlags;

/**
 * Represents a possible recipe action for an object.
 */
public class RecipeOption {
    public final Unit product;
    public final WeightedSlot recipe;
    /**
     * Times the slot can be made from the counted items: 0 when an ingredient is missing or short,
     * and left at -1 for a slot with no pairs.
     */
    public final int count;
    /**
     * Index of the recipe within product.slots.
     */
    public final int slot;
    public final boolean consumes;
    public final boolean keepsInput;
    public final Unit crafter;

    public RecipeOption(Unit product, WeightedSlot recipe, int count, int slot, boolean consumes, boolean keepsInput, Unit crafter) {
        this.product = product;
        this.recipe = recipe;
        this.count = count;
        this.slot = slot;
        this.consumes = consumes;
        this.keepsInput = keepsInput;
        this.crafter = crafter;
    }

    /**
     * Collect recipe options involving the selected item, counting items in the container slots.
     * Returns an empty list if containerSlots is null or the selected item is invalid.
     */
    public static ArrayList<RecipeOption> listRecipesFor(GameObject selected, List<GameObject> containerSlots) {
        ArrayList<RecipeOption> results = new ArrayList<>();

        // This check runs before selected is validated, so a null container returns an empty list
        // whatever selected is.
        if (containerSlots == null) {
            Logger.log.warn("Empty container when crafting with " + selected);
            return results;
        }

        if (!GameObject.isValid(selected)) {
            Logger.log.warn("getAllRecipesFrom - crafter is invalid");
            return results;
        }

        // Build counts of items in inventory (including selected)
        Map<Unit, Integer> itemCounts = new HashMap<Unit, Integer>();
        int containerSlotsSize = containerSlots.size();
        for (int i = 0; i < containerSlotsSize; i++) {
            GameObject item = containerSlots.get(i);
            if (!GameObject.isValid(item)) {
                continue;
            }
            Integer count = itemCounts.get(item.definition);
            itemCounts.put(item.definition, count == null ? 1 : count + 1);
        }
        // The selected object is counted once more even if it also sits in containerSlots, so two
        // copies there give a count of 3.
        Integer selectedExisting = itemCounts.get(selected.definition);
        itemCounts.put(selected.definition, selectedExisting == null ? 1 : selectedExisting + 1);

        // Find all recipes and how often they can be made with current inventory
        Unit[] all = DnaRegistry.getTracked().toArray(new Unit[0]);
        Unit alldna;
        WeightedSlot slot;
        int neededCount;
        boolean requiresSelected;
        boolean usesSelected;
        boolean hasZeroCost;
        boolean selectedRequiresKeep;
        boolean requiresFixed;
        for (int i = 0; i < all.length; i++) {
            alldna = all[i];
            for (int j = 0; j < alldna.slots.length; j++) {
                slot = alldna.slots[j];
                // -1 means no limit yet; each positive amount lowers it to the smallest itemNum /
                // n, e.g. 7 of A needing 2 gives 3 and 4 of B needing 1 gives 4, so the slot can
                // be made 3 times.
                neededCount = -1;
                requiresSelected = false;
                usesSelected = false;
                hasZeroCost = false;
                requiresFixed = false;

                // ids holds pairs of (amount, unit id)
                for (int k = 0; k < slot.ids.length - 1; k += 2) {
                    short n = slot.ids[k];
                    short unitId = slot.ids[k + 1];
                    if (unitId == selected.definition.id) {
                        requiresSelected = n > 0;
                        usesSelected = true;
                    }
                    Unit unit = DnaRegistry.getById(unitId);
                    // Bit 0 of score marks a fixed ingredient, which keeps the slot out of the
                    // spawn-unit branch.
                    if ((unit.score & 1) == 1) {
                        requiresFixed = true;
                    }

                    // Check if we have enough of this compound
                    if (itemCounts.containsKey(unit)) {
                        int itemNum = itemCounts.get(unit);
                        if (itemNum >= n) {
                            // Calculate how many times we can make this recipe
                            if (n > 0) {
                                int amount = itemNum / n;
                                if (amount < neededCount || neededCount == -1) {
                                    neededCount = amount;
                                }
                            } else if (neededCount == -1) {
                                // Zero-cost ingredient
                                hasZeroCost = true;
                            }
                            // Skipping the reset below keeps a satisfied ingredient from zeroing
                            // the count.
                            continue;
                        }
                        if (n <= 0) {
                            continue;
                        }
                    }
                    // Missing or insufficient ingredient
                    neededCount = 0;
                }

                // A slot whose present ingredients all have zero amount can be made once.
                if (neededCount == -1 && hasZeroCost) {
                    neededCount = 1;
                }

                // add spawn unit usage
                if (selected == GameController.spawnUnit && !requiresFixed) {
                    // With the spawn unit selected, the input is kept when the product has flag 32
                    // or 2 or a nonzero spawnCount; consumes is the inverse and keepsInput is
                    // always false.
                    selectedRequiresKeep = ActionFlags.hasFlag(alldna.score, 32) ||
                        ActionFlags.hasFlag(alldna.score, 2) ||
                        alldna.spawnCount != 0;

                    results.add(new RecipeOption(alldna, slot, neededCount, j, !selectedRequiresKeep, false, selected.definition));
                } else if (usesSelected) {
                    // Both consumes and keepsInput take requiresSelected, which reflects the last
                    // pair naming the selected unit.
                    results.add(new RecipeOption(alldna, slot, neededCount, j, requiresSelected, requiresSelected, selected.definition));
                }
            }
        }

        return results;
    }

    /**
     * Returns the effective craft time for this recipe.
     */
    public float getCraftTime() {
        // A positive slot weight overrides the product's actionCount; weight 0 with actionCount 4
        // gives 4.
        if (recipe.weight > 0) {
            return recipe.weight;
        }
        return product.actionCount;
    }
}
