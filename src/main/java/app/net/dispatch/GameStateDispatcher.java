/*
 * Handles an Identified message, and only while GameController.session exists. If the id equals
 * the selected index, the session is refreshed and nothing is removed. Any other id removes the
 * matching unit from the world, if a world is loaded.
 */
package app.net.dispatch;

import app.game.GameController;
import app.game2.GameScene;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import net.ixvevel.Identified;

public class GameStateDispatcher implements Dispatcher<Identified> {
    @Override
    public Identified create() {
        return new Identified();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, Identified message) {
        if (GameController.session == null) {
            return;
        }
        int id = message.id;
        // For example, id 5 with selectedIndex 5 only refreshes the session. Id 7 removes unit 7.
        if (id == GameController.selectedIndex) {
            GameController.session.refresh();
            return;
        }

        GameScene world = GameController.world;
        if (world != null) {
            world.removeUnit(id);
        }
    }
}
