/*
 * Settings screen that imports and exports one text file between internal and external storage,
 * and exports the log and crash folders. The input and output buttons show a progress dialog and
 * start a worker thread. The worker waits, copies the file, then posts a message whose what code
 * matches the request so the handler cancels the dialog. Log and crash exports run directly inside
 * onClick. Paths come from FileUtil using the context saved in onViewCreated.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment;
import com.draleren.androidkeyboard.utils.FileUtil;
import com.draleren.androidkeyboard.utils.MyToast;
import com.zalvoto.f_tvt_log.Logger;

import java.io.File;
import java.io.IOException;

//在系统配置一级界面中，配置文件二级界面，用于文件的输入输出

public class ConfigFileFragment extends SysModuleBaseFragment {

    /**
     * Request codes passed to the worker thread to choose the copy direction, and sent back as the
     * message what.
     */
    private static final int INPUT_WHAT = 1;
    private static final int OUTPUT_WHAT = 2;

    private ProgressDialog progress;
    private Context mContext;

    /**
     * Has a leading slash because it is appended directly to a directory path from FileUtil.
     */
    private final String mFileName = "/InputFile.txt";

    /**
     * Matches names starting with InputFile_ and ending in txt, for example InputFile_01.txt.
     */
    private final String mFileRegex = "^InputFile_.*?txt$";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_file;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = view.getContext();

        headImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_config_2, null));
        headTv.setText(getString(R.string.config_file));
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_input:
                createCopyProgressDialog(getString(R.string.inputing), INPUT_WHAT);

                break;
            case R.id.btn_output:
                createCopyProgressDialog(getString(R.string.outputing), OUTPUT_WHAT);

                break;

            case R.id.btn_output_log:
                copyFolderToExternal(FileUtil.getInsideStoragePath(mContext) + "/mt_log/", "/mt_log/");

                break;

            case R.id.btn_output_crash:
                copyFolderToExternal(FileUtil.getInsideStoragePath(mContext) + "/mt_crash/", "/mt_crash/");

                break;
        }
    }

    private void createCopyProgressDialog(String str, int requestCode) {
        progress = ProgressDialog.show(mContext, "", str);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The copy starts only after a fixed 1500 ms delay, so the dialog stays up at
                    // least that long.
                    Thread.sleep(1500);
                    switch (requestCode) {
                        case INPUT_WHAT:
                            copyFileToInside();
                            break;
                        case OUTPUT_WHAT:
                            copyFileToExternal();
                            break;
                    }
                } catch (Exception e) {
                    Logger.e("File Exception===", e.getMessage());
                } finally {
                    // Sent in finally so the dialog is cancelled even when the copy throws or the
                    // sleep is interrupted.
                    mHandler.sendEmptyMessage(requestCode);
                }
            }
        }).start();
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * fragment; both codes only cancel the dialog.
     */
    public final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INPUT_WHAT:
                    progress.cancel();

                    break;

                case OUTPUT_WHAT:
                    progress.cancel();

                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });


    /**
     * Copies the external file that FileUtil finds for the regex into internal InputFile.txt,
     * replacing any old copy; shows a toast and stops if none is found.
     */
    private void copyFileToInside() {
        String externalFile = FileUtil.getSpecifiedPathFile(mContext, mFileRegex);
        if (externalFile == null) {
            MyToast.showToast(mContext, R.string.not_found_file);
            return;
        }
        File outsideFile = new File(FileUtil.getInsideStoragePath(mContext) + mFileName);

        // Deleting and then creating the file ensures the old content is gone before the new text
        // is written.
        if (outsideFile.exists()) {
            outsideFile.delete();
        }

        try {
            outsideFile.createNewFile();

            java.util.List<String> fileContent = FileUtil.readFile(externalFile);
            FileUtil.writeFile(outsideFile, fileContent);

            MyToast.showToast(mContext, getString(R.string.input_file_success));
        } catch (IOException e) {
            MyToast.showToast(mContext, getString(R.string.input_file_failed));
            Logger.e("input_file: ", e.getMessage());
        }
    }

    /**
     * Writes internal InputFile.txt to the same name under external storage; a null external path
     * means no external storage and aborts with a toast.
     */
    private void copyFileToExternal() {
        File fileSrc = new File(FileUtil.getInsideStoragePath(mContext) + mFileName);
        if (FileUtil.getExternalStoragePath(mContext) == null) {
            MyToast.showToast(mContext, R.string.not_found_external_storage);
            return;
        }
        File fileDest = new File(FileUtil.getExternalStoragePath(mContext) + mFileName);

        try {
            java.util.List<String> fileContent = FileUtil.readFile(fileSrc);
            FileUtil.writeFile(fileDest, fileContent);
            MyToast.showToast(mContext, getString(R.string.output_file_success));
        } catch (IOException e) {

            MyToast.showToast(mContext, getString(R.string.output_file_failed));
            Logger.e("output_file: ", e.getMessage());
        }
    }

    /**
     * Exports a whole internal folder: the first argument is the source directory, and the second
     * is the subfolder name appended to the external storage path.
     */
    private void copyFolderToExternal(String insideStoragePath, String folderName) {
        File fileSrc = new File(insideStoragePath);
        if (!fileSrc.exists() || !fileSrc.isDirectory()) {
            MyToast.showToast(mContext, R.string.not_found_log_file);
            return;
        }
        String externalStoragePath = FileUtil.getExternalStoragePath(mContext);
        if (externalStoragePath == null) {
            MyToast.showToast(mContext, R.string.not_found_external_storage);
            return;
        }
        File fileDest = new File(externalStoragePath + folderName);
        // mkdirs also creates missing parent folders.
        if (!fileDest.exists()) {
            fileDest.mkdirs();
        }

        // Success or failure is taken only from the boolean that FileUtil.move returns.
        if (FileUtil.move(fileSrc.getAbsoluteFile(), fileDest.getAbsoluteFile())) {
            MyToast.showToast(mContext, getString(R.string.output_file_success));
        } else {
            MyToast.showToast(mContext, getString(R.string.output_file_failed));
        }
    }

}
