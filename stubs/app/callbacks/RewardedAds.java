// Stand-in for the rewarded video ads network behind the game's Callbacks contract (what
// GameController.audio holds). No ad network is reachable here: no ad is ever loaded, so isReady
// stays false, and a reward request is answered at once with no reward. post runs the runnable on
// the calling thread, as there is no separate ad (UI) thread.
package app.callbacks;

public class RewardedAds implements Callbacks {

    @Override
    public void hide() {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /** Asks for a rewarded ad; with none loaded the handler hears at once that nothing was earned. */
    @Override
    public void setHandler(ResultHandler handler) {
        if (handler != null) {
            handler.report(false, null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void post(Runnable runnable) {
        runnable.run();
    }
}
