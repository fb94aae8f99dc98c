/*
 * Backs a RecyclerView list of found devices, each row showing a 1-based number, IP, name and a
 * check box. A row whose IP is in the saved-IP list shows the "added" label instead of the check
 * box, and select-all, invert and row taps all leave it alone. Selection state lives on the
 * DeviceSearchResultItem objects, not the views. The bulk methods change only that data and make
 * no notify call. getSelectedItem turns the selected entries into OnvifDeviceInfo objects for the
 * caller.
 */
package com.draleren.androidkeyboard.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.dialog.entity.DeviceSearchResultItem;
import com.draleren.onvif.OnvifDeviceInfo;

import java.util.LinkedList;
import java.util.List;

public class DeviceSearchResultAdapter extends RecyclerView.Adapter<DeviceSearchResultAdapter.VHolder> {

    private static final String TAG = "DeviceSearchResult";
    private List<DeviceSearchResultItem> mDeviceList;
    /**
     * IPs that are already saved. Matching rows are shown as added and are never changed by the
     * selection methods here.
     */
    private List<String> saveDevicesIp;

    DeviceSearchResultAdapter(List<DeviceSearchResultItem> deviceList, List<String> ips) {
        this.mDeviceList = deviceList;
        this.saveDevicesIp = ips;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_search_result, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        DeviceSearchResultItem deviceItem = mDeviceList.get(position);
        // The position tag is how VHolder.onClick finds its item from the clicked layout.
        // Rebinding rewrites it, so a recycled row always points at its current item.
        holder.itemLayout.setTag(position);

        holder.tvDeviceIp.setText(deviceItem.getDeviceIp());
        // The shown number is 1-based: position 0 displays "1", position 4 displays "5".
        holder.tvDeviceId.setText(String.format("%d", position + 1));
        holder.tvDeviceName.setText(deviceItem.getDeviceName());

        // Both branches set the check state and both visibilities because holders are recycled.
        // Without that, a row would keep the previous item's check box or label.
        if (this.saveDevicesIp.contains(deviceItem.getDeviceIp())) {
            holder.cbDeviceSelect.setChecked(false);
            holder.cbDeviceSelect.setVisibility(View.INVISIBLE);
            holder.tvDeviceSelected.setVisibility(View.VISIBLE);
        } else {
            holder.cbDeviceSelect.setChecked(deviceItem.isSelected());
            holder.cbDeviceSelect.setVisibility(View.VISIBLE);
            holder.tvDeviceSelected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    public void setItemSelectedAll() {
        int size = mDeviceList.size();
        for (int i = 0; i < size; i++) {
            // Only unsaved rows are marked. Already-selected items stay selected.
            if (!saveDevicesIp.contains(mDeviceList.get(i).getDeviceIp())) {
                mDeviceList.get(i).setSelected(true);
            }
        }
    }

    public void setItemSelectedInvert() {
        int size = mDeviceList.size();
        for (int i = 0; i < size; i++) {
            DeviceSearchResultItem item = mDeviceList.get(i);
            // Each unsaved item is flipped. For example, selected A and unselected B become
            // unselected A and selected B, while saved rows are skipped.
            if (!saveDevicesIp.contains(item.getDeviceIp())) {
                if (item.isSelected()) {
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                }
            }
        }
    }

    /**
     * Builds a new list in list order, or an empty list when nothing is selected. The device name
     * is copied into the hardware field, and the port is carried over unchanged.
     */
    public LinkedList<OnvifDeviceInfo> getSelectedItem() {
        LinkedList<OnvifDeviceInfo> infoList = new LinkedList<>();

        int size = mDeviceList.size();
        for (int i = 0; i < size; i++) {
            DeviceSearchResultItem item = mDeviceList.get(i);
            if (item.isSelected()) {
                OnvifDeviceInfo info = new OnvifDeviceInfo();
                info.setIp(item.getDeviceIp());
                info.setPort(item.getPort());
                info.setHardware(item.getDeviceName());
                infoList.add(info);
            }
        }
        return infoList;
    }

    class VHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView tvDeviceId;
        TextView tvDeviceIp;
        TextView tvDeviceName;
        CheckBox cbDeviceSelect;
        TextView tvDeviceSelected;

        VHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Invoked through the binding's click listener on itemLayout, so the view's tag is the
         * bound position. The model and this holder's check box are updated together, so no rebind
         * is needed.
         */
        public void onClick(View view) {
            int position = (int) view.getTag();

            DeviceSearchResultItem item = mDeviceList.get(position);
            if (saveDevicesIp.contains(item.getDeviceIp())) {
                return;
            }

            if (item.isSelected()) {
                item.setSelected(false);
                cbDeviceSelect.setChecked(false);
            } else {
                item.setSelected(true);
                cbDeviceSelect.setChecked(true);
            }
        }
    }
}
