/*
 * Builds the table that maps an incoming message type number to the handler that decodes and
 * dispatches it.
 */
package server.dispatch;

import app.net.Dispatcher;

public class HandlerRegistry {

    public static Dispatcher<?>[] createHandlers() {
        // Valid type numbers run from 0 to 126; slots not assigned below stay null.
        Dispatcher<?>[] handlers = new Dispatcher<?>[127];
        handlers[102] = new ForwardHandler();

        handlers[1] = new JoinHandler();
        handlers[4] = new ChatHandler();
        handlers[100] = new SudoHandler();

        handlers[9] = new DnaStateHandler();
        handlers[10] = new CharStateHandler();
        handlers[16] = new FetchStateHandler();

        handlers[20] = new MoveHandler();
        handlers[18] = new ClientMoveHandler();
        handlers[21] = new ActHandler();

        handlers[29] = new ModifyHandler();
        handlers[31] = new ModifyApplyHandler();

        handlers[23] = new CraftHandler();
        handlers[24] = new EquipHandler();
        handlers[25] = new DropHandler();
        handlers[26] = new DragHandler();

        handlers[27] = new TaskHandler();
        handlers[28] = new ExtractHandler();
        handlers[33] = new ControlHandler();
        return handlers;
    }
}
