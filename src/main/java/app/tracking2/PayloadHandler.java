/*
 * Handles a packet carrying an integer id by removing the matching unit from the current scene. It
 * does nothing if GameController knows no unit with that id or no scene is loaded.
 */
package app.tracking2;

import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.game.GameController;
import app.game2.GameScene;
import app.model.IntHolder;

public class PayloadHandler implements Dispatcher<IntHolder> {
    @Override
    public IntHolder create() {
        return new IntHolder();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, IntHolder status) {
        if (GameController.getUnitById(status.id) == null) {
            return;
        }

        GameScene world = GameController.world;
        if (world != null) {
            world.removeUnit(status.id);
        }
    }
}
