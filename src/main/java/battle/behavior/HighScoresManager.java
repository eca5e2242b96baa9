package battle.behavior;

import entity2.Entity;
import app.event.EntryList;
import app.event.PlayerEntry;
import java.util.Comparator;
import logging.Logger;
import com.badlogic.gdx.utils.Array;
import game.server.Game;

/**
 * Gestiona el seguimiento y actualización de las puntuaciones más altas del juego.
 * Clasifica las entidades según su puntaje, actualiza la tabla de puntuaciones si hay cambios
 * y transmite la tabla a todos los jugadores.
 */
public class HighScoresManager {

    private int lastHash;
    private final EntryList table = new EntryList();
    /**
     * Sorts by points, highest first.
     */
    private final Comparator<Entity> scoreComparator = new Comparator<Entity>() {
        @Override
        public int compare(Entity a, Entity b) {
            return Float.compare(b.scores.points, a.scores.points);
        }
    };

    /**
     * Actualiza la tabla de puntuaciones altas basándose en los datos de todas las entidades.
     * Ordena las entidades por puntuación, construye una nueva tabla y la difunde si ha cambiado.
     *
     * @param entities Lista de todas las entidades en el mundo que deben ser consideradas para las puntuaciones.
     */
    public void updateHighScores(Array<Entity> entities) {
        entities.sort(scoreComparator);
        table.entries.clear();

        PlayerEntry record;

        // Unauthorized entities beyond the 10 highest-scoring are left out; authorized ones are
        // always listed.
        int loggedIn = 10; // at most 10 entries of unauthorized entities

        for (int i = 0; i < entities.size; ++i) {
            Entity entity = entities.get(i);

            if (entity.authorized) {
                record = entity.buildEntry();
            } else {
                if (loggedIn > 0) {
                    record = entity.buildEntry();

                    loggedIn -= 1;
                } else {
                    record = null;
                }
            }

            if (record != null) {
                // Rank is the position in the full sorted list, so entities that are left out
                // leave gaps in the numbering.
                record.score = (short) (i + 1);

                table.entries.add(record);
            }
        }

        // The table is broadcast only when its total differs from the last one sent. lastHash
        // starts at 0, so a first table totalling 0 is not sent.
        int fd = table.total();

        if (lastHash == fd) {
            return;
        }

        Logger.logger.info("[HighScoresManager] updated");

        lastHash = fd;

        Game.entities.broadcast(32, table);
    }

}
