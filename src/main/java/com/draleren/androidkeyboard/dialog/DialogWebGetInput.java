/*
 * Asks for a URL in a dialog and fetches that URL's body over HTTP on a background thread for a
 * DeviceManagementFragment. Save reads the typed text, closes the dialog and starts getWebJson,
 * which opens the fragment's progress dialog, stores the response text in the fragment's
 * mJsonString and reports the outcome as a Message to the fragment's mHandler. Both cancel
 * controls only close the dialog. createWebGetDialog must run first, since every other method uses
 * the dialog it creates.
 */
package com.draleren.androidkeyboard.dialog;

import android.app.Dialog;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.deviceManagement.DeviceManagementFragment;
import com.draleren.androidkeyboard.json.JsonRootBean;
import com.zalvoto.f_tvt_log.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DialogWebGetInput{

    private static final String TAG = "DialogWebGetInput";
    private Dialog mWebGetInputDialog;
    private AppCompatActivity mActivity;
    private DeviceManagementFragment mFragment;
    /**
     * Set in initView and read by the save button's listener when it is clicked.
     */
    private EditText mUrlEt;

    public DialogWebGetInput(DeviceManagementFragment fragment){
        mFragment = fragment;
        mActivity = (AppCompatActivity)fragment.getActivity();
    }

    public void createWebGetDialog(){
        mWebGetInputDialog = new DialogBase(mActivity);
        mWebGetInputDialog.setCanceledOnTouchOutside(false);
        mWebGetInputDialog.setContentView(R.layout.dialog_web_get_input);
        mWebGetInputDialog.show();
        initView();
    }

    public void destoryWebGetDialog(){
        if(mWebGetInputDialog.isShowing()){
            mWebGetInputDialog.dismiss();
        }
    }

    private void initView() {
        mUrlEt = mWebGetInputDialog.findViewById(R.id.web_get_url_et);
        mUrlEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Enables focus in touch mode once the field is touched; returning false lets the
                // EditText still handle that same touch itself.
                mUrlEt.setFocusableInTouchMode(true);
                return false;
            }
        });

        Button mSaveBt = mWebGetInputDialog.findViewById(R.id.web_get_save_bt);
        mSaveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the dialog is dismissed, and the fetch starts only after
                // the dialog is gone.
                String url = mUrlEt.getText().toString();
                destoryWebGetDialog();
                getWebJson(url);
            }
        });

        Button mCanButton = mWebGetInputDialog.findViewById(R.id.web_get_cancel_bt);
        mCanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destoryWebGetDialog();
            }
        });

        ImageButton mCancelIb = mWebGetInputDialog.findViewById(R.id.web_get_cancel_ib);
        mCancelIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destoryWebGetDialog();
            }
        });
    }

    // The result is delivered to the fragment's handler (1 = success, 2 = failure); always returns null.
    private JsonRootBean getWebJson(final String url){
        mFragment.createWebGetProgressDialog();
        // The request runs on a new thread because execute() blocks until a response or a timeout;
        // results reach the fragment only through its handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connect and read timeouts are 5 seconds each, so an unreachable host ends in
                    // the failure branch after about 5 seconds.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(5, TimeUnit.SECONDS)
                            .build();

                    Request request = new Request.Builder()
                            .url(url)
                            .build();

                    Call call = client.newCall(request);
                    // execute() throws on transport failures such as a timeout; an HTTP error
                    // status still returns a Response, and its body takes the success path.
                    Response response = call.execute();
                    mFragment.mJsonString = response.body().string();
                    // The response holds camera credentials, so only its size is logged
                    Logger.e(TAG, "response length: " + (mFragment.mJsonString == null ? 0 : mFragment.mJsonString.length()));
                    Message message = new Message();
                    message.what = DeviceManagementFragment.HANDLER_MSG_WEB_GET_SUCCESS;

                    mFragment.mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = DeviceManagementFragment.HANDLER_MSG_WEB_GET_FAILED;

                    mFragment.mHandler.sendMessage(message);
                }
            }
        }).start();
        return null;
    }
}
