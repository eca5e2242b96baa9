package games.shortcuts;

import android.content.Intent;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;

/**
 * Receives the app shortcuts service's results: an update object, an Intent or a Status, delivered
 * as the calls AppShortcutsCallbackStub decodes from binder transactions.
 */
public interface AppShortcutsCallback extends IInterface {
    void onShortcutsLoaded(com.google.android.gms.games.internal.v2.appshortcuts.f_2 update);
    void onShortcutIntent(Intent intent);
    void onStatusResult(Status status);
}
