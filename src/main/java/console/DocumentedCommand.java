package console;

/**
 * A command that the help list shows: getName is its argument hint, getDescription what it does.
 */
public interface DocumentedCommand {
    String getName();

    String getDescription();
}
