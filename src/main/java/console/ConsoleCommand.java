package console;

import fabrica.ge.command.CommandException;

import lombok.SneakyThrows;

/**
 * One console command. args[0] is the command word, the arguments follow. A missing or wrong
 * argument throws CommandException, which the console shows.
 */
public abstract class ConsoleCommand {

    protected abstract void execute(String[] args);

    /** Runs the command for app.commands.CommandProcessor. */
    public final void run(String[] args) {
        execute(args);
    }

    /** Argument i as an int. */
    @SneakyThrows
    protected int intArg(String[] args, int i) {
        String arg = stringArg(args, i);
        try {
            return Integer.parseInt(arg);
        } catch (NumberFormatException e) {
            throw new CommandException("Argument " + i + " is not a number: " + arg);
        }
    }

    /** Argument i. */
    @SneakyThrows
    protected String stringArg(String[] args, int i) {
        if (i >= args.length) throw new CommandException("Missing argument " + i + " of " + args[0]);
        return args[i];
    }
}
