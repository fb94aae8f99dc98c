/*
 * Dialog that uses R.style.Dialog by default and hides the soft keyboard whenever it is dismissed
 * or touched outside its window. A touch counts as outside when it falls beyond the decor view's
 * bounds widened by the system window touch slop.
 */
package com.draleren.androidkeyboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.draleren.androidkeyboard.R;

public class DialogBase extends Dialog {

    Context mActivity;

    public DialogBase(Context context) {
        this(context, R.style.Dialog);
    }

    public DialogBase(Context context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            hideKeyboard();
        }
        // The event still reaches Dialog's own handling, so cancel-on-outside-touch still works
        // where it is enabled.
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        hideKeyboard();
        super.dismiss();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Skips hiding when there is no input method service or the input method is not active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(DialogBase.this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // With slop 16 and width 600, x = -20 or x = 620 counts as outside, while x = 610 is still
        // inside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
