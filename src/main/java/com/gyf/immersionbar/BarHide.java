package com.gyf.immersionbar;

/**
 * Which bars are hidden. Only showing both bars is used here (BarParams.barHide keeps it).
 */
public enum BarHide {
    FLAG_SHOW_BAR
}
