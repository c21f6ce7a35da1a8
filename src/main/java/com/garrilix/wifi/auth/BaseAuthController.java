/*
 * Holds the activity, its application context and the verification helper for login-page
 * controllers. It also works out the screen size in dp for a chosen orientation. Subclasses call
 * adjustScreenSize before reading screenWidth and screenHeight. release detaches the listeners and
 * both kinds of registered page config from the helper. create always returns a
 * OneKeyAuthController.
 */
package com.garrilix.wifi.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.garrilix.wifi.utils.DisplayUtil;
import com.umeng.umverify.UMVerifyHelper;

public abstract class BaseAuthController implements AuthController {


    public Activity activity;
    public Context appContext;
    public UMVerifyHelper verifyHelper;

    /**
     * Values are in dp, with width and height swapped for landscape. Both stay zero until
     * adjustScreenSize runs.
     */
    public int screenWidth;
    public int screenHeight;


    public BaseAuthController(Activity activity, UMVerifyHelper verifyHelper) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();

        this.verifyHelper = verifyHelper;
    }

    public static AuthController create(Activity activity, UMVerifyHelper verifyHelper) {
        return new OneKeyAuthController(activity, verifyHelper);
    }
    public void adjustScreenSize(int screenOrientation) {
        int heightPx = DisplayUtil.getScreenHeight(appContext);
        int widthPx = DisplayUtil.getScreenWidth(appContext);
        int heightDp = DisplayUtil.pxToDp(appContext, heightPx);
        int widthDp = DisplayUtil.pxToDp(appContext, widthPx);
        // The current display rotation is used only when the requested orientation matches none of
        // the portrait or landscape cases below.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int currentOrientation;
        // BEHIND means: follow the orientation the activity currently requests
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            screenOrientation = activity.getRequestedOrientation();
        }
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                currentOrientation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                currentOrientation = Surface.ROTATION_0;
                break;
            default:
                currentOrientation = rotation;
                break;
        }
        // For rotations 90 and 270 the measured sizes are swapped. For example, a measured width
        // of 360 and height of 640 give screenWidth 640 and screenHeight 360.
        switch (currentOrientation) {
            case Surface.ROTATION_90://横屏  width>height 应该为true
            case Surface.ROTATION_270:
                screenWidth = heightDp;
                screenHeight = widthDp;
                break;
            case Surface.ROTATION_0://竖屏  则width<height
            case Surface.ROTATION_180:
                screenWidth = widthDp;
                screenHeight = heightDp;
        }
    }

    @Override
    public void release() {
        // Clears the listeners and the view and xml page configs set on the helper.
        verifyHelper.setAuthListener(null);
        verifyHelper.setUIClickListener(null);
        verifyHelper.removeAuthRegisterViewConfig();
        verifyHelper.removeAuthRegisterXmlConfig();
    }

    @Override
    public void onResume() {
    }


}
