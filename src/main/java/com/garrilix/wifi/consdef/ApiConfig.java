/*
 * Returns the API base address from the app.api.base system property, falling back to a fixed
 * default.
 */
package com.garrilix.wifi.consdef;

import com.garrilix.AppApplication;

public class ApiConfig {

    public static String getBaseUrl() {
        if (AppApplication.isDebug()) {
        }
        return System.getProperty("app.api.base", "https://api.service.example/");
    }
}
