package com.garrilix.wifi.probe.sample.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garrilix.wifi.R;

/**
 * One WiFi network of the list, built from a scan result or a saved configuration. Points are
 * equal when their SSIDs are; they sort connected first, then saved, then by signal. The status
 * text is one of the network_wifi_status_* strings, so callers can compare it with them.
 */
public class AccessPoint implements Parcelable, Comparable<AccessPoint> {

    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    // PSK kinds, held in securityDetail
    public static final int PSK_UNKNOWN = 0;
    public static final int PSK_WPA = 1;
    public static final int PSK_WPA2 = 2;
    public static final int PSK_WPA_WPA2 = 3;

    public String ssid;
    public String bssid;
    public int rssi = Integer.MIN_VALUE;
    public int security;
    public int securityDetail = PSK_UNKNOWN;
    public int retryCount;
    // needs a key of any kind
    public boolean secured;
    // the key is a password the user can type (WEP or PSK)
    public boolean hasPassword;
    // set by the list adapter for the rows offered as free
    public boolean free;
    public WifiConfiguration wifiConfig;
    // set while this is the network the device is on or connecting to
    public WifiInfo wifiInfo;
    public NetworkInfo.DetailedState detailedState;
    public String password;
    public boolean connectFailed;
    // only for the status texts; not parcelled
    public Context context;

    public AccessPoint(Context context, ScanResult result) {
        this.context = context;
        ssid = result.SSID;
        bssid = result.BSSID;
        rssi = result.level;
        security = getSecurity(result);
        if (security == SECURITY_PSK) {
            securityDetail = getPskType(result);
        }
        secured = security != SECURITY_NONE;
        hasPassword = security == SECURITY_WEP || security == SECURITY_PSK;
    }

    public AccessPoint(WifiConfiguration config) {
        ssid = removeDoubleQuotes(config.SSID);
        bssid = config.BSSID;
        security = getSecurity(config);
        secured = security != SECURITY_NONE;
        hasPassword = security == SECURITY_WEP || security == SECURITY_PSK;
        wifiConfig = config;
    }

