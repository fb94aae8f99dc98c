/*
 * Shows saved devices in a RecyclerView. Each row has its 1-based row number, IP, name and a
 * checkbox for multi-select. Selection lives in a SparseBooleanArray keyed by list position, apart
 * from the DeviceSaved objects, so bulk select, clear, invert and getSelectedItem all walk
 * positions 0 to size-1. A touch listener records where a finger went down, and the click listener
 * hands that point, the position and the view to the registered callback. Changes to the flag or
 * to bulk selection only appear after the caller refreshes the list, because none of these methods
 * notify the adapter.
 */
package com.draleren.androidkeyboard.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.table.DeviceSaved;

import java.util.ArrayList;
import java.util.List;

public  class DeviceSavedAdapter extends RecyclerView.Adapter<DeviceSavedAdapter.DeviceSavedViewHolder>{
    private static final String TAG = "DeviceSavedAdapter";
    private List<DeviceSaved> mDeviceList;
    /**
     * A position never stored reads as false, so an untouched row counts as unselected. Keys are
     * positions, so after the list shrinks or is reordered the marks stay on the old positions.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private DeviceSavedAdapter.OnRecyclerItemClickListener mOnItemClickListener;
    private Boolean checkBoxVisibleFlag = false; // 多选框可见标志位
    /**
     * Written by the touch listener on ACTION_DOWN and read by the click that follows. One pair
     * serves every row and holds the last press's coordinates relative to the pressed row.
     */
    int offsetX;
    int offsetY;
    // 构造函数，初始化数据源
    public DeviceSavedAdapter(List<DeviceSaved> deviceList) {
        this.mDeviceList = deviceList;
    }

    // 创建 ViewHolder
    @Override
    public DeviceSavedAdapter.DeviceSavedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_saved, parent, false);
        final DeviceSavedAdapter.DeviceSavedViewHolder holder = new DeviceSavedAdapter.DeviceSavedViewHolder(view);
        // Listeners are attached only if a click listener was set before this holder was created.
        // Holders made earlier get no touch or click handling, so setOnItemClickListener must come
        // before the RecyclerView creates its rows.
        if (mOnItemClickListener != null) {
            holder.layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        offsetX = (int) motionEvent.getX();//相对于itemView左上角的坐标。
                        offsetY = (int) motionEvent.getY();//相对于itemView左上角的坐标。
                    }
                    // Returning false passes the event on, so the click still fires after the
                    // offsets are stored.
                    return false;
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the toggle below, so it sees the selection as it
                    // was before this click.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition(), offsetX, offsetY);
                    if(checkBoxVisibleFlag){
                        // While multi-select is on, a click flips this position's mark and sets
                        // the checkbox directly, so the row updates without a rebind.
                        int position = holder.getAdapterPosition();
                        if (isItemChecked(position)) {
                            setItemChecked(position, false);
                            holder.cbEditSelect.setChecked(false);
                        } else {
                            setItemChecked(position, true);
                            holder.cbEditSelect.setChecked(true);
                        }
                    }
                }
            });
        }
        return holder;
    }

    // 绑定数据到 ViewHolder
    @Override
    public void onBindViewHolder(DeviceSavedAdapter.DeviceSavedViewHolder holder, int position) {
        DeviceSaved deviceSaved = mDeviceList.get(position);
        // The number shown is position + 1 and does not come from the device. The first row reads
        // 1.
        holder.tvDeviceAddress.setText(String.format("%d", position + 1));
        holder.tvDeviceIp.setText(deviceSaved.getIp());
        holder.tvDeviceName.setText(deviceSaved.getDeviceName());
        if(checkBoxVisibleFlag){
            holder.cbEditSelect.setVisibility(View.VISIBLE);
            if (isItemChecked(position)) {
                holder.cbEditSelect.setChecked(true);
            } else {
                holder.cbEditSelect.setChecked(false);
            }
        }else{
            // INVISIBLE, unlike GONE, keeps the checkbox's space, so the columns stay aligned
            // whether multi-select is on or off.
            holder.cbEditSelect.setVisibility(View.INVISIBLE);
        }

    }

    // 返回数据的数量
    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    // 持有布局视图的类
    static class DeviceSavedViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceAddress;
        TextView tvDeviceIp;
        TextView tvDeviceName;
        CheckBox cbEditSelect;
        public LinearLayout layout;

        DeviceSavedViewHolder(View itemView) {
            super(itemView);
            tvDeviceAddress = itemView.findViewById(R.id.device_saved_address);
            cbEditSelect = itemView.findViewById(R.id.device_saved_checkbox);
            tvDeviceIp = itemView.findViewById(R.id.device_saved_ip);
            tvDeviceName = itemView.findViewById(R.id.device_saved_name);
            layout = itemView.findViewById(R.id.device_saved_layout);
        }
    }

    /**
     * RecyclerView 的item点击事件
     */
    public interface OnRecyclerItemClickListener {
        //一个抽象方法，带有view，position参数
        void onItemClick(View view, int position, int offsetX, int offsetY);
    }

    /**
     * 提供set方法，可以在Activity中调用来对recyclerView的点击事件进行处理
     */
    public void setOnItemClickListener(DeviceSavedAdapter.OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * 返回存储的item状态
     */
    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    /**
     * 设置多选框是否打开
     */
    public void setCheckBoxVisibleFlag(Boolean flag){
        this.checkBoxVisibleFlag = flag;
    }

    public Boolean getCheckBoxVisibleFlag(){
        return this.checkBoxVisibleFlag;
    }

    /**
     * 存储item状态
     */
    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    /**
     * 设置item状态为true
     */
    public void selectAllSavedDevices() {
        for (int i = 0; i < mDeviceList.size(); i++) {
            setItemChecked(i, true);
        }
    }

    /**
     * 设置item状态为false
     */
    public void selectNoneDevices() {
        for (int i = 0; i < mDeviceList.size(); i++) {
            setItemChecked(i, false);
        }
    }

    /**
     * 设置item状态为反选状态
     */
    public void selectInvertSavedDevices() {
        // Flips each position in place. On a three-item list, marks {0: true, 2: true} become {0:
        // false, 1: true, 2: false}.
        for (int i = 0; i < mDeviceList.size(); i++) {
            if (isItemChecked(i)) {
                setItemChecked(i, false);
            } else {
                setItemChecked(i, true);
            }
        }
    }

    /**
     * 获取选中item
     */
    public List<DeviceSaved> getSelectedItem() {
        // Collects items in list order for each position marked true. Marks at or past the current
        // size are ignored.
        List<DeviceSaved> SelectedItem = new ArrayList<>();
        for (int i = 0; i < mDeviceList.size(); i++) {
            if (isItemChecked(i)) {
                SelectedItem.add(mDeviceList.get(i));
            }
        }
        return SelectedItem;
    }
}
