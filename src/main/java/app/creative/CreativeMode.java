package app.creative;

import app.world.World2;
import game.data.Unit;
import game.server.Game;
import game.server.GameLoop;

/**
 * Creative placement for the host (GameController.placeCreativeObject): a unit type dropped on
 * the map is spawned into the local server's world, on the game thread.
 */
public class CreativeMode {
    public static final CreativeMode instance = new CreativeMode();

    public void place(final Unit unit, final float x, final float y) {
        GameLoop loop = Game.loop;
        if (loop == null) {
            return;
        }
        loop.pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                World2 world = Game.world;
                if (world != null) {
                    world.spawnEntity(unit, x, y);
                }
            }
        });
    }
}
