// Stand-in for the play-services-games-v2 base of its status exception (internal).
package gms.client;

public class StatusCallbackBase extends Exception {
}
