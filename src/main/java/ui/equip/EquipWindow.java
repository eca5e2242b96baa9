package ui.equip;

import app.game.GameController;
import app.hud.GameHud;
import app.hud.ListWindow;
import app.ui.hud.WidgetFactory;
import app.util.Logger;
import game.sprite.UiIcons;

import m1.i_2;

public class EquipWindow extends ListWindow {

    /**
     * Five 75-sized slot buttons, each with its own signed-byte mask and an icon from equipIcons 0
     * to 4.
     */
    public EquipWindow(float width, float height) {
        super(width, height);

        setTitle(Logger.text("hud.Equip"));

        // background
        x0(WidgetFactory.backgroundColor);

        // equip buttons
        final i_2 equipTable = new i_2();
        equipTable.p1(true);

        equipTable.q1(new EquipSlotButton((byte) 0xff, UiIcons.equipIcons[0], 75)).E(75).B();
        equipTable.q1(new EquipSlotButton((byte) 0xfe, UiIcons.equipIcons[1], 75)).E(75);
        equipTable.q1(new EquipSlotButton((byte) 0xfc, UiIcons.equipIcons[2], 75)).E(75).B();
        equipTable.q1(new EquipSlotButton((byte) 0xfd, UiIcons.equipIcons[3], 75)).E(75).B();
        equipTable.q1(new EquipSlotButton((byte) 0xfb, UiIcons.equipIcons[4], 75)).E(75).B();

        // set ui actor
        n1(equipTable);
    }

    /**
     * @see ListWindow#onTap()
     */

    @Override
    protected void onTap() {
        // A tap does the same as close().
        M0(false);
    }

    public void close() {
        M0(false);
    }

    /**
     * Switches away from the CRAFT panel if it is open and closes the log panel, then flips the
     * state that j0() reports. Other panels are left as set.
     */
    public void toggle() {
        // check craft panel
        if (GameController.ui.getPanel() == GameHud.HudPanel.CRAFT)
            GameController.ui.setPanel(GameHud.HudPanel.NONE);

        GameController.ui.logPanel.close();

        M0(!j0());
    }
}
