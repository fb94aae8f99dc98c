/*
 * Adapter of the toolbar's PTZ speed-mode spinner (fixed, variable): one text row per mode; the
 * row at the selected index is marked in the drop-down list.
 */
package com.draleren.androidkeyboard.toolbar.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;

import java.util.ArrayList;

public class SpeedSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mList;
    /**
     * Index of the row shown marked in the drop-down; being an int field it starts at 0, so the
     * first row is marked until updateSelectIndex is called.
     */
    private int mSelectIndex;

    public SpeedSpinnerAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        mList = list;
    }

    public void updateSelectIndex(int index) {
        mSelectIndex = index;
        // Redraws the rows so the mark moves to the new index at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; text, colour, centring and padding
        // (raw pixels, not dp) are set again on every call.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setText(mList.get(position));
        textView.setTextColor(mContext.getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(16, 8, 16, 8);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) getView(position, convertView, parent);
        // Both branches set a background, so a recycled row that was marked loses its accent when
        // it shows another index.
        textView.setBackgroundColor(mContext.getColor(position == mSelectIndex ? R.color.colorAccent : R.color.colorPrimaryDark));
        return textView;
    }
}
