/*
 * A question dialog that shows itself: an optional icon beside the title, a message, and OK and
 * cancel buttons. The listener hears true for OK (the caller then closes the dialog) and false
 * for cancel, after which the dialog closes itself.
 */
package com.draleren.androidkeyboard.dialog.commDialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;

public class NormalDialog extends BaseDialog {
    TextView title;
    TextView message;
    Button dialog_ok;
    Button dialog_cancel;

    private DialogEventListener.ConfirmEvent listener;

    public NormalDialog(Context context, Drawable icon, int titleId, int messageId) {
        super(context, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        title.setText(titleId);
        message.setText(messageId);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_normal;
    }

    public void setListener(DialogEventListener.ConfirmEvent listener) {
        this.listener = listener;
    }

    public void onClick(View view) {
        boolean confirm = view.getId() == R.id.normal_dialog_ok;
        listener.onConfirm(confirm);
        if (!confirm) {
            dismiss();
        }
    }

    /**
     * The bindings are cleared on the first dismiss only, so a later cancel() is harmless.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        unbinder = null;
    }
}
