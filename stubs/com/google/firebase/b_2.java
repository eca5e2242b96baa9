// Stand-in for firebase-common DataCollectionDefaultChange (shrunk name b_2; a = enabled).
package com.google.firebase;

public final class b_2 {
    public final boolean a;

    public b_2(boolean enabled) {
        this.a = enabled;
    }
}
