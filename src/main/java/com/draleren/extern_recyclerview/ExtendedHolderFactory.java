/*
 * Makes the holder of a row of an extended RecyclerView; level is the row's depth in the tree
 * (0 for the roots).
 */
package com.draleren.extern_recyclerview;

import android.view.ViewGroup;

public interface ExtendedHolderFactory {

    ExtendedHolder getHolder(ExtendedRecyclerViewHelper helper, ViewGroup parent, int level);
}
