/*
 * Base for dialogs that inflate a subclass-chosen layout, size the window in dp, show at once and
 * bind views with ButterKnife, all inside the constructor. Subclasses supply the layout through
 * getContentView, which runs before their own fields are initialized. Bindings are released in
 * dismiss, and touches that reach the dialog hide the soft keyboard.
 */
package com.draleren.androidkeyboard.dialog.commDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draleren.androidkeyboard.utils.TvtUtils;

public abstract class BaseDialog extends Dialog {

    private Context mContext;
    protected Unbinder unbinder;
    public BaseDialog(Context context, int width, int height) {
        super(context);
        mContext = context;
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, getContentView(), null);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Positive sizes are dp and get converted, e.g. 300 becomes dp2px(context, 300); zero or
        // negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass through unchanged.
        if (width > 0) {
            layoutParams.width = TvtUtils.dp2px(context, width);
        } else {
            layoutParams.width = width;
        }
        if (height > 0) {
            layoutParams.height = TvtUtils.dp2px(context, height);
        } else {
            layoutParams.height = height;
        }
        setContentView(view, layoutParams);
        show();
        // Binding here fills subclass view fields before the subclass constructor body runs.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputMethodManager = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getContentView();
}
