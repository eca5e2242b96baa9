package fabrica.ge.command;

/**
 * A console command that cannot run; the message is shown to whoever typed it.
 */
public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
