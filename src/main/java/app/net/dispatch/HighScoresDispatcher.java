/*
 * Logs that high scores arrived and passes the EntryList to the world's HUD state through setTeam.
 * Without a world, the list is logged and then dropped.
 */
package app.net.dispatch;

import logging.Logger;
import app.event.EntryList;
import app.game.GameController;
import app.game2.GameScene;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;

public class HighScoresDispatcher implements Dispatcher<EntryList> {
    @Override
    public EntryList create() {
        return new EntryList();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, EntryList entries) {
        Logger.log.info("[HighScoresDispatcher] received high scores");
        GameScene world = GameController.world;
        // The world is null when no scene is loaded, so the entries go nowhere.
        if (world != null) {
            world.hudState.setTeam(entries);
        }
    }
}
