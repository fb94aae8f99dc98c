/*
 * Callback interfaces that report a dialog's yes/no result or an integer type.
 */
package com.draleren.androidkeyboard.dialog.commDialog;

public interface DialogEventListener {
    interface ConfirmEvent {
        void onConfirm(boolean confirmed);
    }

    interface ConfirmEvent2 {
        void onConfirm(int type);
    }
}
