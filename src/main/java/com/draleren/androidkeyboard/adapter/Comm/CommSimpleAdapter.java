/*
 * A ListView/GridView adapter over a list of items that all use one item layout. Each row's views
 * are reached through a ViewHolder kept in the row's tag; subclasses fill a row in convert.
 */
package com.draleren.androidkeyboard.adapter.Comm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommSimpleAdapter<T> extends BaseAdapter {

    private final Context mContext;
    protected List<T> mData;
    private final int mItemLayoutId;

    public CommSimpleAdapter(Context context, int itemLayoutId, List<T> data) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Shows the list's current contents again.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    public abstract void convert(ViewHolder holder, T item);
}
