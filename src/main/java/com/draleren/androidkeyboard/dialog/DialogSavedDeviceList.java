/*
 * Builds and shows a modal dialog that lists saved devices as an expandable tree for one video
 * window of a VideoDisplayFragment. createSavedDevicesDialog must be called first: it creates the
 * dialog, sets its layout and shows it, then initView wires the close button and builds the tree.
 * Every other method reads mSavedDeviceDialog, so dialogIsShowing or destorySavedDevicesDialog
 * called earlier meets a null dialog. initCameraData turns the locally stored DeviceSaved entries
 * into children of a local-list header, and parserJsonData and parserJsonCamera turn JSON units
 * and cameras into further nodes. Each row is drawn by a DialogSavedDeviceHolder that gets the
 * fragment and mWinIndex.
 */
package com.draleren.androidkeyboard.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.androidkeyboard.dialog.entity.DialogCameraItem;
import com.draleren.androidkeyboard.dialog.entity.DialogSavedDeviceItem;
import com.draleren.androidkeyboard.dialog.entity.DialogUnitItem;
import com.draleren.androidkeyboard.fragment.videoDisplay.VideoDisplayFragment;
import com.draleren.androidkeyboard.json.Cameras;
import com.draleren.androidkeyboard.json.JsonRootBean;
import com.draleren.androidkeyboard.json.Units;
import com.draleren.extern_recyclerview.ExtendedHolder;
import com.draleren.extern_recyclerview.ExtendedHolderFactory;
import com.draleren.extern_recyclerview.ExtendedNode;
import com.draleren.extern_recyclerview.ExtendedRecyclerViewBuilder;
import com.draleren.extern_recyclerview.ExtendedRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class DialogSavedDeviceList{

    private static final String TAG = "DialogSavedDeviceList";
    private Dialog mSavedDeviceDialog;
    private AppCompatActivity mActivity;
    private VideoDisplayFragment mFragment;
    /**
     * May be null; initCameraData then builds only the local list.
     */
    private JsonRootBean mJsonRoot;
    /**
     * Must not be null, since initCameraData reads its size directly; an empty list leaves the
     * header with no children.
     */
    private List<DeviceSaved> mDeviceList;
    /**
     * Video window index from the caller; it is not used here except to be handed to every row
     * holder.
     */
    private int mWinIndex;

    public DialogSavedDeviceList(VideoDisplayFragment fragment, List<DeviceSaved> deviceList, JsonRootBean jsonRoot, int index){
        mFragment = fragment;
        mActivity = (AppCompatActivity)fragment.getActivity();
        mDeviceList = deviceList;
        mJsonRoot = jsonRoot;
        mWinIndex = index;
    }

    private void initView(){
        ImageButton imageButton = mSavedDeviceDialog.findViewById(R.id.dialog_saved_device_cancel);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destorySavedDevicesDialog();
            }
        });
        createRecyclerViewExtern();
    }

    public void createSavedDevicesDialog(){
        mSavedDeviceDialog = new DialogBase(mActivity);
        // Tapping outside does not close the dialog, so the close button is the way it dismisses
        // itself.
        mSavedDeviceDialog.setCanceledOnTouchOutside(false);
        mSavedDeviceDialog.setContentView(R.layout.dialog_saved_device);
        mSavedDeviceDialog.show();
        // initView runs after setContentView because its findViewById lookups need the inflated
        // layout.
        initView();
    }

    public boolean dialogIsShowing(){
        return mSavedDeviceDialog.isShowing();
    }
    public void destorySavedDevicesDialog(){
        // The isShowing check makes a repeated close a no-op.
        if (mSavedDeviceDialog.isShowing()){
            mSavedDeviceDialog.dismiss();
        }
    }

    private void createRecyclerViewExtern() {
        final ArrayList<ExtendedNode> cameras = initCameraData();
        RecyclerView recyclerView = mSavedDeviceDialog.findViewById(R.id.dialog_saved_device_recycle_view);
        // The holder factory is called for each row with that row's tree depth, which is passed on
        // to the holder together with the window index; extended mode is switched on before
        // complete() ends the setup.
        ExtendedRecyclerViewBuilder.build(recyclerView)
                .init(cameras, new ExtendedHolderFactory() {
                    @Override
                    public ExtendedHolder getHolder(ExtendedRecyclerViewHelper helper, ViewGroup viewGroup, int level) {
                        return new DialogSavedDeviceHolder(
                                mFragment,
                                helper,
                                LayoutInflater.from(viewGroup.getContext()).
                                        inflate(R.layout.item_dialog_saved_device, viewGroup, false),
                                level, mWinIndex);
                    }
                }).setEnableExtended(true).complete();
    }

    /**
     * Recursively adds one JSON unit's sub-units and cameras below the last entry of node, the
     * unit just added. Each sub-unit becomes a type-2 node and is then descended into with the list returned by
     * addSons(...).getSons(), so depth follows the unit nesting; cameras become type-3 leaves and
     * are not descended. Null or empty nested lists are skipped, which is where the recursion
     * stops. The result is always true.
     */
    private Boolean parserJsonData(ArrayList<ExtendedNode> node, Units unit) {

        if((unit.getUnitAndCamera().getUnits() != null) && (unit.getUnitAndCamera().getUnits().size() > 0)) {
            for (Units units : unit.getUnitAndCamera().getUnits()) {
                final ArrayList<ExtendedNode> sons = new ArrayList<>();

                DialogUnitItem item = new DialogUnitItem();
                item.setId(units.getUnitId());
                item.setName(units.getUnitName());
                sons.add(new ExtendedNode(new DialogSavedDeviceItem(DialogSavedDeviceItem.DOMAIN_REMOTE, DialogSavedDeviceItem.TYPE_UNIT, item), true));
                parserJsonData(node.get(node.size() - 1).addSons(sons).getSons(), units);
            }
        }
        if((unit.getUnitAndCamera().getCameras() != null) && (unit.getUnitAndCamera().getCameras().size() > 0)) {
            for (Cameras cameras : unit.getUnitAndCamera().getCameras()) {
                final ArrayList<ExtendedNode> sons = new ArrayList<>();

                // All six connection fields of the JSON camera, including user name and password,
                // are copied into the row item.
                DialogCameraItem dialogCameraItem = new DialogCameraItem();
                dialogCameraItem.setId(cameras.getCameraId());
                dialogCameraItem.setName(cameras.getCameraName());
                dialogCameraItem.setIp(cameras.getIp());
                dialogCameraItem.setPort(cameras.getPort());
                dialogCameraItem.setUsername(cameras.getUserName());
                dialogCameraItem.setPassword(cameras.getPassword());
                sons.add(new ExtendedNode(new DialogSavedDeviceItem(DialogSavedDeviceItem.DOMAIN_REMOTE, DialogSavedDeviceItem.TYPE_CAMERA, dialogCameraItem), true));
                node.get(node.size() - 1).addSons(sons).getSons();
            }
        }
        return true;
    }

    /**
     * Adds one type-3 camera node built from cameras as a child of node's first entry and returns
     * the same list it was given.
     */
    private ArrayList<ExtendedNode> parserJsonCamera(ArrayList<ExtendedNode> node, Cameras cameras){
        final ArrayList<ExtendedNode> sons = new ArrayList<>();
        DialogCameraItem dialogCameraItem = new DialogCameraItem();
        dialogCameraItem.setId(cameras.getCameraId());
        dialogCameraItem.setName(cameras.getCameraName());
        dialogCameraItem.setIp(cameras.getIp());
        dialogCameraItem.setPort(cameras.getPort());
        dialogCameraItem.setUsername(cameras.getUserName());
        dialogCameraItem.setPassword(cameras.getPassword());
        sons.add(new ExtendedNode(new DialogSavedDeviceItem(DialogSavedDeviceItem.DOMAIN_REMOTE, DialogSavedDeviceItem.TYPE_CAMERA, dialogCameraItem), true));
        node.get(0).addSons(sons).getSons();
        return node;
    }

    /**
     * Builds the root list, whose first entry is the local-list header. Each saved device becomes
     * a type-3 child of that header through its own addSons call, so three saved devices give a
     * header with three children. JSON units and cameras are read only when mJsonRoot is non-null
     * and its errcode is 0, under a second, remote-list header; any other errcode leaves just the
     * local list.
     */
    private ArrayList<ExtendedNode> initCameraData() {
        final ArrayList<ExtendedNode> cameras = new ArrayList<>();
        // The first argument is 1 for entries from local storage and 2 for entries from the JSON
        // response; the second is 1 for the header, 2 for a unit and 3 for a device or camera.
        cameras.add(new ExtendedNode(new DialogSavedDeviceItem(DialogSavedDeviceItem.DOMAIN_LOCAL, DialogSavedDeviceItem.TYPE_MAIN, mActivity.getString(R.string.local_list)), false)); //LOCAL_LIST

        if(mDeviceList.size() > 0){
            for(DeviceSaved device : mDeviceList){

                final ArrayList<ExtendedNode> sons = new ArrayList<>();
                sons.add(new ExtendedNode(new DialogSavedDeviceItem(DialogSavedDeviceItem.DOMAIN_LOCAL, DialogSavedDeviceItem.TYPE_CAMERA, device), true)); //DEVICE

                cameras.get(0).addSons(sons).getSons();
            }
        }

        if (mJsonRoot != null) {
            // A non-zero errcode skips the whole JSON part without any message.
            if (mJsonRoot.getErrcode() == 0) {
                cameras.add(new ExtendedNode(new DialogSavedDeviceItem(DialogSavedDeviceItem.DOMAIN_REMOTE, DialogSavedDeviceItem.TYPE_MAIN, mActivity.getString(R.string.remote_list)), false)); //REMOTE_LIST
                if (mJsonRoot.getData().getUnits().size() > 0) {
                    for (Units units : mJsonRoot.getData().getUnits()) {
                        final ArrayList<ExtendedNode> sons = new ArrayList<>();

                        DialogUnitItem item = new DialogUnitItem();
                        item.setId(units.getUnitId());
                        item.setName(units.getUnitName());
                        sons.add(new ExtendedNode(new DialogSavedDeviceItem(DialogSavedDeviceItem.DOMAIN_REMOTE, DialogSavedDeviceItem.TYPE_UNIT, item), true));
                        parserJsonData(cameras.get(1).addSons(sons).getSons(), units); //UNITS
                    }
                }
                if (mJsonRoot.getData().getCameras().size() > 0) {
                    for (Cameras camera : mJsonRoot.getData().getCameras()) {
                        final ArrayList<ExtendedNode> sons = new ArrayList<>();
                        DialogCameraItem dialogCameraItem = new DialogCameraItem();
                        dialogCameraItem.setId(camera.getCameraId());
                        dialogCameraItem.setName(camera.getCameraName());
                        dialogCameraItem.setIp(camera.getIp());
                        dialogCameraItem.setPort(camera.getPort());
                        dialogCameraItem.setUsername(camera.getUserName());
                        dialogCameraItem.setPassword(camera.getPassword());
                        sons.add(new ExtendedNode(new DialogSavedDeviceItem(DialogSavedDeviceItem.DOMAIN_REMOTE, DialogSavedDeviceItem.TYPE_CAMERA, dialogCameraItem), true));
                        cameras.get(1).addSons(sons); //CAMERAS
                    }
                }
            }
        }

        return cameras;
    }
}
