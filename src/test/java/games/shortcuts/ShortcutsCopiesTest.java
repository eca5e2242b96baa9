/*
 * Robolectric tests for the app-shortcut pieces. They cover parcel round-trips of ShortcutEntry,
 * dispatch of a binder transaction to a callback stub, a listener that either starts a shortcut
 * intent from an activity or finishes it, and an updater that applies changes to the
 * ShortcutManager. Robolectric supplies the Parcel, activity and ShortcutManager implementations,
 * so each test runs without a device.
 */
package games.shortcuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.v2.appshortcuts.PlayGamesAppShortcutsActivity;
import com.google.android.gms.games.internal.v2.appshortcuts.f_2;

import java.util.Arrays;

import j4.k_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsCopiesTest {

    @Test
    public void anEntryReadsBackAsWritten() {
        ShortcutEntry entry = new ShortcutEntry(1234567890123L, "Play", 3, new ComponentName("p", "p.Main"), "Quick game");
        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        // Rewinding to the start is needed before reading, because writing leaves the position at
        // the end.
        parcel.setDataPosition(0);
        ShortcutEntry read = ShortcutEntry.CREATOR.createFromParcel(parcel);
        // A position equal to the size shows that the reader consumes exactly the bytes the writer
        // produced.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        assertEquals(3, read.getRank());
        assertEquals("Quick game", read.getDescription());
        Parcel again = Parcel.obtain();
        read.writeToParcel(again, 0);
        // Byte-identical output from the copy shows that every field survives the round trip, in
        // the same order.
        assertArrayEquals(parcel.marshall(), again.marshall());
    }

    @Test
    public void theCallbackHandsOnTheIntentItIsSent() throws RemoteException {
        Intent[] got = new Intent[1];
        AppShortcutsCallbackStub callback = new AppShortcutsCallbackStub() {
            public void onShortcutsLoaded(f_2 update) { }
            public void onShortcutIntent(Intent intent) { got[0] = intent; }
            public void onStatusResult(Status status) { }
        };
        Parcel data = Parcel.obtain();
        // The interface token lets the stub's descriptor check pass before it reads the arguments.
        data.writeInterfaceToken(callback.getInterfaceDescriptor());
        // The 1 marks a present parcelable ahead of the Intent, which AIDL-style stubs read before
        // unparceling it.
        data.writeInt(1);
        new Intent("play.SHORTCUT").writeToParcel(data, 0);
        // Transaction code 3 reaches onShortcutIntent, and transact returns true because the code
        // is handled.
        assertTrue(callback.transact(3, data, Parcel.obtain(), 0));
        assertEquals("play.SHORTCUT", got[0].getAction());
    }

    @Test
    public void theActivityOpensTheIntentOrCloses() {
        PlayGamesAppShortcutsActivity opened = Robolectric.buildActivity(PlayGamesAppShortcutsActivity.class).create().get();
        Intent intent = new Intent("play.SHORTCUT");
        // The two tasks are fed differently, one with an intent and one with an exception. The
        // listener must start exactly that intent for result in the first case and finish the
        // activity in the second.
        k_2<Object> ok = new k_2<>();
        ok.c(intent);
        ok.getTask().c(new ShortcutActivityListener(opened));
        assertSame(intent, shadowOf(opened).getNextStartedActivityForResult().intent);
        assertFalse(opened.isFinishing());

        PlayGamesAppShortcutsActivity closed = Robolectric.buildActivity(PlayGamesAppShortcutsActivity.class).create().get();
        k_2<Object> failed = new k_2<>();
        failed.d(new Exception("no service"));
        failed.getTask().c(new ShortcutActivityListener(closed));
        assertTrue(closed.isFinishing());
    }

    @Test
    public void anUpdateRemovesThenAdds() {
        Context context = RuntimeEnvironment.getApplication();
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // The manager starts with two dynamic shortcuts, old and play.
        manager.addDynamicShortcuts(Arrays.asList(shortcut(context, "old"), shortcut(context, "play")));
        // "play" is removed and added again: it must stay.
        new ShortcutUpdater(manager).setResult(new f_2(Arrays.asList("old", "play"),
                Arrays.asList(shortcut(context, "play")), null, null));
        // Afterwards only play is left and old is gone.
        assertEquals(1, manager.getDynamicShortcuts().size());
        assertEquals("play", manager.getDynamicShortcuts().get(0).getId());
    }

    /**
     * Dynamic shortcuts need a short label and an intent, so each test shortcut gets both, with
     * its id reused as the label.
     */
    private static ShortcutInfo shortcut(Context context, String id) {
        return new ShortcutInfo.Builder(context, id).setShortLabel(id).setIntent(new Intent(Intent.ACTION_MAIN)).build();
    }
}
