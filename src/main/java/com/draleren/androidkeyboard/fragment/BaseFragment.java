/*
 * Base of the app's fragments: inflates the subclass's layout, binds its views with ButterKnife and
 * then runs initView. It is also the keyboard's serial-port callback for the fragments that
 * register themselves; keys are ignored unless a subclass overrides onCallback.
 */
package com.draleren.androidkeyboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.mytech.north.serial.SerialPortHandle;

public abstract class BaseFragment extends Fragment implements SerialPortHandle.SerialPortCallback {

    protected Activity mActivity;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Runs once the views are bound, before onViewCreated.
     */
    protected void initView() {
    }

    @Override
    public void onCallback(int keyCode) {
    }
}
