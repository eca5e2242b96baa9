// Stand-in for the play-services-games-v2 app-shortcuts update parcel (shrunk name f_2, not
// served): h1 = shortcut ids to remove, a = shortcuts to add, f1 = ids to disable, g1 = ids to enable.
package com.google.android.gms.games.internal.v2.appshortcuts;

import android.content.pm.ShortcutInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class f_2 implements Parcelable {
    public static final Parcelable.Creator<f_2> CREATOR = new Parcelable.Creator<f_2>() {
        @Override
        public f_2 createFromParcel(Parcel parcel) {
            List<String> remove = parcel.createStringArrayList();
            List<ShortcutInfo> add = parcel.createTypedArrayList(ShortcutInfo.CREATOR);
            List<String> disable = parcel.createStringArrayList();
            List<String> enable = parcel.createStringArrayList();
            return new f_2(remove, add, disable, enable);
        }

        @Override
        public f_2[] newArray(int size) {
            return new f_2[size];
        }
    };

    private final List<String> remove;
    private final List<ShortcutInfo> add;
    private final List<String> disable;
    private final List<String> enable;

    public f_2(List<String> remove, List<ShortcutInfo> add, List<String> disable, List<String> enable) {
        this.remove = remove;
        this.add = add;
        this.disable = disable;
        this.enable = enable;
    }

    public List<String> h1() {
        return remove;
    }

    public List<ShortcutInfo> a() {
        return add;
    }

    public List<String> f1() {
        return disable;
    }

    public List<String> g1() {
        return enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(remove);
        dest.writeTypedList(add);
        dest.writeStringList(disable);
        dest.writeStringList(enable);
    }
}
