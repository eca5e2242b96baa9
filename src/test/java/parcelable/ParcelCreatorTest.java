/*
 * Checks that ParcelCreator reads an object written with SafeParcelWriter. Fields written out of
 * id order must land in the right BoolFlags fields, and a field with an unknown id must be
 * skipped. An array that was never written stays null, and reading stops at the object's end,
 * leaving later data in the parcel.
 */
package parcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {

    @Test
    public void fieldsLandInTheirPlacesAndUnknownOnesAreSkipped() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBooleanArray(parcel, 4, new boolean[] {true, false}, false);
        SafeParcelWriter.writeInt(parcel, 9, 1); // an id this reader does not know
        SafeParcelWriter.writeBoolean(parcel, 3, true);
        SafeParcelWriter.writeBoolean(parcel, 1, true);
        SafeParcelWriter.writeBoolean(parcel, 2, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // Written after the header is finished, so it sits outside the object. Reading 5 next
        // proves the creator left the position at the object's end.
        parcel.writeInt(5);
        // Rewinds so the creator starts at the object header.
        parcel.setDataPosition(0);
        BoolFlags flags = (BoolFlags) new ParcelCreator().createFromParcel(parcel);
        assertTrue(flags.first);
        assertFalse(flags.second);
        assertTrue(flags.third);
        assertArrayEquals(new boolean[] {true, false}, flags.firstArray);
        assertNull(flags.secondArray);
        assertEquals(5, parcel.readInt());
    }
}
