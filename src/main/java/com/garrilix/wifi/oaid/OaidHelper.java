package com.garrilix.wifi.oaid;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Looks up the OAID and hands it to the listener. No OAID provider is present on this host, so
 * the listener always gets an empty id.
 */
public class OaidHelper {

    public interface OaidListener {
        void onIdsAvailable(@NonNull String oaid);
    }

    public OaidListener listener;

    public OaidHelper(OaidListener listener) {
        this.listener = listener;
    }

    public void init(Context context) {
        if (listener != null) {
            listener.onIdsAvailable("");
        }
    }
}
