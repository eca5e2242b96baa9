/*
 * A table with two tinted white images behind its content: a backdrop that fills the table and a
 * highlight sized by hand. The highlight does not fill its parent, so only setHighlightWidth gives
 * it the table's height and a fraction of its width. The content table sits in the single cell.
 * setProgress and setBarVisible just forward to the highlight and backdrop methods.
 */
package app.ui.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import game.sprite.UiIcons;

/** Table with background color and additional highlight on top. */
public class LayeredFrame extends Table {
    private final Image backdrop;
    private final Image highlight;
    private final Table content;

    public LayeredFrame(Color back, Color top) {
        backdrop = new Image(UiIcons.whiteIcon);
        backdrop.setColor(back);
        backdrop.setFillParent(true);

        highlight = new Image(UiIcons.whiteIcon);
        highlight.setColor(top);
        // Both images are added as plain actors, outside the table layout, with backdrop first so
        // the highlight draws over it.
        addActor(backdrop);
        addActor(highlight);

        content = new Table();
        add(content).expandX().fillX();
    }

    public Table getContentGroup() {
        return content;
    }

    /** Size is in percentage units from 0 to 1. */
    public void setHighlightWidth(float size) {
        // Uses the table's current size, so call it after layout. For example, 0.25 on a 200×20
        // frame gives a 50×20 highlight. The size is not clamped.
        highlight.setSize(size * getWidth(), getHeight());
    }

    public void setBackdropVisible(boolean visible) {
        backdrop.setVisible(visible);
        // Hides only the two background images. The content table stays visible.
        highlight.setVisible(visible);
    }

    /** UnitInfoPanel's bars: setHighlightWidth. */
    public void setProgress(float size) {
        setHighlightWidth(size);
    }

    /** UnitInfoPanel's bars: setBackdropVisible. */
    public void setBarVisible(boolean visible) {
        setBackdropVisible(visible);
    }
}
