package app.game;

public class PauseGuard {
   public boolean isBusy() {
      return GameController.isGameMode((byte)3) || GameController.hasFlags(2) || GameController.isWorldReady() || GameController.tutorialDone;
   }

   /**
    * Whether the creative editor may open (EditorButton): the same test as isBusy, which
    * placeCreativeObject uses to allow placing (sandbox mode, flag 2, a finished world, or dev).
    */
   public boolean canOpen() {
      return isBusy();
   }
}
