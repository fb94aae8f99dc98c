/*
 * Binds one row of an expandable device tree in a RecyclerView driven by
 * ExtendedRecyclerViewHelper, indenting it by its level and showing either an expand icon or a
 * camera icon. Taps arrive through the helper's single and double click callbacks. A long press or
 * double click on a type 3 row builds a MyLiveViewInfo, stores it in the VideoDisplayFragment for
 * the window index given at construction, closes the saved-devices dialog and refreshes that
 * window. A single tap on a childless group row only shows a toast.
 */
package com.draleren.androidkeyboard.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.dialog.entity.DialogSavedDeviceItem;
import com.draleren.androidkeyboard.entity.MyLiveViewInfo;
import com.draleren.androidkeyboard.fragment.videoDisplay.VideoDisplayFragment;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.extern_recyclerview.ExtendedHolder;
import com.draleren.extern_recyclerview.ExtendedNode;
import com.draleren.extern_recyclerview.ExtendedRecyclerViewHelper;

public class DialogSavedDeviceHolder extends ExtendedHolder<DialogSavedDeviceItem> implements View.OnLongClickListener, ExtendedHolder.OnExtendedItemClickListener {
    private static final String TAG = "DialogSavedDeviceHolder";

    private AppCompatActivity mActivity;
    private VideoDisplayFragment mFragment;

    /**
     * Index of the video window that a chosen camera is assigned to; fixed for the holder's
     * lifetime.
     */
    private int mWinIndex;
    /**
     * Tree depth used for indentation, set once at construction.
     */
    private int mLevel;

    private LinearLayout mLayout;
    private ImageView mStackImageView;
    private ImageView mCameraImageView;
    private TextView mTextView;

    public DialogSavedDeviceHolder(VideoDisplayFragment fragment, ExtendedRecyclerViewHelper helper, View itemView, int level, int winIndex) {
        super(helper, itemView);
        this.mFragment = fragment;
        this.mActivity = (AppCompatActivity) mFragment.getActivity();

        this.mLevel = level;
        mWinIndex = winIndex;

        mLayout = itemView.findViewById(R.id.item_layout);
        mStackImageView = itemView.findViewById(R.id.item_stack_image);
        mCameraImageView = itemView.findViewById(R.id.item_camera_image);
        mTextView = itemView.findViewById(R.id.item_name);

        // Long presses and the helper's single and double clicks are all handled by this holder.
        itemView.setOnLongClickListener(this);
        setOnExtendedItemClickListener(this);
    }

    @Override
    public void setData(ExtendedNode<DialogSavedDeviceItem> node) {
        // Indents by 30 pixels per level, e.g. level 2 gives 60 pixels of left padding.
        mLayout.setPadding(mLevel * 30, 0, 0, 0);

        mTextView.setText(node.data.getItemName());

        // Types 1 and 2 are drawn with the stack icon; every other type gets the camera icon.
        if (node.data.getItemType() == DialogSavedDeviceItem.TYPE_UNIT || node.data.getItemType() == DialogSavedDeviceItem.TYPE_MAIN) {
            mStackImageView.setVisibility(View.VISIBLE);
            // A group with children shows the sub icon when expanded and the plus icon when
            // collapsed; a group without children always shows the sub icon.
            if (node.hasSons()) {
                mStackImageView.setImageResource(node.isExtended ? R.drawable.dialog_web_get_item_sub : R.drawable.dialog_web_get_item_plus);
            } else {
                mStackImageView.setImageResource(R.drawable.dialog_web_get_item_sub);
            }
            mCameraImageView.setVisibility(View.INVISIBLE);
        } else {
            mStackImageView.setVisibility(View.INVISIBLE);
            mCameraImageView.setImageResource(R.drawable.dialog_web_get_item_camera);
            mCameraImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View getExtendedClickView() {
        return itemView;
    }

    @Override
    public boolean onLongClick(View v) {
        onClickHandler();
        // Returns false so the long press is not reported as consumed.
        return false;
    }

    @Override
    public void onSingleClick() {
        // The node is looked up by its current layout position at click time rather than kept from
        // setData.
        ExtendedNode<DialogSavedDeviceItem> node = helper.getNode(getLayoutPosition());
        // Only a childless type 1 or 2 row reacts, with a toast of its name and the no-device
        // message.
        if (!node.hasSons()) {
            if (node.data.getItemType() == DialogSavedDeviceItem.TYPE_UNIT || node.data.getItemType() == DialogSavedDeviceItem.TYPE_MAIN) {
                MyToast.showToast(mActivity, node.data.getItemName() + " " + mActivity.getString(R.string.list_no_device_msg));
            }
        }
    }

    @Override
    public void onDoubleClick() {
        onClickHandler();
    }

    private void onClickHandler() {
        ExtendedNode<DialogSavedDeviceItem> node = helper.getNode(getLayoutPosition());
        // Only type 3 rows act; other rows ignore long presses and double clicks.
        if (node.data.getItemType() == DialogSavedDeviceItem.TYPE_CAMERA) {
            // The info is saved for mWinIndex before the dialog is destroyed and the window is
            // updated.
            MyLiveViewInfo info = new MyLiveViewInfo();
            // Domain 1 uses the saved device's int id as a "local" id; any other domain uses the
            // camera item's id as "remote".
            if (node.data.getItemDomain() == DialogSavedDeviceItem.DOMAIN_LOCAL) {
                int deviceId = node.data.getDevice().getId();
                info.setType("local");
                info.setId(String.valueOf(deviceId));
            } else {
                String id = node.data.getCameraItem().getId();
                info.setType("remote");
                info.setId(id);
            }

            //Save live view info for the window
            mFragment.saveLiveViewId(info, mWinIndex);

            //Destroy dialog
            mFragment.destroySavedDevicesDialog();

            //Update the window
            mFragment.updateWindow(mWinIndex);
        }
    }
}
