package com.gyf.immersionbar;

/**
 * Told by FitsKeyboard when the soft keyboard opens or closes.
 */
public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
