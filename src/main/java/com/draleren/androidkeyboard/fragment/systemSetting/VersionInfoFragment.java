/*
 * Fills the system-information screen with a fixed software version string, a hardware version
 * derived from the Android build fingerprint, and a product model looked up from ConfigMap by
 * app_name.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment;
import com.draleren.androidkeyboard.utils.ConfigMap;
import com.zalvoto.f_tvt_log.Logger;

public class VersionInfoFragment extends SysModuleBaseFragment {

    TextView etSoftwareVersion;
    TextView tvKeyboard_model;
    TextView etHardwareVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_version_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_version_2, null));
        headTv.setText(getString(R.string.system_info));
        Logger.d("Version info:", Build.FINGERPRINT);
        // The fingerprint has the form brand/product/device:release/id/incremental:type/tags.
        // Split on "/" it gives six parts, and the part before the colon in element 4 is appended.
        // For example, "b/p/d:9/X1/1234:user/keys" gives "v1.0.1_1234". With five or fewer parts,
        // only the prefix is shown.
        String fingerprint = Build.FINGERPRINT;
        String[] split = fingerprint.split("/");
        String hardVersion = "v1.0.1_";

        if (split.length > 5) {
            String[] s = split[4].split(":");
            hardVersion = hardVersion + s[0];
        }
        etSoftwareVersion.setText("v2.0.0_202506161149");
        etHardwareVersion.setText(hardVersion);
        //机型
        String modelName = ConfigMap.getInstance().getProductModel(getContext(), getString(R.string.app_name));
        tvKeyboard_model.setText(modelName);

    }
}
