/*
 * Writes a DriveFileParcel holding a DriveId into an Android Parcel under Robolectric and reads it
 * back through CREATOR. It checks that reading consumed every byte and that writing the copy gives
 * the same marshalled bytes.
 */
package app.drive.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.android.gms.drive.DriveId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriveParcelTest {

    @Test
    public void aFileWithItsDriveIdReadsBackAsWritten() {
        DriveFileParcel file = new DriveFileParcel(null, 5, 268435456, new DriveId("res", 11L, 22L, 1), true, "save.dat");
        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DriveFileParcel read = DriveFileParcel.CREATOR.createFromParcel(parcel);
        // The read position reaching the data size means createFromParcel read exactly as much as
        // writeToParcel wrote.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        Parcel again = Parcel.obtain();
        read.writeToParcel(again, 0);
        assertArrayEquals(parcel.marshall(), again.marshall());
    }
}
