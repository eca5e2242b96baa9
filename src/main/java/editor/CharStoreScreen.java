package editor;

import game.data.Unit;
import app.dna.DnaRegistry;
import app.hud.ListWindow;
import k1.InputEvent;
import m1.Button;
import m1.Image;
import m1.Label;
import m1.ScrollPane;
import m1.Table;
import m1.TextButton;
import n1.ClickListener;
import game.sprite.UiIcons;
import store.ui.StoreWindow;
import text.Logger;

import java.util.HashMap;
import java.util.Map;

public class CharStoreScreen extends ListWindow {

    private final Table body;
    private final Map<String, TextButton> categoryButtons = new HashMap<String, TextButton>();
    private String selectedCategory;

    private final Table charGrid;
    private final ScrollPane charScroll;

    public CharStoreScreen(float w, float h) {
        super(w, h);

        setTitle(Logger.text("editor.Title"));
        setBackgroundColor(0.2f, 0.2f, 0.2f);

        charGrid = new Table();
        charScroll = new ScrollPane(charGrid, UiIcons.scrollPaneStyle);
        charScroll.X1(false);
        charScroll.O1(false, true);
        charScroll.V1(true);
        charScroll.P1(true);
        charScroll.M1(false);

        body = new Table();
        body.p1(true);
        body.A1().O().p();

        addItems(body);

        // Picks the first listed category; with none, selectedCategory stays null and is still
        // passed to selectCategory.
        buildCategories();

        selectCategory(selectedCategory);
    }

    private void buildCategories() {
        Table categoryTabs = new Table();
        ScrollPane cats = new ScrollPane(categoryTabs);

        // Clearing both makes a rebuild start over instead of keeping old buttons.
        categoryButtons.clear();
        selectedCategory = null;
        for (final String category : DnaRegistry.listCategories()) {
            if (selectedCategory == null) {
                selectedCategory = category;
            }
            // A repeated category name keeps its first button and adds no second tab.
            if (!categoryButtons.containsKey(category)) {
                TextButton catButton = new TextButton(Logger.text("editor.Category." + category), UiIcons.buttonStyleAlt);
                catButton.w0(0.2f, 0.2f, 0.2f, 1);
                // The category string set here is read back as a String in the click handler and
                // in selectCategory.
                catButton.L0(category);
                catButton.B(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        String name = (String) event.c().a0();
                        selectCategory(name);
                    }
                });
                categoryTabs.q1(catButton).n(50);
                categoryButtons.put(category, catButton);
            }
        }

        Button creativeButton = new Button(UiIcons.buttonStyleMain);
        creativeButton.w0(0.2f, 0.2f, 0.2f, 1);
        creativeButton.M1(10);
        creativeButton.q1(new Image(UiIcons.premiumIcon)).E(30).M(10);
        creativeButton.q1(new Label(Logger.text("store.CreativeMode"), UiIcons.labelStyleLight));
        creativeButton.B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                StoreWindow.show(getStage(), "creative_banner");
            }
        });

        body.D();
        body.q1(cats).n(50).k().h().K(4).B();
        body.q1(charScroll).j().g();
    }

    public void selectCategory(String category) {
        for (final TextButton label : categoryButtons.values()) {
            // A null or unknown category makes every tab get false.
            label.d2(((String) label.a0()).equals(category));
        }

        charGrid.D();
        charGrid.K1().W1();
        charGrid.A1().O().p();

        int numPerRow = 4;
        int count = 0;
        // Four cards per row; a getViewWidth() of 400 gives 93 per card.
        float icnSize = getViewWidth() / numPerRow - 7;

        for (Unit character : DnaRegistry.getByCategory(category)) {
            charGrid.q1(new CharCard(character, icnSize)).E(icnSize);
            count++;
            // Ten cards give rows of 4, 4 and 2.
            if (count >= numPerRow) {
                charGrid.T1();
                count = 0;
            }
        }
    }

    public void show() {
        M0(true);
    }
}
