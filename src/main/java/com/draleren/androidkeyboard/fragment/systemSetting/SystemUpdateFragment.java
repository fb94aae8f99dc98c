/*
 * Provides the system-update screen, which has two actions. The update button looks for an
 * installer file matching "^Keyboard_.*?apk$". Only if the name's flavor suffix fits this build
 * does it hand the file to the package installer. The export-log button, shown only when
 * Logger.isDebug is true, copies every file in the run-log directory into a new timestamped folder
 * on external storage on a worker thread. The worker reports per-file progress and the outcome
 * through MyHandler, and the handler updates or dismisses mProgressDialog on the main thread. Disk
 * logging is paused with DiskLogStrategy.sStopWriteFileFlag while the copy runs.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.FastClickUtils;
import com.draleren.androidkeyboard.utils.FileUtil;
import com.draleren.androidkeyboard.utils.MyToast;
import com.zalvoto.f_tvt_log.DiskLogStrategy;
import com.zalvoto.f_tvt_log.FileUtils;
import com.zalvoto.f_tvt_log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

public class SystemUpdateFragment extends SysModuleBaseFragment {

    private static final String TAG = "SystemUpdateFragment";
    private Context mContext;

    Button updateBt;
    Button exportLogBt;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_update;
    }

    private ProgressDialog mProgressDialog;

    /**
     * Message codes exchanged between the export thread and MyHandler. For
     * MESSAGE_UPDATE_PROGRESS, arg1 carries the 1-based file number and arg2 carries the total
     * count.
     */
    public static final int MESSAGE_UPDATE_PROGRESS = 1;
    public static final int MESSAGE_EXPORT_LOG_SUCCESS = 2;
    public static final int MESSAGE_FIND_LOG_DIR_FAILURE = 3;
    public static final int MESSAGE_EXPORT_FAILURE = 4;

    /**
     * Formats str_export_log_progress with the current and total counts, for example 3 and 10
     * while copying the third of ten files.
     */
    private void showProgress(int current, int total) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(getString(R.string.str_export_log_progress, current, total));
        }
    }

    /**
     * The success, failure, and missing-directory handlers all dismiss the dialog before toasting.
     * They do nothing if no export dialog was ever created.
     */
    private void exportLogSuccess() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            MyToast.showToast(mContext, getString(R.string.str_export_log_success));
        }
    }

    private void exportLogFailure() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            MyToast.showToast(mContext, getString(R.string.str_export_log_failure));
        }
    }

    private void findLogDirFailure() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            MyToast.showToast(mContext, getString(R.string.str_can_not_find_log_file));
        }
    }

    private Handler handler;

    /**
     * Static with a WeakReference, so queued messages do not keep a destroyed fragment alive.
     * Messages that arrive after the fragment has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SystemUpdateFragment> weakReference;

        MyHandler(SystemUpdateFragment systemUpdateFragment) {
            weakReference = new WeakReference<>(systemUpdateFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SystemUpdateFragment systemUpdateFragment = weakReference.get();
            if (systemUpdateFragment == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_UPDATE_PROGRESS:
                    systemUpdateFragment.showProgress(msg.arg1, msg.arg2);
                    break;

                case MESSAGE_EXPORT_LOG_SUCCESS:
                    systemUpdateFragment.exportLogSuccess();
                    break;

                case MESSAGE_FIND_LOG_DIR_FAILURE:
                    systemUpdateFragment.findLogDirFailure();
                    break;
                case MESSAGE_EXPORT_FAILURE:
                    systemUpdateFragment.exportLogFailure();
                    break;

                default:
                    break;
            }

        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        headImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_system_2, null));
        headTv.setText(getString(R.string.system_update));
        // Created here on the main thread, where the default Handler constructor takes the main
        // Looper. The export thread posts through it, so it must exist before either button can be
        // tapped.
        handler = new MyHandler(this);
        Logger.d(TAG, "onViewCreated: " + getString(R.string.app_name));
        updateBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path returned is either a matching file name, null when no file matched, or
                // the marker "NOU". matchFlavors interprets each of these.
                String apkName = FileUtil.getSpecifiedPathFile(mContext, "^Keyboard_.*?apk$");
                if (matchFlavors(apkName)) {
                    updateApk(apkName);
                }
            }
        });

        exportLogBt.setOnClickListener(v -> {
            // FastClickUtils gates repeated taps, so a double tap does not start two export
            // threads and two dialogs.
            if (!FastClickUtils.isClickAllowed()) {
                return;
            }
            mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.tip_title), getString(R.string.export_log) + "...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // FileUtils.getRunLogFileName is treated as a directory here. If it is absent
                    // or is a plain file, the code skips straight to the missing-directory
                    // message.
                    File file = new File(FileUtils.getRunLogFileName(mContext));
                    if (file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();
                        int size = files.length;
                        DiskLogStrategy.sStopWriteFileFlag = true; //避免日志写入到此文件夹下
                        try {
                            // A fresh folder name built from the current millisecond time keeps
                            // each export separate from earlier ones.
                            String logDir = FileUtil.getExternalStoragePath(mContext) + "/log_" + System.currentTimeMillis();
                            File targetDir = new File(logDir);
                            for (int i = 0; i < size; i++) {
                                File sourceFile = files[i];
                                // Progress is posted before each copy, so the dialog shows file
                                // i+1 of size while that file is being copied.
                                Message message = handler.obtainMessage(MESSAGE_UPDATE_PROGRESS);
                                message.arg1 = i + 1;
                                message.arg2 = size;
                                handler.sendMessage(message);
                                FileUtil.copyFileForK23(sourceFile, targetDir);
                            }
                            // Sent only after every file was copied. The first copy that throws
                            // jumps to the catch and reports failure instead, and the remaining
                            // files are skipped.
                            handler.sendEmptyMessage(MESSAGE_EXPORT_LOG_SUCCESS);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(MESSAGE_EXPORT_FAILURE);
                            e.printStackTrace();
                        }
                        // Reached after both the success and the failure paths, so disk logging
                        // resumes either way.
                        DiskLogStrategy.sStopWriteFileFlag = false;
                    } else {
                        handler.sendEmptyMessage(MESSAGE_FIND_LOG_DIR_FAILURE);
                    }
                }
            }).start();
        });
    }

    @Override
    public void onResume() {
        // Visibility is recomputed on every resume, so a change to Logger.isDebug takes effect
        // when the user returns to the screen.
        super.onResume();
        //debug模式
        exportLogBt.setVisibility(Logger.isDebug ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Returns true only for a usable, flavor-compatible file name. Every rejected case shows a
     * toast explaining why.
     */
    private Boolean matchFlavors(String apkName) {
        Boolean result = false;
        if (apkName == null) {
            Toast.makeText(mContext, R.string.update_file_find_error_msg, Toast.LENGTH_SHORT).show();
        } else if ("NOU".equals(apkName)) {
            Toast.makeText(mContext, R.string.usb_not_recognized, Toast.LENGTH_SHORT).show();
        } else {
            // The flavor is the text between the last underscore and the last dot. For example,
            // ".../Keyboard_Foo.apk" yields "Foo", which must equal app_name, unless this build's
            // app_name is the neutral flavor, which accepts any file.
            String flavors = apkName.substring(apkName.lastIndexOf("_") + 1, apkName.lastIndexOf("."));
            if (flavors.equals(getString(R.string.app_name))) {
                result = true;
            } else if (getString(R.string.app_name).equals(Constants.FlavorName_Neutral)) {
                result = true;
            } else {
                Toast.makeText(mContext, R.string.update_file_regex_error_msg, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Launches the system installer for the file through a file URI. FLAG_ACTIVITY_NEW_TASK starts
     * it in its own task.
     */
    private void updateApk(String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(apkName);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
