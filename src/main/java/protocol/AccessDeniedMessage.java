package protocol;

/**
 * The server's refusal (type 0, Game.checkAccess): code 5 no world, 3 inactive controller,
 * 4 no access. auth.LoginGuard handles it on the client.
 */
public class AccessDeniedMessage {
    public byte code;
}
