package battle.behavior;

import entity2.Entity;
import app.event.PlayerEntry;
import java.util.ArrayList;
import java.util.List;
import logging.Logger;
import com.badlogic.gdx.utils.Array;
import net.ixvevel.Pong;
import game.server.Game;
import app.world.World2;

/**
 * Manages the lifecycle of a single battle round.
 *
 * <p>Starts the battle while the day limit has not been reached, ends it when
 * the weather state is 2 or the day limit is reached, and updates the world flags.</p>
 */
public class BattleBehavior implements Behavior {

    /**
     * True from a battle start in prepare until an end condition has run updateRanks once.
     */
    private boolean battleRunning;
    /**
     * Starts at 5, is set to 5 when a battle starts and is counted down only while an end
     * condition holds. At or below 0, every update disconnects all players.
     */
    private float battleTimer = 5;

    private final List<Entity> trackedUnits = new ArrayList<Entity>();

    /**
     * Gives the entry at each index a 1-based rank, stored as a short.
     */
    private void updateRanks() {
        int according_60fps = trackedUnits.size();

        PlayerEntry[] ranks = new PlayerEntry[according_60fps];

        int i = 0;

        while (i < according_60fps) {
            Entity unit = trackedUnits.get(i);
            PlayerEntry rank = ranks[i];

            i++;
            i = (short) i;

            rank.score = (short) i;
        }
    }

    @Override
    public void update(World2 world, float dt) {

        // The battle ends when the weather state is 2 or the day limit is reached.
        if (world.worldState.weather == 2) {
            // weather is the OR of stances added since the last prepare, so 2 means every stance
            // was 0 or 2 and at least one was 2.
            battleTimer -= dt;
            trackedUnits.clear();

            if (battleRunning) {
                updateRanks();

                battleRunning = false;
            }
        } else if (world.worldState.dayCount >= world.settings.endLevel) {
            battleTimer -= dt;

            // Holds only for the rest of this frame; prepare resets weather to 0.
            world.worldState.weather = 1;

            if (battleRunning) {
                updateRanks();

                battleRunning = false;
            }
        }

        // Reached after 5 units of summed dt under an end condition, then repeats every frame.
        if (battleTimer <= 0) {
            Game.entities.disconnectAll();
        }

        trackedUnits.clear();
    }

    @Override
    public void onUnitAdded(World2 world, Entity unit) {
        if (unit.isPinned()) {
            world.worldState.flags |= 1;
        }

        // Stances are ORed together until prepare resets weather to 0.
        world.worldState.weather |= unit.def.stance;
    }

    @Override
    public void prepare(World2 world, float dt) {

        // A battle starts only with no wave and the day limit not yet reached.
        if (world.wave == null && world.worldState.dayCount < world.settings.endLevel) {
            Logger.logger.info("[Battle] started");

            battleRunning = true;

            battleTimer = 5;

            world.restart();
        }

        Pong header = Game.gameState;
        // Bit 4 of the shared header is cleared each frame and set again only while a ready wave
        // is past half its progress.
        header.flags &= ~4;

        if (world.worldState.getTimeUntilTarget() < 0.0f
                && world.wave != null && world.wave.isReady()) {
            world.worldState.flags |= 1;

            if (world.wave.getProgress() > 0.5f) {
                header.flags |= 4;
            }
        } else {
            world.worldState.flags &= ~1;
        }

        world.worldState.weather = 0;
    }

    @Override
    public void sortUnits(Array<Entity> units) {

    }

}