    public AccessPoint(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        rssi = in.readInt();
        security = in.readInt();
        securityDetail = in.readInt();
        retryCount = in.readInt();
        secured = in.readByte() != 0;
        hasPassword = in.readByte() != 0;
        free = in.readByte() != 0;
        connectFailed = in.readByte() != 0;
        password = in.readString();
        String state = in.readString();
        detailedState = state == null ? null : NetworkInfo.DetailedState.valueOf(state);
        wifiConfig = in.readParcelable(WifiConfiguration.class.getClassLoader());
        wifiInfo = in.readParcelable(WifiInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(rssi);
        dest.writeInt(security);
        dest.writeInt(securityDetail);
        dest.writeInt(retryCount);
        dest.writeByte((byte) (secured ? 1 : 0));
        dest.writeByte((byte) (hasPassword ? 1 : 0));
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeByte((byte) (connectFailed ? 1 : 0));
        dest.writeString(password);
        dest.writeString(detailedState == null ? null : detailedState.name());
        dest.writeParcelable(wifiConfig, flags);
        dest.writeParcelable(wifiInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
        @Override
        public AccessPoint createFromParcel(Parcel in) {
            return new AccessPoint(in);
        }

        @Override
        public AccessPoint[] newArray(int size) {
            return new AccessPoint[size];
        }
    };

    /**
     * The SSID in the quoted form WifiConfiguration and WifiInfo use, e.g. "\"home\"".
     */
    public String getSsid() {
        return "\"" + ssid + "\"";
    }

    public boolean isSaved() {
        return wifiConfig != null;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setWifiConfig(WifiConfiguration wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public void markFailed(boolean failed) {
        this.connectFailed = failed;
    }

    /**
     * Signal strength in percent, 0 (none) to 100 (full): shown as "N%" and as the icon's level.
     */
    public int getSignalLevel() {
        if (rssi == Integer.MIN_VALUE) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(rssi, 101);
    }

    /**
     * Connected, connecting or obtaining an address while this is the device's network; "saved"
     * for another saved network; otherwise empty.
     */
    public String getStatus() {
        if (context == null) {
            return "";
        }
        if (wifiInfo != null && detailedState != null) {
            switch (detailedState) {
                case CONNECTED:
                    return context.getString(R.string.network_wifi_status_connected);
                case CAPTIVE_PORTAL_CHECK:
                    return context.getString(R.string.network_wifi_status_connected_no_internet);
                case SCANNING:
                case CONNECTING:
                case AUTHENTICATING:
                    return context.getString(R.string.network_wifi_status_authenticating);
                case OBTAINING_IPADDR:
                case VERIFYING_POOR_LINK:
                    return context.getString(R.string.network_wifi_status_obtaining_ip_address);
                default:
                    break;
            }
        }
        if (isSaved()) {
            return context.getString(R.string.network_wifi_status_saved);
        }
        return "";
    }

    public boolean hasStatus() {
        return !TextUtils.isEmpty(getStatus());
    }

    /**
     * Takes the device's connection info when it is about this network, and drops it otherwise.
     * The state comes from networkInfo when that is the WiFi network's, else from the supplicant
     * state in info. Returns whether the status or the connection changed.
     */
    public boolean updateStatus(WifiConfiguration config, WifiInfo info, NetworkInfo networkInfo) {
        String oldStatus = getStatus();
        boolean wasActive = wifiInfo != null;
        if (info != null && isInfoForThisAccessPoint(config, info)) {
            wifiInfo = info;
            if (info.getRssi() != WifiInfo.INVALID_RSSI) {
                rssi = info.getRssi();
            }
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                detailedState = networkInfo.getDetailedState();
            } else {
                detailedState = WifiInfo.getDetailedStateOf(info.getSupplicantState());
            }
        } else {
            wifiInfo = null;
            detailedState = null;
        }
        return wasActive != (wifiInfo != null) || !TextUtils.equals(oldStatus, getStatus());
    }

    public final boolean isInfoForThisAccessPoint(WifiConfiguration config, WifiInfo info) {
        if (info.getNetworkId() == -1) {
            return false;
        }
        if (getSsid().equals(info.getSSID())) {
            return true;
        }
        // Without location access WifiInfo hides the SSID; the configuration of the current
        // network id still names it.
        return config != null && config.networkId == info.getNetworkId() && getSsid().equals(config.SSID);
    }

    /**
     * Fills wifiConfig from the SSID, the security and the password. A saved network with no new
     * password keeps its configuration.
     */
    public void buildConfig() {
        if (wifiConfig != null && TextUtils.isEmpty(password)) {
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = getSsid();
        switch (security) {
            case SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (!TextUtils.isEmpty(password)) {
                    int length = password.length();
                    // 10, 26 or 58 hex digits are a raw key; anything else is an ASCII key.
                    if ((length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*")) {
                        config.wepKeys[0] = password;
                    } else {
                        config.wepKeys[0] = "\"" + password + "\"";
                    }
                    config.wepTxKeyIndex = 0;
                }
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (!TextUtils.isEmpty(password)) {
                    // 64 hex digits are a raw key; anything else is a passphrase.
                    if (password.matches("[0-9A-Fa-f]{64}")) {
                        config.preSharedKey = password;
                    } else {
                        config.preSharedKey = "\"" + password + "\"";
                    }
                }
                break;
            case SECURITY_EAP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        wifiConfig = config;
    }

    public static String getSecurityText(int security, int pskType) {
        switch (security) {
            case SECURITY_WEP:
                return "WEP";
            case SECURITY_PSK:
                if (pskType == PSK_WPA) {
                    return "WPA PSK";
                } else if (pskType == PSK_WPA2) {
                    return "WPA2 PSK";
                }
                return "WPA/WPA2 PSK";
            case SECURITY_EAP:
                return "802.1x EAP";
            default:
                return "无";
        }
    }

    public static int getSecurity(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    public static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return config.wepKeys != null && config.wepKeys[0] != null ? SECURITY_WEP : SECURITY_NONE;
    }

    public static int getPskType(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        boolean wpa = capabilities.contains("WPA-PSK");
        boolean wpa2 = capabilities.contains("WPA2-PSK") || capabilities.contains("RSN-PSK");
        if (wpa && wpa2) {
            return PSK_WPA_WPA2;
        } else if (wpa2) {
            return PSK_WPA2;
        } else if (wpa) {
            return PSK_WPA;
        }
        return PSK_UNKNOWN;
    }

    public static String removeDoubleQuotes(String string) {
        if (string == null) {
            return "";
        }
        int length = string.length();
        if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
            return string.substring(1, length - 1);
        }
        return string;
    }

    @Override
    public int compareTo(@NonNull AccessPoint other) {
        boolean active = wifiInfo != null;
        boolean otherActive = other.wifiInfo != null;
        if (active != otherActive) {
            return active ? -1 : 1;
        }
        if (isSaved() != other.isSaved()) {
            return isSaved() ? -1 : 1;
        }
        if (rssi != other.rssi) {
            return Integer.compare(other.rssi, rssi);
        }
        return String.valueOf(ssid).compareToIgnoreCase(String.valueOf(other.ssid));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccessPoint)) return false;
        return TextUtils.equals(ssid, ((AccessPoint) o).ssid);
    }

    @Override
    public int hashCode() {
        return ssid == null ? 0 : ssid.hashCode();
    }
}
