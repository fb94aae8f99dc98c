/*
 * Shows the saved devices in a four-column grid and lets users add devices by ONVIF auto search,
 * manual entry or a web fetch, and edit or delete them. The list lives in mDatas, is loaded from
 * the database and is shown through deviceSavedAdapter. The helper dialogs are constructed with
 * this fragment, and methods such as updateRecyclerViewData and createWebGetProgressDialog, along
 * with mHandler, are public so outside code can drive them. Web fetch results arrive as messages
 * on mHandler, are parsed from mJsonString, saved to a private file and then displayed. The
 * logged-in user's type decides whether the editing controls appear, and setState switches the
 * grid between a popup per item and multi-select checkboxes.
 */
package com.draleren.androidkeyboard.fragment.deviceManagement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.adapter.DeviceSavedAdapter;
import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.androidkeyboard.dialog.DialogAddManually;
import com.draleren.androidkeyboard.dialog.DialogModifyDevice;
import com.draleren.androidkeyboard.dialog.DialogModifyUserInfo;
import com.draleren.androidkeyboard.dialog.DialogSearchResultList;
import com.draleren.androidkeyboard.dialog.DialogWebGetInput;
import com.draleren.androidkeyboard.dialog.DialogWebGetResult;
import com.draleren.androidkeyboard.fragment.BaseFragment;
import com.draleren.androidkeyboard.json.JsonRootBean;
import com.draleren.androidkeyboard.popupWindow.CommPopupWindow;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MyRecyviewItemSpaces;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.draleren.onvif.OnOnvifSearchListener;
import com.draleren.onvif.OnvifDeviceQueue;
import com.draleren.onvif.OnvifSearchCallbackData;
import com.draleren.onvif.OnvifSearchHelper;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备管理
 */

public class DeviceManagementFragment extends BaseFragment implements View.OnClickListener {

    private FragmentActivity mActivity;
    private ProgressDialog mAutoSearchProgressDialog;
    private OnvifDeviceQueue mDeviceQueue;
    private OnvifSearchCallbackData mOnvifSearchCallbackData;
    RecyclerView deviceSacedRecyclerView;
    LinearLayout mSavedEditMenuLayout;
    ImageButton mSavedEditModeBt;
    /**
     * True while the grid shows selection checkboxes; item taps open the modify popup only while
     * this is false.
     */
    private boolean mSavedEditModeFlag = false;
    /**
     * Set once in onCreate from the logged-in user's type. It decides whether the edit button and
     * search bar are visible and whether item taps do anything.
     */
    private boolean isAdminPower = false;
    LinearLayout mSearch_LinView;
    private DeviceSavedAdapter deviceSavedAdapter;
    /**
     * Backing list handed to the adapter. getAllDevicesFromDatabase clears and refills it in
     * place, and the single-delete dialog shrinks it, so the adapter must be notified after each
     * change.
     */
    public List<DeviceSaved> mDatas = new ArrayList<>();

    private static final int DEVICE_SAVED_LIST_MAX_NUM = 1024;

    private static final int DEVICE_SAVED_LIST_ROW_NUM = 4;

    public static final int HANDLER_MSG_WEB_GET_SUCCESS  = 1;
    public static final int HANDLER_MSG_WEB_GET_FAILED  = 2;

    private ProgressDialog mWebGetProgressDialog;
    private JsonRootBean mJsonBean;

    /**
     * Raw JSON of the last web fetch. It must be assigned before HANDLER_MSG_WEB_GET_SUCCESS is
     * sent, because the success handler parses it.
     */
    public String mJsonString;

    public static final String JSON_FILENAME = "success.json";

