/*
 * Divider line between the rows of a dialog's list, in the given orientation; the line is the
 * theme's list divider.
 */
package com.draleren.androidkeyboard.dialog;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

public class RecycleViewDivider extends DividerItemDecoration {

    public RecycleViewDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
