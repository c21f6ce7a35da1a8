// Stand-in for update_app (com.vector.update_app): what the update check found.
package com.vector.update_app;

public class UpdateAppBean {

    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    /**
     * These three values are stored but never read here, whereas the library's bean also offers
     * getTargetSize, isConstraint and getNewMd5.
     */
    private String targetSize;
    private boolean constraint;
    private String newMd5;

    /** "Yes" when a newer version is there. */
    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public UpdateAppBean setTargetSize(String targetSize) {
        this.targetSize = targetSize;
        return this;
    }

    /** Whether the update is forced. */
    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    public UpdateAppBean setNewMd5(String newMd5) {
        this.newMd5 = newMd5;
        return this;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public boolean isUpdate() {
        return "Yes".equals(update);
    }
}
