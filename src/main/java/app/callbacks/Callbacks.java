/*
 * Callback contract for hiding, resetting, enabling and posting runnables; the nested handler
 * receives a reset flag plus a result string.
 */
package app.callbacks;

public interface Callbacks {
  interface ResultHandler {
    void report(boolean reset, String result);
  }

  void hide();

  void reset();

  boolean isReady();

  void setHandler(ResultHandler handler);

  void setEnabled(boolean enabled);

  void post(Runnable runnable);

  /** WaveCompleteScreen's name for post. */
  default void play(Runnable runnable) {
    post(runnable);
  }
}
