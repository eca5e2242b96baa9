/*
 * Completion callback for the task that yields the shortcuts intent. On success it starts that
 * intent for a result from the held activity; on failure it logs the error and finishes the
 * activity.
 */
package games.shortcuts;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.internal.v2.appshortcuts.PlayGamesAppShortcutsActivity;

import task2.CompletionCallback;
import task2.Task;

public final class ShortcutActivityListener implements CompletionCallback {
    public final PlayGamesAppShortcutsActivity activity;

    public ShortcutActivityListener(PlayGamesAppShortcutsActivity playGamesAppShortcutsActivity) {
        this.activity = playGamesAppShortcutsActivity;
    }

    @Override
    public final void onDone(Task operation) {
        Activity activity = this.activity;
        if (operation.succeeded()) {
            // The request code 1005000000 is what the activity's result handling will receive for
            // this launch.
            activity.startActivityForResult((Intent) operation.getValue(), 1005000000);
        } else {
            Log.e("PGShortcutsActivity", "Failed to access intent.", operation.getError());
            activity.finish();
        }
    }
}
