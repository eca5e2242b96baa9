/*
 * Applies a successful task's result to the ShortcutManager in a fixed order: remove, add,
 * disable, then enable.
 */
package games.shortcuts;

import android.content.pm.ShortcutManager;

import java.util.List;

import task2.SuccessCallback;

public final class ShortcutUpdater implements SuccessCallback {
    public final ShortcutManager shortcutManager;

    public ShortcutUpdater(ShortcutManager shortcutManager) {
        this.shortcutManager = shortcutManager;
    }

    @Override
    public final void setResult(Object obj) {
        com.google.android.gms.games.internal.v2.appshortcuts.f_2 update = (com.google.android.gms.games.internal.v2.appshortcuts.f_2) obj;
        List toRemove = update.h1();
        ShortcutManager shortcutManager = this.shortcutManager;
        if (toRemove != null && !toRemove.isEmpty()) {
            shortcutManager.removeDynamicShortcuts(toRemove);
        }
        List toAdd = update.a();
        if (toAdd != null && !toAdd.isEmpty()) {
            shortcutManager.addDynamicShortcuts(toAdd);
        }
        List toDisable = update.f1();
        if (toDisable != null && !toDisable.isEmpty()) {
            shortcutManager.disableShortcuts(toDisable);
        }
        List toEnable = update.g1();
        if (toEnable == null || toEnable.isEmpty()) {
            return;
        }
        shortcutManager.enableShortcuts(toEnable);
    }
}
