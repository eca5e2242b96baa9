/*
 * A sliding panel that shows an object's reading text on a paper background. The constructor
 * builds the paper image and a wrapping, centred label, and the panel starts hidden. layoutContent
 * sizes the label as a square whose side is 80% of the panel's height. showDescription fills the
 * label with the translation of "read." plus the object's definition name, then slides the panel
 * in. showPickup routes to showDescription.
 */
package app.hud;

import app.ui.hud.SlidingPanel;
import app.ui.hud.WidgetFactory;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import logging.Logger;

public class BookReaderWindow extends SlidingPanel {

    private final Table inner = new Table();
    private final Label titleLabel;

    public BookReaderWindow() {
        inner.pad(30);


        Image paperImage = new Image(UiIcons.skinPaper);
        paperImage.setFillParent(true);

        inner.addActor(paperImage);



        titleLabel = WidgetFactory.createLabel("");
        // 1 = centered
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);

        setVisible(false);
    }

    @Override
    protected void layoutContent(Table content) {
        // The page is a square tied to height only; for example, a panel 500 high gives a 400 by
        // 400 label.
        float pageSize = getHeight() * 0.8f;
        content.add(inner).grow();
        inner.add(titleLabel).size(pageSize);
    }

    public void showDescription(GameObject obj) {
        String description = Logger.translate("read." + obj.definition.name);
        titleLabel.setText(description);
        super.slideIn();
    }

    /** PickupAction: showDescription. */
    public void showPickup(GameObject obj) {
        showDescription(obj);
    }
}
