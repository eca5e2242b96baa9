/*
 * Rebuilds a DriveFileParcel from a Parcel. It reads the object header to learn where the object
 * ends, then loops over field headers and stores each value by its id. It then checks that it
 * stopped exactly at the end and calls the constructor. Fields absent from the parcel keep their
 * defaults here: null, 0 or false.
 */
package app.drive.parcel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.DriveId;

public final class DriveFileParcelCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      boolean trashed = false;
      String name = null;
      DriveId driveId = null;
      // Reads the header written by beginObjectHeader and returns the absolute data position where
      // this object's fields stop.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      ParcelFileDescriptor fileDescriptor = null;
      int flags = 0;
      int accessLevel = 0;

      // Fields may arrive in any order, because each one is matched by id rather than by position.
      // Each readHeader call moves past one field header.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);

         switch(SafeParcelReader.getFieldId(header)) {
         case 2:
            fileDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
            break;
         case 3:
            flags = SafeParcelReader.readInt(parcel, header);
            break;
         case 4:
            accessLevel = SafeParcelReader.readInt(parcel, header);
            break;
         case 5:
            driveId = SafeParcelReader.createParcelable(parcel, header, DriveId.CREATOR);
            break;
         case 7:
            trashed = SafeParcelReader.readBoolean(parcel, header);
            break;
         case 8:
            name = SafeParcelReader.createString(parcel, header);
            break;
         // Ids with no case, such as 6 or a field added later by the writer, are skipped by their
         // stored length so the next header is read at the right place.
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Fails if the loop ended anywhere other than the end position, which catches a header whose
      // length disagrees with the data read.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new DriveFileParcel(fileDescriptor, flags, accessLevel, driveId, trashed, name);
   }

   @Override
   public final Object[] newArray(int size) {
      // Parcel uses this to build typed arrays of DriveFileParcel.
      return new DriveFileParcel[size];
   }
}
