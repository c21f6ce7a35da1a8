package com.gyf.immersionbar;

/**
 * Told by wklwk (FitsKeyboard) when the soft keyboard opens or closes.
 */
public interface OnKeyboardListener {
    // onKeyboardChange
    void gwv(boolean isPopup, int keyboardHeight);
}
