/*
 * Binds one row of the web result tree and handles taps on it. setData indents the row by its
 * depth and shows either a stack icon for a unit, reflecting expanded or collapsed state, or a
 * camera icon for a camera. onSingleClick warns when a unit has nothing under it. The whole row is
 * the click view, and long clicks are not consumed.
 */
package com.draleren.androidkeyboard.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.dialog.entity.DialogWebGetResultItem;
import com.draleren.androidkeyboard.fragment.deviceManagement.DeviceManagementFragment;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.extern_recyclerview.ExtendedHolder;
import com.draleren.extern_recyclerview.ExtendedNode;
import com.draleren.extern_recyclerview.ExtendedRecyclerViewHelper;

public class DialogWebGetResultItemHolder extends ExtendedHolder<DialogWebGetResultItem>
        implements View.OnLongClickListener ,ExtendedHolder.OnExtendedItemClickListener{

    private LinearLayout mLayout;
    private ImageView mStackImageView;
    private ImageView mCameraImageView;
    private TextView mTextView;
    private DeviceManagementFragment mFragment;
    private AppCompatActivity mActivity;
    /**
     * Tree depth given by the holder factory; fixed for the life of the holder.
     */
    private int mLevel;

    public DialogWebGetResultItemHolder(ExtendedRecyclerViewHelper helper, View itemView, int level, DeviceManagementFragment fragment) {
        super(helper, itemView);
        mFragment = fragment;
        mActivity = (AppCompatActivity)fragment.getActivity();
        mLevel = level;
        this.mLayout = itemView.findViewById(R.id.item_layout);
        this.mStackImageView = itemView.findViewById(R.id.item_stack_image);
        this.mCameraImageView = itemView.findViewById(R.id.item_camera_image);
        this.mTextView = itemView.findViewById(R.id.item_name);
        itemView.setOnLongClickListener(this);
        setOnExtendedItemClickListener(this);
    }

    @Override
    public void setData(ExtendedNode<DialogWebGetResultItem> node) {
        // Left padding is 30 pixels per level, so a level-2 row starts 60 pixels in.
        mLayout.setPadding(mLevel * 30, 0, 0, 0);
        this.mTextView.setText(node.data.getItemName());
        if(node.data.getItemType() == DialogWebGetResultItem.TYPE_UNIT){ //UNIT
            this.mStackImageView.setVisibility(View.VISIBLE);

            // A unit with children shows the sub icon when expanded and the plus icon when
            // collapsed; a unit without children always shows the sub icon.
            if(node.hasSons()) {
                this.mStackImageView.setImageResource(node.isExtended ? R.drawable.dialog_web_get_item_sub : R.drawable.dialog_web_get_item_plus);
            }else{
                this.mStackImageView.setImageResource(R.drawable.dialog_web_get_item_sub);
            }

            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned between
            // units and cameras.
            this.mCameraImageView.setVisibility(View.INVISIBLE);
        }else{
            this.mStackImageView.setVisibility(View.INVISIBLE);
            this.mCameraImageView.setImageResource(R.drawable.dialog_web_get_item_camera);
            this.mCameraImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View getExtendedClickView() {
        return itemView;
    }


    @Override
    public void onSingleClick() {
        // The node is looked up by the holder's current layout position, so the click acts on
        // whatever node is bound at that moment.
        ExtendedNode extendedNode = helper.getNode(getLayoutPosition());
        // Only a type-2 unit with no children reacts: a toast shows its name followed by the
        // list_no_device_msg string.
        if((!extendedNode.hasSons()) && (((DialogWebGetResultItem)extendedNode.data).getItemType() == DialogWebGetResultItem.TYPE_UNIT)){
            MyToast.showToast(mActivity, ((DialogWebGetResultItem)extendedNode.data).getItemName() + " "+
                    mActivity.getString(R.string.list_no_device_msg));
        }
    }

    @Override
    public void onDoubleClick() {

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
