/*
 * Attaches the reset button from the inflated layout to ResetFragment and detaches it again.
 * Parent header views are bound by SysModuleBaseFragment_ViewBinding through super.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment_ViewBinding;

public class ResetFragment_ViewBinding extends SysModuleBaseFragment_ViewBinding {
    private ResetFragment target;

    public ResetFragment_ViewBinding(ResetFragment target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType fails fast if R.id.btn_reset is missing or is not a Button. The
        // quoted text is used only in that error message.
        target.reset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'reset'", Button.class);
    }

    /**
     * Unbinding clears the field before super.unbind. A second call throws because target is
     * already null.
     */
    @Override
    public void unbind() {
        ResetFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.reset = null;

        super.unbind();
    }
}
