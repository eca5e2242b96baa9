package app.game;

public interface GameCallbacks {
   void onStart();

   void onPause();

   void onStop();

   void onPeerJoined(int peerId, String name, String address);

   String getDeviceId();

   String getUserId();

   String getToken();

   void onError(Throwable error);

   void onClose();

   void showMessage(String message);

   void onReady();

   // ---- Members the callers use (added; the launcher's implementation does the platform work).

   /** Reports an error to the player and the log; the same work as onError. */
   default void report(Throwable error) {
      onError(error);
   }

   /** HostWindow's name for report. */
   default void handleError(Throwable error) {
      onError(error);
   }

   /** Language code of the device, e.g. "en" (GameManager puts it in the host title). */
   String getLanguage();

   /** The platform sign-in session, or null while the player is not signed in (ServerFinder). */
   Object getSession();

   /** Asks the player to sign in; called when an online join finds no session. */
   void onNoSession();

   /** Schedules a reminder in the given number of minutes (Logbook). */
   void scheduleNotification(int minutes, String title, String text);

   /** Shares a text, e.g. the invite message (HostWindow). */
   void share(String text);

   /** ScoreboardScreen's name for share. */
   default void shareText(String text) {
      share(text);
   }

   /** TeamScreen's name for share. */
   default void show(String text) {
      share(text);
   }

   void openDiscord();

   /** TeamScreen's Discord button. */
   default void clear() {
      openDiscord();
   }

   void openYoutube();

   void openSupport();

   /** Opens the store page to rate the game. */
   void rate();

   /** The Upgrade link of a host with a newer version: leads to the newer version. */
   void dismiss();
}
