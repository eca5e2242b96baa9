/*
 * A modal overlay that describes one recipe and offers to craft it. showRecipe stores the
 * PathAction and its step, rebuilds the detail table, and shows the window; a second call with the
 * same step closes it instead. The details list the product, an optional translated description,
 * and each ingredient as held versus needed, counted from the spawn unit's children. A craft
 * button appears only when the craft time is positive. A click crafts when the coin ledger can
 * afford that amount and opens the store otherwise; crafting sends the move, records the world
 * time, saves, and closes.
 */
package app.hud;

import app.core2.RecipeOption;
import app.dna.DnaRegistry;
import app.game.GameController;
import app.game2.GameScene;
import app.ui.hud.WidgetFactory;
import game.action.PathAction;
import game.data.Unit;
import game.sprite.UiIcons;
import game.world.WorldState;
import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import store.ui.StoreWindow;
import logging.Logger;

public class RecipeWindow extends Group {

    private final Label titleLabel;
    private final Button craftButton;
    private final Table recipeTable;
    /**
     * activeRecipe is cleared on close and drives the open/close toggle, while pendingRecipe keeps
     * the last shown step for the craft button.
     */
    private RecipeOption activeRecipe;
    private RecipeOption pendingRecipe;
    private PathAction recipeSource;

    public RecipeWindow(float width, float height) {
        setSize(width, height);
        setVisible(false);

        Image dim = new Image(UiIcons.whiteIcon);
        dim.setColor(0, 0, 0, 0.5f);
        dim.setFillParent(true);
        // Clicking the dimmed backdrop closes the details.
        dim.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeDetails();
            }
        });
        addActor(dim);

        Image coinIcon = new Image(UiIcons.tokenIcon);
        titleLabel = new Label("", UiIcons.labelStyleLight);

        // Craft button
        craftButton = new Button(UiIcons.buttonStyleMain);
        craftButton.setColor(0.3f, 0.5f, 0.9f, 1f);
        craftButton.add(coinIcon).size(20).padRight(10);
        craftButton.add(titleLabel).expand();
        craftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Re-enabling the button keeps it clickable after every press.
                craftButton.setDisabled(false);
                // The craft time is both the amount checked against the coin ledger and the figure
                // shown on the button.
                if (GameController.coinLedger.canAfford(pendingRecipe.getCraftTime())) {
                    craft();
                } else {
                    StoreWindow.show(getStage(), "recipe_window");
                }
            }
        });

        // Recipe table (shared, rebuilt on showRecipe)
        recipeTable = new Table();
        recipeTable.setFillParent(true);
        addActor(recipeTable);
    }

    private void craft() {
        recipeSource.sendMove((byte) 1);
        // The recorded value is the world input state's total time, or 0 when the world or its
        // input state is missing.
        GameController.sessionController.lastCraft = getHeat();
        GameController.sessionController.save();
        closeDetails();
    }

    private float getHeat() {
        GameScene world = GameController.world;
        if (world == null) {
            return 0;
        }

        WorldState input = world.inputState;
        if (input == null) {
            return 0;
        }
        return input.totalTime;
    }

    private void buildRecipeDetails() {
        // Each rebuild clears the table; the single craft button is re-added to the new container
        // when the craft time is positive.
        recipeTable.clear();
        Unit product = pendingRecipe.product;

        // Container with dialog background
        Table container = new Table();
        container.pad(20);
        recipeTable.add(container);
        Image bg = new Image(UiIcons.skinDialog);
        bg.setFillParent(true);
        bg.setColor(WidgetFactory.LIGHT_BLUE);
        container.addActor(bg);

        // Product header
        Table productRow = new Table();
        container.add(productRow).expand().fill().padBottom(15);
        container.row();

        Image productIcon = new Image(GameController.localPlayer.getIcon(product));
        productIcon.getColor().set(product.events.color);
        productIcon.setScaling(Scaling.contain);
        productRow.add(productIcon).size(50).expand().padRight(10);
        productRow.add(new Label(Logger.translate("dna." + product.name), UiIcons.labelStyleLight)).expand();

        // Description
        String description = ("dna." + product.name) + ".Description";
        if (Logger.strings.contains(description)) {
            container.add(new Label(Logger.translate(description), UiIcons.labelStyleLight)).expand().padBottom(15);
            container.row();
        }

        // Ingredients table
        Table ingredientTable = new Table();
        container.add(ingredientTable).expand();

        // Player inventory counts
        Map<Short, Integer> playerItems = new HashMap<>();
        // Children are counted by definition id; for example, three children with id 7 give 7 → 3.
        for (game.entity.GameObject k : GameController.spawnUnit.getChildren()) {
            Integer qty = playerItems.get((short) k.definition.id);
            if (qty == null) qty = 0;
            playerItems.put((short) k.definition.id, qty + 1);
        }

        // Ingredient list: pairs of (quantity, id)
        for (int i = 0; i < pendingRecipe.recipe.ids.length - 1; i += 2) {
            short quantity = pendingRecipe.recipe.ids[i];
            short id = pendingRecipe.recipe.ids[i + 1];
            // The crafter's own id is left out of the ingredient list.
            if (id == pendingRecipe.crafter.id) continue;

            Integer playerHas = playerItems.get(id);
            int have = (playerHas == null) ? 0 : playerHas;
            Unit ingredient = DnaRegistry.getById(id);

            ingredientTable.add(new Image(UiIcons.getBaseIcon(ingredient))).expand().size(35).padRight(10);
            // A quantity of 0 or less is shown as needing 1.
            int needed = Math.max(quantity, 1);
            String name = Logger.translate("dna." + ingredient.name);
            Actor label = new Label(have + "/" + needed + " " + name, UiIcons.labelStyleLight);
            // Ingredients the unit holds too few of are tinted.
            if (have < needed) label.setColor(1, 0.75f, 0.65f, 1);
            ingredientTable.add(label).expand();
            ingredientTable.row().padBottom(4);
        }
        if (pendingRecipe.getCraftTime() > 0) {
            titleLabel.setText(Logger.format(pendingRecipe.getCraftTime()));
            container.row();
            container.add(craftButton).padTop(20).height(50).width(300);
        }
    }

    public void closeDetails() {
        activeRecipe = null;
        this.setVisible(false);
    }

    public void showRecipe(PathAction action) {
        // The step is compared by reference, so showing the same recipe again acts as a toggle.
        if (activeRecipe == action.step) {
            closeDetails();
            return;
        }
        this.recipeSource = action;
        this.activeRecipe = this.pendingRecipe = action.step;

        buildRecipeDetails();

        this.setVisible(true);
    }

    /** GameHud.applyPanel: closeDetails. */
    public void close() {
        closeDetails();
    }

    /** PathAction: showRecipe. */
    public void enqueue(PathAction action) {
        showRecipe(action);
    }
}
