// Stand-in for firebase-common FirebaseApp (shrunk name f_2): u = isDefaultApp,
// t = isDataCollectionDefaultEnabled.
package com.google.firebase;

public class f_2 {
    private final boolean defaultApp;
    private final boolean dataCollectionDefaultEnabled;

    public f_2(boolean defaultApp, boolean dataCollectionDefaultEnabled) {
        this.defaultApp = defaultApp;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    public boolean u() {
        return defaultApp;
    }

    public boolean t() {
        return dataCollectionDefaultEnabled;
    }
}
