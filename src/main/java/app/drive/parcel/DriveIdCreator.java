/*
 * Rebuilds a DriveId from a SafeParcelable-format Parcel with the same header loop as
 * DriveFileParcelCreator. The fields are a string id (2), two longs (3, 4) and an int type (5).
 * Any field missing from the parcel keeps its default. The type defaults to -1 rather than 0.
 */
package app.drive.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.DriveId;

public final class DriveIdCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      String stringId = null;
      int end = SafeParcelReader.validateObjectHeader(parcel);
      long firstId = 0L;
      long secondId = 0L;
      // Stays -1 when the parcel carries no field 5.
      int type = -1;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 2:
            stringId = SafeParcelReader.createString(parcel, header);
            break;
         case 3:
            firstId = SafeParcelReader.readLong(parcel, header);
            break;
         case 4:
            secondId = SafeParcelReader.readLong(parcel, header);
            break;
         case 5:
            type = SafeParcelReader.readInt(parcel, header);
            break;
         default:
            // Skips unknown ids by their length so later fields still line up.
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Fails if reading did not stop exactly at the object's end position.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new DriveId(stringId, firstId, secondId, type);
   }

   @Override
   public final Object[] newArray(int size) {
      return new DriveId[size];
   }
}
