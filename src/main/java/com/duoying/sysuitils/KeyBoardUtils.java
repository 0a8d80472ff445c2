/*
 * Queries and hides the soft keyboard through the system InputMethodManager, doing nothing or
 * returning false when that service is unavailable.
 */
package com.duoying.sysuitils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    /** Whether the soft keyboard is active. */
    public static boolean keybordState(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is an input target, which is not
        // the same as the keyboard being visible.
        return imm != null && imm.isActive();
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
