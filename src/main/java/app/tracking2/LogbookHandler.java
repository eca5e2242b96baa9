/*
 * Receives a WorldState packet and copies it into the current scene's input state, then applies
 * that state through the game runner when a session exists. A packet that arrives while no scene
 * is loaded is dropped.
 */
package app.tracking2;

import game.world.WorldState;

import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.game.GameController;
import app.game2.GameScene;

public class LogbookHandler implements Dispatcher<WorldState> {
    @Override
    public WorldState create() {
        return new WorldState();
    }

    @Override
    public void dispatch(Sender s, Packet p, WorldState state) {
        GameScene world = GameController.world;
        if (world == null) {
            return;
        }
        WorldState.copyInto(state, world.inputState);
        if (GameController.hasSession()) {
            GameController.gameRunner.applyState(GameController.world.inputState);
        }
    }
}
