/*
 * Subclass of StatusCallbackBase that adds no members of its own.
 */
package gms.client;

public class StatusException extends StatusCallbackBase {
}
