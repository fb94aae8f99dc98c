/*
 * Shows the units and cameras from a fetched JSON response as an expandable tree in a dialog
 * opened for a DeviceManagementFragment. createWebGetResultDialog creates and shows the dialog,
 * then initView wires the close button and builds the tree. initCameraData turns the response's
 * top-level units and cameras into root nodes and their nested content into child nodes through
 * parserJsonData, and each row is drawn by a DialogWebGetResultItemHolder.
 * Rows carry only a type, 2 for a unit and 3 for a camera, and a name.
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
import com.draleren.androidkeyboard.dialog.entity.DialogWebGetResultItem;
import com.draleren.androidkeyboard.fragment.deviceManagement.DeviceManagementFragment;
import com.draleren.androidkeyboard.json.Cameras;
import com.draleren.androidkeyboard.json.JsonRootBean;
import com.draleren.androidkeyboard.json.Units;
import com.draleren.extern_recyclerview.ExtendedHolder;
import com.draleren.extern_recyclerview.ExtendedHolderFactory;
import com.draleren.extern_recyclerview.ExtendedNode;
import com.draleren.extern_recyclerview.ExtendedRecyclerViewBuilder;
import com.draleren.extern_recyclerview.ExtendedRecyclerViewHelper;

import java.util.ArrayList;

public class DialogWebGetResult{

    private static final String TAG = "DialogWebGetResult";
    private Dialog mWebGetResultDialog;
    private AppCompatActivity mActivity;
    private DeviceManagementFragment mFragment;
    /**
     * Must be non-null with non-null data, units and cameras, since initCameraData reads them
     * without checks.
     */
    private JsonRootBean mJsonRoot;

    public DialogWebGetResult(DeviceManagementFragment fragment, JsonRootBean jsonRoot){
        mFragment = fragment;
        mActivity = (AppCompatActivity)fragment.getActivity();
        mJsonRoot = jsonRoot;
    }


    private void initView(){
        ImageButton imageButton = mWebGetResultDialog.findViewById(R.id.web_get_result_cancel_ib);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destoryWebGetResultDialog();
            }
        });
        createRecyclerViewExtern();
    }

    public void createWebGetResultDialog(){
        mWebGetResultDialog = new DialogBase(mActivity);
        // Tapping outside does not close the dialog; the close button is the way it dismisses
        // itself.
        mWebGetResultDialog.setCanceledOnTouchOutside(false);
        mWebGetResultDialog.setContentView(R.layout.dialog_web_get_result);
        mWebGetResultDialog.show();
        initView();
    }

    public void destoryWebGetResultDialog(){
        // The isShowing check makes a repeated close a no-op.
        if (mWebGetResultDialog.isShowing()){
            mWebGetResultDialog.dismiss();
        }
    }

    private void createRecyclerViewExtern() {
        final ArrayList<ExtendedNode> cameras = initCameraData();
        RecyclerView recyclerView = mWebGetResultDialog.findViewById(R.id.web_get_result_recycler_view);
        // The holder factory is called with each row's tree depth, which the holder turns into
        // indentation; extended mode is switched on before complete() ends the setup.
        ExtendedRecyclerViewBuilder.build(recyclerView)
                .init(cameras, new ExtendedHolderFactory() {
                    @Override
                    public ExtendedHolder getHolder(ExtendedRecyclerViewHelper helper, ViewGroup viewGroup, int level) {
                        return new DialogWebGetResultItemHolder(
                                helper,
                                LayoutInflater.from(viewGroup.getContext()).
                                        inflate(R.layout.item_web_get_result, viewGroup, false),
                                level,
                                mFragment);
                    }
                }).setEnableExtended(true).complete();
    }

    /**
     * Recursively adds one unit's sub-units and cameras under the last entry of node. Each
     * sub-unit is a type-2 node that is then descended into through the list returned by
     * addSons(...).getSons(), and each camera is a type-3 leaf. Null or empty nested lists are
     * skipped, so the recursion stops at units without sub-units. The result is always true.
     */
    private Boolean parserJsonData(ArrayList<ExtendedNode> node, Units unit) {

        if((unit.getUnitAndCamera().getUnits() != null) && (unit.getUnitAndCamera().getUnits().size() > 0)) {
            for (Units units : unit.getUnitAndCamera().getUnits()) {
                final ArrayList<ExtendedNode> sons = new ArrayList<>();
                sons.add(new ExtendedNode(new DialogWebGetResultItem(DialogWebGetResultItem.TYPE_UNIT, units.getUnitName()), true));
                parserJsonData(node.get(node.size() - 1).addSons(sons).getSons(), units);
            }
        }
        if((unit.getUnitAndCamera().getCameras() != null) && (unit.getUnitAndCamera().getCameras().size() > 0)) {
            for (Cameras cameras : unit.getUnitAndCamera().getCameras()) {
                final ArrayList<ExtendedNode> sons = new ArrayList<>();
                sons.add(new ExtendedNode(new DialogWebGetResultItem(DialogWebGetResultItem.TYPE_CAMERA, cameras.getCameraName()), true));
                node.get(node.size() - 1).addSons(sons).getSons();
            }
        }
        return true;
    }

    /**
     * Each top-level unit is appended to the root list as a type-2 node before parserJsonData runs
     * on the root list, and each top-level camera is appended as a type-3 node. Empty units and
     * cameras arrays give an empty tree.
     */
    private ArrayList<ExtendedNode> initCameraData() {
        final ArrayList<ExtendedNode> cameras = new ArrayList<>();
        if (mJsonRoot.getData().getUnits().size() > 0) {
            for (Units units : mJsonRoot.getData().getUnits()) {
                cameras.add(new ExtendedNode(new DialogWebGetResultItem(DialogWebGetResultItem.TYPE_UNIT, units.getUnitName()), true));
                parserJsonData(cameras, units); //UNITS
            }
        }
        if (mJsonRoot.getData().getCameras().size() > 0) {
            for (Cameras camera : mJsonRoot.getData().getCameras()) {
                cameras.add(new ExtendedNode(new DialogWebGetResultItem(DialogWebGetResultItem.TYPE_CAMERA, camera.getCameraName()), true)); //CAMERAS
            }
        }
        return cameras;
    }
}
