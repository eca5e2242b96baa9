/*
 * Checks under Robolectric that an EmptyParcelable written into a Parcel reads back as one, and
 * that the int written after it still reads as 42, so reading uses up exactly what writing put in.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyParcelableTest {

    @Test
    public void androidFindsTheCreatorAndTheNextValueStillReads() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new EmptyParcelable(), 0);
        parcel.writeInt(42);
        // Reads start from the current position, which after the writes is at the end.
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(getClass().getClassLoader(), EmptyParcelable.class) instanceof EmptyParcelable);
        assertEquals(42, parcel.readInt());
    }
}
