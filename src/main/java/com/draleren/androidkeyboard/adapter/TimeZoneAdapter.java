/*
 * Lists time zones by name. Tapping a row shows the zone's name in a toast and then hands that
 * name to the registered ItemClickCallback, which must be set before rows are tapped.
 */
package com.draleren.androidkeyboard.adapter;

import android.content.Context;
import android.view.View;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.adapter.Comm.CommSimpleAdapter;
import com.draleren.androidkeyboard.adapter.Comm.ViewHolder;
import com.draleren.androidkeyboard.db.table.MyTimeZone;
import com.draleren.androidkeyboard.utils.MyToast;

import java.util.List;

public class TimeZoneAdapter extends CommSimpleAdapter<MyTimeZone> {

    private Context mContext;
    private ItemClickCallback listener;

    public TimeZoneAdapter(Context context, int itemLayoutId, List<MyTimeZone> mData) {
        super(context,itemLayoutId, mData);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final MyTimeZone item) {
        holder.setText(R.id.tv_content,item.getTzName());
        // The listener sits on rl_item, the whole row, and captures item. Each row therefore
        // reports the zone it was last bound to.
        holder.setViewOnClickListener(R.id.rl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyToast.showToast(mContext,item.getTzName());
                listener.onClick(item.getTzName());
            }
        });
    }

    public interface ItemClickCallback{
        void onClick(String name);
    }

    public void setItemClickListener(ItemClickCallback listener){
        this.listener = listener;
    }

}
