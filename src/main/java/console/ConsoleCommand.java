package console;

/**
 * One console command. args[0] is the command word, the arguments follow.
 */
public abstract class ConsoleCommand {

    protected abstract void execute(String[] args);

    /** Runs the command for app.commands.CommandProcessor. */
    public final void run(String[] args) {
        execute(args);
    }

    /** Argument i as an int; a missing or non-numeric argument throws. */
    protected int intArg(String[] args, int i) {
        if (i >= args.length) throw new IllegalArgumentException("Missing argument " + i);
        return Integer.parseInt(args[i]);
    }

    /** Argument i, or null when missing. */
    protected String stringArg(String[] args, int i) {
        return i < args.length ? args[i] : null;
    }
}
