// Stand-in for Umeng one-key login (com.umeng.umverify): the look of the login page; the stand-in shows no page, so every setting is accepted and dropped.
package com.umeng.umverify.view;

/**
 * Each Builder setter returns the builder without storing its argument, and create gives an empty
 * config, so no setting made here reaches any page. The real SDK keeps these settings and draws
 * its login page with them.
 */
public class UMAuthUIConfig {

    private UMAuthUIConfig() {
    }

    /** Collects the page settings (all ignored). */
    public static class Builder {

        public Builder setAppPrivacyOne(String name, String url) { return this; }

        public Builder setAppPrivacyTwo(String name, String url) { return this; }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }

        public Builder setPrivacyState(boolean checked) { return this; }

        public Builder setCheckboxHidden(boolean hidden) { return this; }

        public Builder setCheckBoxHeight(int height) { return this; }

        public Builder setCheckBoxWidth(int width) { return this; }

        public Builder setNavHidden(boolean hidden) { return this; }

        public Builder setNavReturnHidden(boolean hidden) { return this; }

        public Builder setDialogBottom(boolean bottom) { return this; }

        public Builder setNumFieldOffsetY(int offsetY) { return this; }

        public Builder setNumberSize(int size) { return this; }

        public Builder setNavTextColor(int color) { return this; }

        public Builder setSloganOffsetY(int offsetY) { return this; }

        public Builder setSloganTextSize(int size) { return this; }

        public Builder setSloganTextColor(int color) { return this; }

        public Builder setLogBtnOffsetY(int offsetY) { return this; }

        public Builder setLogBtnWidth(int width) { return this; }

        public Builder setLogBtnMarginLeftAndRight(int margin) { return this; }

        public Builder setLogBtnHeight(int height) { return this; }

        public Builder setLogBtnTextSize(int size) { return this; }

        public Builder setLogBtnText(String text) { return this; }

        public Builder setLogBtnBackgroundPath(String drawableName) { return this; }

        public Builder setSwitchOffsetY(int offsetY) { return this; }

        public Builder setSwitchAccTextSize(int size) { return this; }

        public Builder setSwitchAccTextColor(int color) { return this; }

        public Builder setSwitchAccText(String text) { return this; }

        public Builder setPageBackgroundPath(String drawableName) { return this; }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) { return this; }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) { return this; }

        public Builder setVendorPrivacyPrefix(String prefix) { return this; }

        public Builder setVendorPrivacySuffix(String suffix) { return this; }

        public Builder setWebNavColor(int color) { return this; }

        public Builder setDialogWidth(int width) { return this; }

        public Builder setDialogHeight(int height) { return this; }

        public Builder setScreenOrientation(int orientation) { return this; }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
