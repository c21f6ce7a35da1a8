package com.garrilix.wifi.probe.sample.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of one installed package, with its sizes, times and a status code.
 */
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

    public PackageLocal() {
    }

    public void setPackageName(String str) {
        this.packageName = str;
    }

    public String getPath() {
        return this.path;
    }

    public long getInstallTime() {
        return this.installTime;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTotalSize(long j) {
        this.totalSize = j;
    }

    public void setDataSize(long j) {
        this.dataSize = j;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public long getDataSize() {
        return this.dataSize;
    }

    public void setInstallTime(long j) {
        this.installTime = j;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; the two must change together
     * or every later field is misread.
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
    public void writeToParcel(Parcel parcel, int i) {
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
     * Required by Parcelable so the framework can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PackageLocal> CREATOR = new Creator<PackageLocal>() {
        @Override
        public PackageLocal createFromParcel(Parcel parcel) {
            return new PackageLocal(parcel);
        }

        @Override
        public PackageLocal[] newArray(int i) {
            return new PackageLocal[i];
        }
    };
}
