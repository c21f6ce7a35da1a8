package com.gyf.immersionbar;

/**
 * The settings an ImmersionBar chain records; ImmersionBar.gwqh() applies them to the window.
 */
public class BarParams {
    // keyboardEnable: wklwk pads the content above the soft keyboard only when true
    public boolean hve;
    // isSupportActionBar: the action-bar height counts in wklwk's keyboard padding
    public boolean vbqhe;
    // fitsSystemWindows: the status-bar height counts in wklwk's keyboard padding
    public boolean pgwkl;
    // onKeyboardListener
    public OnKeyboardListener hvgq;
    // barHide
    public BarHide lghe = BarHide.FLAG_SHOW_BAR;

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
