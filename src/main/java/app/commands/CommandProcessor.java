package app.commands;

import console.ConsoleCommand;
import console.DocumentedCommand;
import fabrica.ge.command.CommandException;
import logging.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs console command lines: the first word picks a registered command, which gets every word
 * (the command word first). The hub's Logger.commands is one of these.
 */
public class CommandProcessor implements Logger.Commands {
    private final Map<String, ConsoleCommand> commands = new LinkedHashMap<>();

    public void register(String name, ConsoleCommand command) {
        commands.put(name, command);
    }

    /** An unknown command word throws CommandException, undeclared as in command.ChatCommand. */
    @Override
    public void execute(String line) {
        String[] args = line.trim().split("\\s+");
        ConsoleCommand command = commands.get(args[0]);
        if (command == null) {
            throw CommandProcessor.<RuntimeException>sneakyThrow(new CommandException("Unknown command: " + args[0]));
        }
        command.run(args);
    }

    /** Prints every command with its argument hint and description through the hub's log. */
    @Override
    public void printCommands() {
        for (Map.Entry<String, ConsoleCommand> entry : commands.entrySet()) {
            ConsoleCommand command = entry.getValue();
            if (command instanceof DocumentedCommand) {
                DocumentedCommand doc = (DocumentedCommand) command;
                Logger.log.print(entry.getKey() + " " + doc.getName() + " - " + doc.getDescription());
            } else {
                Logger.log.print(entry.getKey());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
