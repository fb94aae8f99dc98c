/*
 * Guards buttons against repeated taps: isClickAllowed answers true when the click may go ahead,
 * that is when at least MIN_CLICK_DELAY_TIME has passed since the last click that went ahead.
 */
package com.draleren.androidkeyboard.utils;

public class FastClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isClickAllowed() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = curClickTime;
        return true;
    }
}
