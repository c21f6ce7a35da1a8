// Stand-in for Umeng one-key login (com.umeng.umverify): lets the app wire up its own views on the login page.
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {

    /** Called with the app's layout once the login page inflates it (the stand-in shows no page). */
    public abstract void onViewCreated(View view);

    /** A view of the app's layout on the login page; null, as the stand-in shows no page. */
    public View findViewById(int id) {
        return null;
    }
}
