// Stand-in for update_app (com.vector.update_app): the steps of an update check, told to the app.
package com.vector.update_app;

public abstract class UpdateCallback {

    /** The check starts. */
    public abstract void onBefore();

    /** The check has its answer. */
    public abstract void onAfter();

    /** Turns the server answer into the bean. */
    public abstract UpdateAppBean parseJson(String json);

    /** Nothing newer, or the check failed (the reason). */
    public abstract void noNewApp(String error);

    /** A newer version is there. */
    public abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);
}
