// Stand-in for update_app (com.vector.update_app): the steps of an update check, told to the app.
package com.vector.update_app;

public abstract class UpdateCallback {

    /** onBefore: the check starts. */
    public abstract void gvwkw();

    /** onAfter: the check has its answer. */
    public abstract void phlwk();

    /** parseJson: turns the server answer into the bean. */
    public abstract UpdateAppBean vwev(String json);

    /** noNewApp: nothing newer, or the check failed (the reason). */
    public abstract void wkaph(String error);

    /** A newer version is there. */
    public abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);
}
