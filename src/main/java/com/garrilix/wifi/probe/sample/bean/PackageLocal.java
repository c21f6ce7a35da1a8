/*
 * Holds size, time, path and status data about one installed package and lets it be passed as an
 * Android Parcelable. All fields are public; lastUsed, cacheSize and status have no accessors, and
 * packageName has only a setter. writeToParcel and the Parcel constructor must keep exactly the
 * same field order and types, because a Parcel stores values without names. CREATOR calls that
 * constructor to rebuild an object from what writeToParcel wrote.
 */
package com.garrilix.wifi.probe.sample.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageLocal implements Parcelable {
    public long cacheSize;
    public long dataSize;
    public long installTime;
    public long lastUsed;
    public String packageName;
    public String path;
    public int status;
    public String title;
    public long totalSize;

    /**
     * Leaves strings null and numbers zero until setters or direct field writes fill them.
     */
    public PackageLocal() {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return this.path;
    }

    public long getInstallTime() {
        return this.installTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public long getDataSize() {
        return this.dataSize;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor that needs special
        // marshalling.
        return 0;
    }

    /**
     * Reads three strings, then five longs, then one int, in the order writeToParcel writes them.
     * Swapping any two reads moves every later value into the wrong field.
     */
    public PackageLocal(Parcel parcel) {
        this.title = parcel.readString();
        this.packageName = parcel.readString();
        this.path = parcel.readString();
        this.installTime = parcel.readLong();
        this.lastUsed = parcel.readLong();
        this.cacheSize = parcel.readLong();
        this.dataSize = parcel.readLong();
        this.totalSize = parcel.readLong();
        this.status = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.packageName);
        parcel.writeString(this.path);
        parcel.writeLong(this.installTime);
        parcel.writeLong(this.lastUsed);
        parcel.writeLong(this.cacheSize);
        parcel.writeLong(this.dataSize);
        parcel.writeLong(this.totalSize);
        parcel.writeInt(this.status);
    }

    /**
     * The Parcelable contract requires this creator; the framework uses it to rebuild single
     * objects and typed arrays.
     */
    public static final Creator<PackageLocal> CREATOR = new Creator<PackageLocal>() {
        @Override
        public PackageLocal createFromParcel(Parcel parcel) {
            return new PackageLocal(parcel);
        }

        @Override
        public PackageLocal[] newArray(int size) {
            return new PackageLocal[size];
        }
    };
}
