package com.gyf.immersionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * The name most callers use for lghe; the factories return this type so that
 * {@code ImmersionBar bar = ImmersionBar.with(..)} compiles beside {@code lghe bar = lghe.r(..)}.
 */
public class ImmersionBar extends lghe {

    public ImmersionBar(Activity activity) {
        super(activity);
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar r(Activity activity) {
        return new ImmersionBar(activity);
    }

    // the bars of the fragment's activity
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public static ImmersionBar s(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }
}
