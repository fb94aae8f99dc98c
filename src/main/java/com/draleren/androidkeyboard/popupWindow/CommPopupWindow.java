/*
 * Builds a PopupWindow step by step and can dim the host activity's window while it is open. The
 * Builder creates one CommPopupWindow up front, and each setter configures that same instance, so
 * create() just hands it back; calling create() twice returns the same window. setBackgroundLevel
 * dims the activity window by lowering its alpha as soon as it is called, before the popup is
 * shown, and dismiss() puts alpha back to 1.0. The context passed in must be an Activity, because
 * both paths cast it.
 */
package com.draleren.androidkeyboard.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 可调暗背景窗体的弹出窗口，通过 Builder 创建
 */
public class CommPopupWindow extends PopupWindow {

    /**
     * Host context; dismiss() casts it to Activity to reach its window.
     */
    private Context mContext;

    private static final float DEFAULT_ALPHA = 0.5f; //默认背景窗体的全局透明度。

    private CommPopupWindow(Context c){
        super();
        mContext = c;
    }

    @Override
    public void dismiss() {
        // Alpha is reset on every dismiss, whether or not setBackgroundLevel was called, so the
        // activity is not left dimmed after the popup closes.
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        super.dismiss();
    }

    public static class Builder {
        private CommPopupWindow mWindow;
        private Context mContext;
        public Builder(Context context) {
            mContext = context;
            mWindow = new CommPopupWindow(context);
        }

        /**
         * 设置CommPopupWindow的布局文件
         */
        public Builder setView(int resId) {
            return setView(LayoutInflater.from(mContext).inflate(resId, null));
        }

        /**
         * 设置CommPopupWindow的布局view
         */
        public Builder setView(View view) {
            mWindow.setContentView(view);
            return this;
        }


        /**
         * 设置CommPopupWindow的长宽。宽或高不大于0时，就是 WRAP_CONTENT
         */
        public Builder setWidthAndHeight(int width, int height) {
            // Both sizes must be positive; if either is zero or negative, e.g. (300, 0), both
            // width and height become WRAP_CONTENT.
            if (width > 0 && height > 0) {
                mWindow.setWidth(width);
                mWindow.setHeight(height);
            } else {
                // 未设置CommPopupWindow的宽或高时，默认为 CommPopupWindow 为包裹内容
                mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }

            return this;
        }

        /**
         * 设置弹出窗体后的背景透明度
         *
         * @param alpha 透明程度，不在0到1之间时使用默认值
         */
        public Builder setBackgroundLevel(float alpha) {
            Activity activity = (Activity) mContext;
            if (activity != null) {
                // The negated range test also catches NaN, so 1.5, -0.2 or NaN all fall back to
                // 0.5.
                if (!(alpha >= 0 && alpha <= 1f)) {
                    alpha = DEFAULT_ALPHA;
                }

                final Window window = activity.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.alpha = alpha;
                // dismiss() restores only alpha; this flag stays on the window.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(wl);
            }
            return this;
        }

        /**
         * 设置CommPopupWindow触摸外区域时，是否会被取消
         *
         * @param touchable true，触摸外区域会取消CommPopupWindow，否则只能通过代码关闭CommPopupWindow。
         */
        public Builder setOutsideTouchable(boolean touchable) {
            // A transparent background is set together with the outside-touch flag, and
            // focusability follows the same boolean.
            mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mWindow.setOutsideTouchable(touchable);
            mWindow.setFocusable(touchable);
            return this;
        }

        /**
         * 动画
         * @param style 动画样式
         */
        public Builder setAnimStyle(int style) {
            mWindow.setAnimationStyle(style);
            return this;
        }

        /**
         * 通过以上对CommPopupWindow属性的设置后，创建CommPopupWindow
         *
         * @return CommPopupWindow
         */
        public CommPopupWindow create() {
            // Returns the instance made in the Builder constructor without showing it; the caller
            // must show it.
            return mWindow;
        }

    }
}
