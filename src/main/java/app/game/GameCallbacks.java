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
}
