/*
 * Parcelable record of a voice command: a name, an int type and an optional Bundle of extras.
 * CREATOR rebuilds instances through the Parcel constructor. That constructor reads the fields in
 * exactly the order writeToParcel writes them: string, int, string list, bundle.
 */
package app.voice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class VoiceCommandInfo implements Parcelable {
    public final String name;
    public Bundle extras;
    public final int type;
    /**
     * Required by Parcelable, so typed arrays of this class, such as the command list in
     * VoiceInteractorCallback, can be unpacked.
     */
    public static final Parcelable.Creator<VoiceCommandInfo> CREATOR = new Creator<VoiceCommandInfo>() {
        @Override
        public VoiceCommandInfo createFromParcel(Parcel in) {
            return new VoiceCommandInfo(in);
        }

        @Override
        public VoiceCommandInfo[] newArray(int size) {
            return new VoiceCommandInfo[size];
        }
    };


    public VoiceCommandInfo(Parcel in) {
        name = in.readString();
        type = in.readInt();
        // The string list is read and discarded.
        in.createStringArrayList();
        // readBundle may return null, which matches a null extras on the writing side.
        extras = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        // A null list still takes its slot as a -1 length, which keeps the following bundle where
        // the reader expects it.
        dest.writeStringList(null);
        dest.writeBundle(extras);

    }
}
