/*
 * Logs each TeamMemberState using its string form, then adds it to GameController.progression
 * through addTeam. Logging happens before the add, so the state appears in the log even if the add
 * fails.
 */
package app.net.dispatch;

import logging.Logger;
import app.game.GameController;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.team.TeamMemberState;

public class TeamMemberStateDispatcher implements Dispatcher<TeamMemberState> {

    @Override
    public TeamMemberState create() {
        return new TeamMemberState();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, TeamMemberState state) {
        StringBuilder builder = new StringBuilder();
        builder.append("[TeamMemberStateDispatcher] ");
        builder.append(state);
        Logger.log.info(builder.toString());
        GameController.progression.addTeam(state);
    }
}
