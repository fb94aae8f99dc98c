/*
 * Shows the devices found by an ONVIF search in a dialog with a checkable list and lets the user
 * choose which to add. The constructor drains the OnvifDeviceQueue into row items and loads the
 * stored device IPs; createSearchResultDialog then shows the dialog, registers this object as the
 * click listener of its four buttons and binds the list through DeviceSearchResultAdapter. Adding
 * hands the adapter's selected OnvifDeviceInfo entries to DialogAddUserInfo.
 */
package com.draleren.androidkeyboard.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.dialog.entity.DeviceSearchResultItem;
import com.draleren.androidkeyboard.fragment.deviceManagement.DeviceManagementFragment;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.onvif.OnvifDeviceInfo;
import com.draleren.onvif.OnvifDeviceQueue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DialogSearchResultList implements View.OnClickListener{

    private static final String TAG = "DialogSearchResultList";

    private Dialog mResultDialog;
    private AppCompatActivity mActivity;
    private DeviceManagementFragment mFragment;
    private DeviceSearchResultAdapter mAdapter;
    /**
     * Filled once in the constructor and then shared with the adapter as its data.
     */
    private List<DeviceSearchResultItem> mDeviceList = new ArrayList<>();
    private List<String> saveDevicesIp;
    public DialogSearchResultList(DeviceManagementFragment fragment, OnvifDeviceQueue deviceInfo){
        mFragment = fragment;
        mActivity = (AppCompatActivity)fragment.getActivity();

        // Empties the caller's queue: each removeFirst takes one entry until getCount reaches 0,
        // so a second dialog built from the same queue would list nothing.
        while (deviceInfo.getCount() > 0){
            OnvifDeviceInfo item = deviceInfo.removeFirst();
            DeviceSearchResultItem deviceSearchResultItem = new DeviceSearchResultItem(item.getIp(), item.getPort());
            // The hardware string is preferred as the row name; the device name is used only when
            // hardware is an empty string.
            if(item.getHardware().isEmpty()){
                deviceSearchResultItem.setDeviceName(item.getName());
            }else{
                deviceSearchResultItem.setDeviceName(item.getHardware());
            }
            mDeviceList.add(deviceSearchResultItem);
        }

        // Stored device IPs, handed to the adapter together with the search results.
        saveDevicesIp = MySystem.getAllDevicesIp();
    }

    public void createSearchResultDialog(){
        mResultDialog = new Dialog(mActivity);
        mResultDialog.setCanceledOnTouchOutside(false);
        mResultDialog.setContentView(R.layout.dialog_search_result);
        mResultDialog.show();
        mResultDialog.findViewById(R.id.dialog_add_button).setOnClickListener(this);
        mResultDialog.findViewById(R.id.dialog_cancel_button).setOnClickListener(this);
        mResultDialog.findViewById(R.id.dialog_select_all).setOnClickListener(this);
        mResultDialog.findViewById(R.id.dialog_select_invert).setOnClickListener(this);
        // initListData looks up the recycler view, so it must follow setContentView.
        initListData();
    }

    private void destroySearchResultDialog(){
        if(mResultDialog.isShowing()){
            mResultDialog.dismiss();
        }
    }

    private void initListData() {
        RecyclerView recyclerView = mResultDialog.findViewById(R.id.search_result_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Lets the layout manager recycle its child views when the RecyclerView is detached from
        // the window.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL));
        mAdapter = new DeviceSearchResultAdapter(mDeviceList, saveDevicesIp);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * With at least one row selected, this dialog is dismissed before the user-info dialog opens
     * for that selection; with none, a toast asks for a selection and the dialog stays open.
     */
    private void addBtn(){
        LinkedList<OnvifDeviceInfo> list = mAdapter.getSelectedItem();
        if(list.size() > 0){
            destroySearchResultDialog();
            DialogAddUserInfo dialogAddUserInfo = new DialogAddUserInfo(mFragment, list);
            dialogAddUserInfo.createUserInfoDialog();
        }else{
            MyToast.showToast(mActivity, R.string.tip_please_select);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_add_button:
                addBtn();
                break;
            case R.id.dialog_cancel_button:
                destroySearchResultDialog();
                break;
            case R.id.dialog_select_all:
                // The adapter methods change only selection state; notifyDataSetChanged rebinds
                // every row so the check marks follow.
                mAdapter.setItemSelectedAll();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.dialog_select_invert:
                mAdapter.setItemSelectedInvert();
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
