/*
 * Holds an IP and MAC pair plus an optional device name and maker, with equality, hashing and
 * toString based on IP and MAC only.
 */
package com.garrilix.wifi.bean;

public class DeviceInfo {
    // IP
    public String mIp;

    // MAC地址
    public String mMac;

    public String mDeviceName;

    public String mManufacture;


    public DeviceInfo(String ip, String mac) {
        mIp = ip;
        mMac = mac;
    }

    /**
     * mDeviceName and mManufacture take no part in equality, so two entries with the same IP and
     * MAC but different names collapse into one in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo deviceInfo = (DeviceInfo) o;

        // The double negation reduces to: IP strings equal and MAC strings equal.
        return !(!mIp.equals(deviceInfo.mIp) || !mMac.equals(deviceInfo.mMac));

    }

    @Override
    public int hashCode() {
        // Summing both string hashes keeps equal objects hashing equally; swapping the IP and MAC
        // values gives the same hash but not equality.
        return mIp.hashCode() + mMac.hashCode();
    }

    @Override
    public String toString() {
        return "IP_MAC{" +
                "mIp='" + mIp + '\'' +
                ", mMac='" + mMac + '\'' +
                '}';
    }
}
