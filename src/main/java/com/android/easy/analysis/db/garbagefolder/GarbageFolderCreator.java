/*
 * Rebuilds GarbageFolderData objects from a Parcel through their Parcel constructor and allocates
 * typed arrays for them; it backs that class's CREATOR field.
 */
package com.android.easy.analysis.db.garbagefolder;

import android.os.Parcel;
import android.os.Parcelable;

final class GarbageFolderCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public GarbageFolderData fromParcel(Parcel source) {
        return new GarbageFolderData(source);
    }

    public GarbageFolderData[] allocateArray(int size) {
        return new GarbageFolderData[size];
    }
}
