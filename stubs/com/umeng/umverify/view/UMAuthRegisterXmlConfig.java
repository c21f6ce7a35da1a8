// Stand-in for Umeng one-key login (com.umeng.umverify): an app layout to add to the login page.
package com.umeng.umverify.view;

public class UMAuthRegisterXmlConfig {

    private UMAuthRegisterXmlConfig() {
    }

    /** Collects the layout and its delegate. */
    public static class Builder {

        /** The layout and the delegate that wires it up; the stand-in shows no login page, so neither is used. */
        public Builder setLayout(int layoutRes, UMAbstractPnsViewDelegate delegate) {
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return new UMAuthRegisterXmlConfig();
        }
    }
}
