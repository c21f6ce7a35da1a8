package com.garrilix.wifi.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

/**
 * Holds a snapshot of installed applications taken at construction; later installs are not seen.
 */
public class PackagesInfo {
    private  List<ApplicationInfo> appList;
    //注意这里有被重载的构造函数 getInstalledApplications()
    public PackagesInfo(Context context) {
        appList= context.getApplicationContext().getPackageManager().getInstalledApplications(0);
    }

    /**
     * The processName argument is ignored; this overload only differs by requesting GET_META_DATA
     * instead of no flags.
     */
    public PackagesInfo(Context context, String processName) {
        appList= context.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
    }

    /**
     * Returns the application whose process name matches, or null for a null name or no match.
     */
    public ApplicationInfo getInfo(String processName) {
        ApplicationInfo temp = null;

        if (processName == null)
            return null;
        for (Iterator<ApplicationInfo> appit = appList.iterator(); appit.hasNext();) {
            temp = appit.next();
            if (processName.equals(temp.processName))
                return temp;
        }
        return null;
    }
}
