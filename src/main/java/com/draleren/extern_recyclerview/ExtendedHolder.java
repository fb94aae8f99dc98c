/*
 * Holder of one row of an extended RecyclerView. A tap on its click view is a single click once
 * the double-tap timeout has passed without a second tap: the row's listener gets onSingleClick
 * and the node folds or unfolds. A second tap within the timeout is a double click instead.
 */
package com.draleren.extern_recyclerview;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ExtendedHolder<T> extends RecyclerView.ViewHolder {

    protected ExtendedRecyclerViewHelper helper;
    private OnExtendedItemClickListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPendingSingleClick;

    public ExtendedHolder(ExtendedRecyclerViewHelper helper, View itemView) {
        super(itemView);
        this.helper = helper;
    }

    public abstract void setData(ExtendedNode<T> node);

    protected abstract View getExtendedClickView();

    public void setOnExtendedItemClickListener(OnExtendedItemClickListener listener) {
        mListener = listener;
    }

    void onTap() {
        if (mPendingSingleClick != null) {
            mHandler.removeCallbacks(mPendingSingleClick);
            mPendingSingleClick = null;
            if (mListener != null) {
                mListener.onDoubleClick();
            }
            return;
        }
        mPendingSingleClick = new Runnable() {
            @Override
            public void run() {
                mPendingSingleClick = null;
                if (mListener != null) {
                    mListener.onSingleClick();
                }
                helper.toggle(getAdapterPosition());
            }
        };
        mHandler.postDelayed(mPendingSingleClick, ViewConfiguration.getDoubleTapTimeout());
    }

    public interface OnExtendedItemClickListener {
        void onSingleClick();

        void onDoubleClick();
    }
}
