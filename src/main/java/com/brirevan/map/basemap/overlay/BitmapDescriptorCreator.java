/*
 * Rebuilds BitmapDescriptor objects from a Parcel as that class's CREATOR. It is declared with the
 * raw Parcelable.Creator type, so both callbacks return Object.
 */
package com.brirevan.map.basemap.overlay;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapDescriptorCreator implements Parcelable.Creator{
    public BitmapDescriptorCreator() {

    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readDescriptor(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newDescriptorArray(size);
    }



    public BitmapDescriptor readDescriptor(Parcel in) {
        // Passing null skips the copying work in the constructor; the fields are then set
        // directly, which the shared package allows.
        BitmapDescriptor descriptor = new BitmapDescriptor(null);
        descriptor.bitmap  = (Bitmap) in.readParcelable(BitmapDescriptor.class.getClassLoader());
        descriptor.width = in.readInt();
        descriptor.height = in.readInt();
        return descriptor;
    }

    public BitmapDescriptor[] newDescriptorArray(int size) {
        return new BitmapDescriptor[size];
    }
}
