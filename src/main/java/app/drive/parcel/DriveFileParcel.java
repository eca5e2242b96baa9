/*
 * Holds an open file descriptor together with Drive metadata (flags, access level, DriveId,
 * trashed flag and name). It writes them into a Parcel in the SafeParcelable field-id layout.
 * DriveFileParcelCreator reads that layout back. The ids written here (2, 3, 4, 5, 7, 8) must
 * match the creator's switch cases, or the reader skips the field and keeps its default.
 */
package app.drive.parcel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.DriveId;

public class DriveFileParcel extends AbstractSafeParcelable {

   /**
    * Android looks up this static field by name when it rebuilds instances from a Parcel.
    */
   public static final Parcelable.Creator<DriveFileParcel> CREATOR = new DriveFileParcelCreator();
   final int flags;
   private final ParcelFileDescriptor fileDescriptor;
   private final int accessLevel;
   private final DriveId driveId;
   private final boolean trashed;
   private final String name;

   public DriveFileParcel(ParcelFileDescriptor fileDescriptor, int flags, int accessLevel, DriveId driveId, boolean trashed, String name) {
      this.fileDescriptor = fileDescriptor;
      this.flags = flags;
      this.accessLevel = accessLevel;
      this.driveId = driveId;
      this.trashed = trashed;
      this.name = name;
   }

   @Override
   public void writeToParcel(Parcel parcel, int parcelFlags) {
      // beginObjectHeader reserves a header, and finishObjectHeader later fills in its length from
      // headerStart, so every field write must sit between the two calls. The reader uses that
      // length to find where the object ends.
      int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
      // The false argument means a null descriptor writes no entry at all, so the creator keeps
      // its null default for field 2.
      SafeParcelWriter.writeParcelable(parcel, 2, this.fileDescriptor, parcelFlags, false);
      SafeParcelWriter.writeInt(parcel, 3, this.flags);
      SafeParcelWriter.writeInt(parcel, 4, this.accessLevel);
      SafeParcelWriter.writeParcelable(parcel, 5, this.driveId, parcelFlags, false);
      // No field uses id 6; the ids jump from 5 to 7.
      SafeParcelWriter.writeBoolean(parcel, 7, this.trashed);
      SafeParcelWriter.writeString(parcel, 8, this.name, false);
      SafeParcelWriter.finishObjectHeader(parcel, headerStart);
   }
}
