/*
 * Routes console input along one of two paths. Text starting with "/" loses that slash and goes to
 * a delegate processor. Any other text is handled by the base CommandProcessor using the named
 * commands registered in the constructor. By default the delegate sends the raw text as a chat
 * event over the current session connection.
 */
package app.game;

import app.chat.ChatEvent;
import app.commands.CommandProcessor;
import command.ChatCommand;
import command.CraftCommand;
import command.EntityIdCommand;
import command.EquipCommand;
import command.ExitCommand;
import command.HelpCommand;
import command.PairArgCommand;
import command.StopCommand;

public class CommandConsole extends CommandProcessor {
   final CommandProcessor delegate;

   public CommandConsole() {
      this(new CommandProcessor() {
         @Override
         public void execute(String text) {
            // The chat event takes its id and connection from GameController at send time, so it
            // follows whatever session and index are current when the player types.
            ChatEvent message = new ChatEvent();
            message.id = GameController.selectedIndex;
            message.text = text;
            message.kind = 2;
            GameController.sessionConnection.sendUnreliable(100, message);
         }
      });
   }

   @Override
   public void execute(String input) {
      if (input.startsWith("/")) {
         // Input is known to start with "/", so only the leading slash goes; "/hello" becomes
         // "hello" and "//x" becomes "/x".
         String command = input.replaceFirst("/", "");
         this.delegate.execute(command);
      } else {
         super.execute(input);
      }

   }

   public CommandConsole(CommandProcessor delegate) {
      this.delegate = delegate;
      this.register("help", new HelpCommand());
      this.register("exit", new ExitCommand());
      this.register("quit", new StopCommand());
      this.register("say", new ChatCommand());
      this.register("move", new PairArgCommand());
      // The four entity-id commands each get a distinct power-of-two value: 8, 2, 4 and 16.
      this.register("view", new EntityIdCommand(8));
      this.register("pick", new EntityIdCommand(2));
      this.register("switch", new EntityIdCommand(4));
      this.register("rotate", new EntityIdCommand(16));
      this.register("equip", new EquipCommand());
      this.register("craft", new CraftCommand());
   }
}
