package app.game;

public class PauseGuard {
   public boolean isBusy() {
      return GameController.isGameMode((byte)3) || GameController.hasFlags(2) || GameController.isWorldReady() || GameController.tutorialDone;
   }
}