    /**
     * The Handler takes the Looper of the thread that constructs the fragment, so web-get results
     * are handled on that thread. Both cases dismiss the web-get progress dialog, so
     * createWebGetProgressDialog must have run first. Returning false lets the Handler's own
     * handleMessage run afterwards.
     */
    public final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_WEB_GET_SUCCESS:
                    handleWebGetSuccess();
                    break;
                case HANDLER_MSG_WEB_GET_FAILED:
                    destroyWebGetProgressDialog();
                    MyToast.showToast(mActivity, R.string.web_get_interface_failed_msg);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Parsing comes before saving. If Gson fails, the user gets a parse-error toast and neither
     * the file nor the result dialog is produced. On success, mJsonBean is kept for
     * DialogWebGetResult.
     */
    private void handleWebGetSuccess() {
        destroyWebGetProgressDialog();
        try {
            mJsonBean = new Gson().fromJson(mJsonString, JsonRootBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showToast(mActivity, R.string.web_get_parser_data_failed_msg);
            return;
        }
        jsonFileSave(mJsonString);
        createWebGetResultDialog();
    }

    /**
     * MODE_PRIVATE replaces any earlier copy of the file. The writer is flushed because it is
     * never closed; closing only the underlying stream without the flush would lose the buffered
     * text. An IOException is only printed.
     */
    public void jsonFileSave(String jsonStr) {
        FileOutputStream fos;
        BufferedWriter bw;
        try {
            fos = mActivity.openFileOutput(JSON_FILENAME, Context.MODE_PRIVATE);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(jsonStr);
            bw.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public DeviceManagementFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_management;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通过方法获取Activity
        mActivity = getActivity();

        // Restores the logged-in account from stored preferences when the static field is still
        // null.
        if (Constants.loginUser == null) {
            Constants.loginUser = PreferenceUtils.getConfig(Objects.requireNonNull(getActivity()),
                    AccountNumber.class, "current_user", "current_user_key");
        }

        // User types up to 2 (for example 1 or 2) count as admin here; type 3 or above hides the
        // edit button and the search bar.
        isAdminPower = Constants.loginUser.getUserType() <= Constants.ADMIN;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //判断用户的权限显示隐藏控件
        if (isAdminPower) {
            mSavedEditModeBt.setVisibility(View.VISIBLE);
            mSearch_LinView.setVisibility(View.VISIBLE);
        }else {
            mSavedEditModeBt.setVisibility(View.GONE);
            mSearch_LinView.setVisibility(View.GONE);
        }
        // A new queue is made on each view creation and shared with the search callback data.
        // Devices found by startAutoSearchDevice therefore collect in mDeviceQueue, which
        // createAutoSearchResultDialog hands to the result dialog.
        mDeviceQueue = new OnvifDeviceQueue();
        mOnvifSearchCallbackData = new OnvifSearchCallbackData(mDeviceQueue);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Loads mDatas before the adapter is built, so the first layout already shows the stored
        // devices.
        getAllDevicesFromDatabase();
        // The grid has DEVICE_SAVED_LIST_ROW_NUM columns, and the decoration adds zero spacing on
        // every side.
        deviceSacedRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, DEVICE_SAVED_LIST_ROW_NUM));
        deviceSacedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        deviceSacedRecyclerView.addItemDecoration(new MyRecyviewItemSpaces(0, 0, 0, 0));
        deviceSavedAdapter = new DeviceSavedAdapter(mDatas);
        deviceSavedAdapter.setOnItemClickListener(new DeviceSavedAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, int itemWidth, int itemHeight) {
                // A tap opens the edit/delete popup only outside edit mode and only for admin
                // users.
                if (!mSavedEditModeFlag && isAdminPower) {
                    createModifyPopupWindow(view, pos);
                }
            }
        });
        deviceSacedRecyclerView.setAdapter(deviceSavedAdapter);
    }

    private void startAutoSearchDevice() {
        // onStart shows the progress dialog that onSuccess and onFail later dismiss. On success,
        // the filled mDeviceQueue is listed; on failure, a toast is posted through
        // showToastOnTaskThread.
        OnvifSearchHelper.OnvifSearch(mOnvifSearchCallbackData, new OnOnvifSearchListener() {
            @Override
            public void onStart() {
                mAutoSearchProgressDialog = ProgressDialog.show(mActivity, "",
                        getString(R.string.auto_search_progress_dialog_message));
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                destroyAutoSearchProgressDialog();
                createAutoSearchResultDialog();
            }

            @Override
            public void onFail() {
                destroyAutoSearchProgressDialog();
                MyToast.showToastOnTaskThread(mActivity, R.string.auto_search_failed_message);
            }
        });
    }

    private void createAutoSearchResultDialog() {
        new DialogSearchResultList(this, mDeviceQueue).createSearchResultDialog();
    }

    private void startAddManuallyDevice() {
        new DialogAddManually(this).createAddManuallyDialog();
    }

    private void createWebGetDialog() {
        new DialogWebGetInput(this).createWebGetDialog();
    }

    public void createWebGetResultDialog() {
        new DialogWebGetResult(this, mJsonBean).createWebGetResultDialog();
    }

    private void destroyAutoSearchProgressDialog() {
        // Relies on the search's onStart having created the dialog; it is dismissed only if still
        // showing.
        if (mAutoSearchProgressDialog.isShowing()) {
            mAutoSearchProgressDialog.dismiss();
        }
    }

    public void createWebGetProgressDialog() {
        // Must run before a web-get message reaches mHandler, because both of its cases dismiss
        // this dialog.
        mWebGetProgressDialog = ProgressDialog.show(mActivity, "",
                getString(R.string.web_get_progress_dialog_message));
    }

    public void destroyWebGetProgressDialog() {
        if (mWebGetProgressDialog.isShowing()) {
            mWebGetProgressDialog.dismiss();
        }
    }

    //弹出弹窗
    private void createModifyPopupWindow(View v, final int pos) {
        // Shows a small popup anchored at the tapped cell with clear, edit and delete actions, and
        // each action dismisses the popup first. pos is the adapter position at tap time and
        // indexes mDatas directly.
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.pop_window_device_managment_modify, null);
        final CommPopupWindow popupWindow = new CommPopupWindow.Builder(mActivity)
                .setView(contentView)
                .setWidthAndHeight(197, 50)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(v, 20, -198);

        contentView.findViewById(R.id.clear)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

        contentView.findViewById(R.id.edit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        new DialogModifyDevice(DeviceManagementFragment.this)
                                .createModifyDialog(mDatas.get(pos));
                    }
                });

        contentView.findViewById(R.id.delete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        showDialog(pos);
                    }
                });
    }

    //更新适配器数据
    public void updateRecyclerViewData() {
        // Lets outside code that has changed mDatas redraw the whole grid.
        deviceSavedAdapter.notifyDataSetChanged();
    }

    //删除数据对话框
    private void showDialog(final int position) {
        // Confirms deletion of the single device at position. On confirm, it reads the row's id and
        // posts a Message carrying the device IP on the default EventBus for subscribers. It then
        // deletes the database row and removes the entry from mDatas. The id and IP are read
        // before mDatas.remove(position), because removal shifts later entries down.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.tip_title);
        builder.setMessage(R.string.tip_delete_message);
        builder.setPositiveButton(R.string.tip_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whitch) {
                int id = mDatas.get(position).getId();

                Message message = Message.obtain();
                message.what = Constants.EVENT_BUS_UPDATE_LIVE_DEVICE;
                message.arg1 = Constants.EVENT_BUS_UPDATE_LIVE_DEVICE_UNKNOW;
                message.obj = mDatas.get(position).getIp();
                EventBus.getDefault().post(message);

                //删除出数据库和list
                MySystem.deleteDevicesFromDatabase(id);
                mDatas.remove(position);
                deviceSavedAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.tip_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whitch) {
            }
        });
        builder.show();
    }

    //true 退出编辑模式，false 进入编辑模式
    public void setState(boolean state) {
        // When state is true, edit mode ends: the batch menu is hidden and the checkboxes are
        // turned off. When state is false, edit mode starts: earlier selections are cleared before
        // the checkboxes are shown, so each edit session begins with nothing selected. The flag
        // always ends up opposite to state, and the adapter null checks allow a call before
        // initRecyclerView.
        mSavedEditModeFlag = state;
        if (state) {
            mSavedEditModeFlag = false;
            mSavedEditMenuLayout.setVisibility(View.INVISIBLE);
            if (deviceSavedAdapter != null) {
                deviceSavedAdapter.setCheckBoxVisibleFlag(false);
                deviceSavedAdapter.notifyDataSetChanged();
            }
        } else {
            mSavedEditModeFlag = true;
            mSavedEditMenuLayout.setVisibility(View.VISIBLE);
            if (deviceSavedAdapter != null) {
                deviceSavedAdapter.selectNoneDevices();
                deviceSavedAdapter.setCheckBoxVisibleFlag(true);
                deviceSavedAdapter.notifyDataSetChanged();
            }
        }
    }

    private List<DeviceSaved> getSelectedItem() {
        // Returns null until the adapter exists; callers use the result directly and rely on
        // onViewCreated having built the adapter.
        if (deviceSavedAdapter != null) {
            return deviceSavedAdapter.getSelectedItem();
        }
        return null;
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.tip_dm_title);
        builder.setMessage(R.string.tip_dm_delete_message);
        builder.setPositiveButton(R.string.tip_dm_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whitch) {
                // Deletes each selected device by id, then reloads mDatas from the database
                // instead of removing entries one by one. For example, with three devices checked,
                // three deletes run and then one reload. setState(true) then leaves edit mode and
                // notifies the adapter, which redraws the reloaded list.
                List<DeviceSaved> savedData = getSelectedItem();
                for (int i = 0; i < savedData.size(); i++) {
                    MySystem.deleteDevicesFromDatabase(savedData.get(i).getId());
                }
                getAllDevicesFromDatabase();
                setState(true);
                //更新数据
                MyToast.showToast(mActivity, R.string.msg_delete_success);
            }
        });
        builder.setNegativeButton(R.string.tip_dm_cancel, null);
        builder.show();
    }

    //从数据库获取全部设备并放入mDatas集合
    private void getAllDevicesFromDatabase() {
        // Clears and refills the same list object instead of assigning a new one, so the list
        // given to the adapter keeps holding current data.
        mDatas.clear();
        List<DeviceSaved> devices = MySystem.getAllDevicesFromDatabaseNormal();
        //放入集合
        mDatas.addAll(devices);
    }
    //添加按钮点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each add action first leaves edit mode so the grid is back in tap-to-edit form.
            case R.id.auto_search:
                setState(true);
                startAutoSearchDevice();
                break;

            case R.id.manual_search:
                setState(true);
                startAddManuallyDevice();
                break;

            case R.id.web_get:
                setState(true);
                createWebGetDialog();
                break;

            case R.id.saved_device_edit:
                // Passing the current flag toggles edit mode: while editing (true), setState(true)
                // exits; otherwise setState(false) enters.
                setState(mSavedEditModeFlag);
                break;

            case R.id.saved_device_delete:
                // Batch delete and batch modify both need at least one checked device; with none
                // checked, a please-select toast is shown instead.
                List<DeviceSaved> deldatas = getSelectedItem();
                if (deldatas.size() > 0) {
                    showDeleteDialog();
                } else {
                    MyToast.showToast(mActivity, R.string.tip_please_select);
                }
                break;

            case R.id.saved_device_select_all:
                if (deviceSavedAdapter != null) {
                    // Select-all and invert change only the adapter's selection state, so each is
                    // followed by a full notify to redraw the checkboxes.
                    deviceSavedAdapter.selectAllSavedDevices();
                    deviceSavedAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.saved_device_select_invert:
                if (deviceSavedAdapter != null) {
                    deviceSavedAdapter.selectInvertSavedDevices();
                    deviceSavedAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.saved_device_modify:
                List<DeviceSaved> moddatas = getSelectedItem();
                if (moddatas.size() > 0) {
                    //创建修改用户对话框
                    new DialogModifyUserInfo(this, getSelectedItem()).createModifyUserInfoDialog();
                } else {
                    MyToast.showToast(mActivity, R.string.tip_please_select);
                }
                break;

            default:
                break;
        }
    }

}
