/*
 * Binds the update and export-log buttons of SystemUpdateFragment to their layout views and clears
 * them on unbind. Header views are handled by the parent binding.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment_ViewBinding;

public class SystemUpdateFragment_ViewBinding extends SysModuleBaseFragment_ViewBinding {
    private SystemUpdateFragment target;

    public SystemUpdateFragment_ViewBinding(SystemUpdateFragment target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup fails immediately with the quoted field name if the id is missing from
        // fragment_system_update or is not a Button.
        target.updateBt = Utils.findRequiredViewAsType(source, R.id.bt_update, "field 'updateBt'", Button.class);
        target.exportLogBt = Utils.findRequiredViewAsType(source, R.id.bt_export_log, "field 'exportLogBt'", Button.class);
    }

    /**
     * Clears this class's two fields before delegating to the parent. A second unbind throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        SystemUpdateFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.updateBt = null;
        target.exportLogBt = null;

        super.unbind();
    }
}
