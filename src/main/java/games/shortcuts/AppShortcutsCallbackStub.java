/*
 * Binder stub that decodes incoming transactions for the descriptor it passes to BinderStub and
 * forwards each one to the matching AppShortcutsCallback method. Subclasses supply those methods.
 */
package games.shortcuts;

import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import gms.client.BinderStub;
import gms.client.ParcelHelper;

public abstract class AppShortcutsCallbackStub extends BinderStub implements AppShortcutsCallback {
    public AppShortcutsCallbackStub() {
        super("com.google.android.gms.games.internal.v2.appshortcuts.IAppShortcutsServiceCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            Status status = (Status) ParcelHelper.readTyped(data, Status.CREATOR);
            ParcelHelper.ensureConsumed(data);
            onStatusResult(status);
            return true;
        } else if (code == 2) {
            com.google.android.gms.games.internal.v2.appshortcuts.f_2 update = (com.google.android.gms.games.internal.v2.appshortcuts.f_2) ParcelHelper.readTyped(data, com.google.android.gms.games.internal.v2.appshortcuts.f_2.CREATOR);
            ParcelHelper.ensureConsumed(data);
            onShortcutsLoaded(update);
            return true;
        } else if (code != 3) {
            return false;
        } else {
            Intent intent = (Intent) ParcelHelper.readTyped(data, Intent.CREATOR);
            ParcelHelper.ensureConsumed(data);
            onShortcutIntent(intent);
            return true;
        }
    }
}
