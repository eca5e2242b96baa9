/*
 * Stores the context, a list of config entries, an extras bundle and an option set given to the
 * constructor. Each field is assigned once, and nothing in this class reads them.
 */
package app.shortcuts.config;

import android.content.Context;
import android.os.Bundle;

import configs.ConfigEntry;

import java.util.List;

import options.OptionSet;

public class ShortcutsConfig {
    private final Context context;
    private final List shortcuts;
    private final Bundle extras;
    private final OptionSet options;

    public ShortcutsConfig(Context context, List<ConfigEntry> list, Bundle bundle, OptionSet options) {
        this.context = context;
        this.shortcuts = list;
        this.extras = bundle;
        this.options = options;
    }
}
