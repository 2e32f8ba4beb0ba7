/*
 * Wraps a Bitmap with its width and height so marker icons can be carried around and sent through
 * a Parcel. The package-private constructor keeps its own immutable copy of the caller's bitmap,
 * copy and clone make a further copy, and recycle frees the pixels. Equality compares size and
 * pixel content through Bitmap.sameAs.
 */
package com.brirevan.map.basemap.overlay;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.log.LogUtil;

/**
 * BitmapDescriptor 用于实现自定义 Marker 资源的传输，Marker 图标最终维护在 BitmapDescriptor。
 * 
 */
public final class BitmapDescriptor implements Parcelable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so the result is null when copying throws, rather than a
        // CloneNotSupportedException.
        return copy();
    }

    Bitmap bitmap;
    int width = 0;
    int height = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    BitmapDescriptor(Bitmap bitmap) {
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            // If copying throws, the error is logged and bitmap stays null while width and height
            // keep the source size.
            try {
                this.bitmap = bitmap.copy(bitmap.getConfig(), false);
            } catch (Throwable e) {
                LogUtil.d("BitmapDescriptor", "var3: ", e);
            }

        }
    }

    private BitmapDescriptor(Bitmap bitmap, int width, int height) {
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    public BitmapDescriptor copy() {
        try {
            return new BitmapDescriptor(Bitmap.createBitmap(this.bitmap), this.width, this.height);
        } catch (Throwable e) {
            LogUtil.d("BitmapDescriptor", "var2: ", e);
            return null;
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is bitmap, width, height; BitmapDescriptorCreator.readDescriptor reads the
        // values back in that same order.
        dest.writeParcelable(bitmap, flags);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final BitmapDescriptorCreator CREATOR = new BitmapDescriptorCreator();



    public void recycle() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            // Clearing the field after recycling makes getBitmap return null and equals return
            // false from then on.
            this.bitmap = null;
        }
    }

    @Override
    public boolean equals(Object obj) {

        if(bitmap != null && !bitmap.isRecycled()) {
            if(obj == null) {
                return false;
            } else if(this == obj) {
                return true;
            } else if(this.getClass() != obj.getClass()) {
                return false;
            } else {
                BitmapDescriptor other = (BitmapDescriptor)obj;
                if(other.bitmap != null && !other.bitmap.isRecycled()) {
                    if(this.width != other.getWidth() || this.height != other.getHeight()) {
                        return false;
                    }

                    try {
                        return this.bitmap.sameAs(other.bitmap);
                    } catch (Throwable e) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }


    @Override
    public int hashCode() {
        // Uses only the size, which equals also requires to match, so equal descriptors share a
        // hash; a 64 by 32 bitmap gives 31 * 64 + 32 = 2016.
        return 31 * this.width + this.height;
    }
}
