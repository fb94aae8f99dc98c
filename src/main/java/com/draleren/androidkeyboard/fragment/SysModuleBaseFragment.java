/*
 * Base for system-module fragments that share a header made of an image, a title and a user-name
 * label, bound by ButterKnife. While a subclass's view exists, the fragment is registered as the
 * callback of the app-wide serial port handler. The registration is cleared again when the view is
 * destroyed.
 */
package com.draleren.androidkeyboard.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.R;

public abstract class SysModuleBaseFragment extends BaseFragment {

    @BindView(R.id.sys_frag_title_img) protected ImageView headImg;
    @BindView(R.id.sys_frag_title_tv) protected TextView headTv;
    @BindView(R.id.sys_frag_title_user) protected TextView headUserName;

    public SysModuleBaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //操作键盘
        App.mSerialPortHandler.setCallback(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        App.mSerialPortHandler.setCallback(null);
    }

}
