// Stand-in for play-services-games-v2 PlayGamesAppShortcutsActivity (not served).
package com.google.android.gms.games.internal.v2.appshortcuts;

import android.app.Activity;

public class PlayGamesAppShortcutsActivity extends Activity {
}
