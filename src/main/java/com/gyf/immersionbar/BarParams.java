package com.gyf.immersionbar;

/**
 * The settings an ImmersionBar chain records; ImmersionBar.setBar() applies them to the window.
 */
public class BarParams {
    // FitsKeyboard pads the content above the soft keyboard only when true
    public boolean keyboardEnable;
    // the action-bar height counts in FitsKeyboard's keyboard padding
    public boolean isSupportActionBar;
    // fitsSystemWindows: the status-bar height counts in FitsKeyboard's keyboard padding
    public boolean fits;
    public OnKeyboardListener onKeyboardListener;
    public BarHide barHide = BarHide.FLAG_SHOW_BAR;

    // null leaves the window's own colour
    public Integer statusBarColor;
    public boolean statusBarDarkFont;
    // status-bar alpha given with the dark font; recorded only
    public float statusBarAlpha;
    public Integer navigationBarColor;
    public boolean navigationBarDarkIcon;
    // status-bar font colour on Flyme; recorded only
    public Integer flymeOSStatusBarFontColor;
    // options set through ghpe(boolean) and l(boolean), whose meaning is not known; recorded only
    public boolean ghpeOption;
    public boolean lOption;
}
