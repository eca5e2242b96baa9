/*
 * Equipment window that lays out five 75-pixel EquipSlotButtons, each with its own slot mask and
 * placeholder icon, in a table shaped by the row() calls. Tapping, close, refresh and resetPanel
 * all just hide it, while toggle() first leaves the craft panel and closes the log panel before
 * flipping visibility.
 */
package ui.equip;

import app.game.GameController;
import app.hud.GameHud;
import app.hud.ListWindow;
import app.ui.hud.WidgetFactory;
import logging.Logger;
import game.sprite.UiIcons;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class EquipWindow extends ListWindow {

    public EquipWindow(float width, float height) {
        super(width, height);

        setTitle(Logger.text("hud.Equip"));

        // background
        setColor(UiIcons.backgroundColor);

        // equip buttons
        final Table equipTable = new Table();
        // The table fills the window so the slots lay out over its whole area.
        equipTable.setFillParent(true);

        // Layout: 0xff sits alone on the first row, 0xfe and 0xfc share the second, and 0xfd and
        // 0xfb each take a row of their own.
        equipTable.add(new EquipSlotButton((byte) 0xff, UiIcons.equipIcons[0], 75)).size(75).row();
        equipTable.add(new EquipSlotButton((byte) 0xfe, UiIcons.equipIcons[1], 75)).size(75);
        equipTable.add(new EquipSlotButton((byte) 0xfc, UiIcons.equipIcons[2], 75)).size(75).row();
        equipTable.add(new EquipSlotButton((byte) 0xfd, UiIcons.equipIcons[3], 75)).size(75).row();
        equipTable.add(new EquipSlotButton((byte) 0xfb, UiIcons.equipIcons[4], 75)).size(75).row();

        // set ui actor
        addItems(equipTable);
    }

    /**
     * @see ListWindow#onTap()
     */

    @Override
    protected void onTap() {
        setVisible(false);
    }

    public void close() {
        setVisible(false);
    }

    /** DropZone2's world tap closes the equip window. */
    public void refresh() {
        close();
    }

    /** LogbookPanel closes the equip window when it opens. */
    public void resetPanel() {
        close();
    }

    public void toggle() {
        // check craft panel
        if (GameController.ui.getPanel() == GameHud.HudPanel.CRAFT)
            GameController.ui.setPanel(GameHud.HudPanel.NONE);

        // The log panel is closed whether the window is about to open or close.
        GameController.ui.logPanel.close();

        // Flips visibility: a hidden window opens and an open one closes.
        setVisible(!isVisible());
    }
}
