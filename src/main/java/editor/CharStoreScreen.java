/*
 * Shows the character palette: a row of category tabs over a scrolling grid of CharCards.
 * buildCategories makes one tab per distinct name from DnaRegistry.listCategories and remembers
 * the first as the selection. The constructor then passes that selection to selectCategory, which
 * marks the matching tab checked and refills the grid four cards per row. Each tab stores its
 * category as its user object, and its click reads it back to call selectCategory.
 */
package editor;

import game.data.Unit;
import app.dna.DnaRegistry;
import app.hud.ListWindow;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.sprite.UiIcons;
import store.ui.StoreWindow;
import logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class CharStoreScreen extends ListWindow {

    private final Table body;
    private final Map<String, TextButton> categoryButtons = new HashMap<String, TextButton>();
    /**
     * Starts as the first listed category; stays null if the registry lists none.
     */
    private String selectedCategory;

    private final Table charGrid;
    private final ScrollPane charScroll;

    public CharStoreScreen(float w, float h) {
        super(w, h);

        setTitle(Logger.text("editor.Title"));
        setBackgroundColor(0.2f, 0.2f, 0.2f);

        charGrid = new Table();
        charScroll = new ScrollPane(charGrid, UiIcons.scrollPaneStyle);
        charScroll.setSmoothScrolling(false);
        // Allows overscroll only vertically and keeps the scroll bars visible and touchable at all
        // times.
        charScroll.setOverscroll(false, true);
        charScroll.setScrollbarsVisible(true);
        charScroll.setScrollBarTouch(true);
        charScroll.setFadeScrollBars(false);

        body = new Table();
        body.setFillParent(true);
        body.defaults().top().left();

        addItems(body);

        buildCategories();

        // Must follow buildCategories, which sets selectedCategory and creates the tabs this call
        // checks.
        selectCategory(selectedCategory);
    }

    private void buildCategories() {
        Table categoryTabs = new Table();
        ScrollPane cats = new ScrollPane(categoryTabs);

        categoryButtons.clear();
        selectedCategory = null;
        for (final String category : DnaRegistry.listCategories()) {
            if (selectedCategory == null) {
                selectedCategory = category;
            }
            // A category listed twice gets only one tab.
            if (!categoryButtons.containsKey(category)) {
                TextButton catButton = new TextButton(Logger.text("editor.Category." + category), UiIcons.buttonStyleAlt);
                catButton.setColor(0.2f, 0.2f, 0.2f, 1);
                catButton.setUserObject(category);
                catButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        String name = (String) event.getListenerActor().getUserObject();
                        selectCategory(name);
                    }
                });
                categoryTabs.add(catButton).height(50);
                categoryButtons.put(category, catButton);
            }
        }

        Button creativeButton = new Button(UiIcons.buttonStyleMain);
        creativeButton.setColor(0.2f, 0.2f, 0.2f, 1);
        creativeButton.pad(10);
        creativeButton.add(new Image(UiIcons.premiumIcon)).size(30).spaceRight(10);
        creativeButton.add(new Label(Logger.text("store.CreativeMode"), UiIcons.labelStyleLight));
        creativeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                StoreWindow.show(getStage(), "creative_banner");
            }
        });

        // body is cleared first, so calling this again does not stack a second tab strip and grid.
        body.clear();
        body.add(cats).height(50).fillX().expandX().spaceBottom(4).row();
        body.add(charScroll).fill().expand();
    }

    public void selectCategory(String category) {
        for (final TextButton label : categoryButtons.values()) {
            // Compares each tab's user object with the category, so a null category leaves every
            // tab unchecked.
            label.setChecked(((String) label.getUserObject()).equals(category));
        }

        // The grid is emptied and rebuilt on each call; cards from the previous category are
        // discarded.
        charGrid.clear();
        charGrid.left().top();
        charGrid.defaults().top().left();

        int numPerRow = 4;
        int count = 0;
        // Four cards share the view width with 7 pixels taken off each; a 400-wide view gives
        // 400/4 - 7 = 93.
        float icnSize = getViewWidth() / numPerRow - 7;

        for (Unit character : DnaRegistry.getByCategory(category)) {
            charGrid.add(new CharCard(character, icnSize)).size(icnSize);
            count++;
            // After the fourth card, count resets and a new row starts, so 10 cards make rows of
            // 4, 4 and 2.
            if (count >= numPerRow) {
                charGrid.row();
                count = 0;
            }
        }
    }

    public void show() {
        setVisible(true);
    }

    /** Opens the palette (GameHud's EDITOR panel). */
    public void open() {
        show();
    }
}
