/*
 * Hands each Marker's value and label to GameController.consumeCoins, with no checks of its own.
 */
package app.net.dispatch;

import app.game.GameController;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.records.Marker;

public class ScoreAwardDispatcher implements Dispatcher<Marker> {

    @Override
    public Marker create() {
        return new Marker();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, Marker marker) {
        GameController.consumeCoins(marker.value, marker.label);
    }
}
