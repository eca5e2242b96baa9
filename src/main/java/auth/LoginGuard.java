/*
 * Receives access-denied messages through the Dispatcher interface: create supplies a new message
 * instance, and dispatch logs its code as an error and takes no other action.
 */
package auth;

import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import protocol.AccessDeniedMessage;
import logging.Logger;

/**
 * Handles the server's access-denied message by logging its code.
 */
public class LoginGuard implements Dispatcher<AccessDeniedMessage> {
    @Override
    public AccessDeniedMessage create() {
        return new AccessDeniedMessage();
    }

    @Override
    public void dispatch(Sender sender, Packet packet, AccessDeniedMessage value) {
        Logger.log.error("Access denied, you are not logged in correctly. Code: " + value.code);
    }
}
