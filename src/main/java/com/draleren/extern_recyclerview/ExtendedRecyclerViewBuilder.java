/*
 * Sets up a RecyclerView to show a tree of ExtendedNode rows:
 * build(recyclerView).init(roots, factory).setEnableExtended(true).complete(). Without a layout
 * manager of its own the list is laid out vertically.
 */
package com.draleren.extern_recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class ExtendedRecyclerViewBuilder {

    private final RecyclerView mRecyclerView;
    private ArrayList<ExtendedNode> mRoots = new ArrayList<>();
    private ExtendedHolderFactory mFactory;
    private boolean mEnableExtended;

    private ExtendedRecyclerViewBuilder(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public static ExtendedRecyclerViewBuilder build(RecyclerView recyclerView) {
        return new ExtendedRecyclerViewBuilder(recyclerView);
    }

    public ExtendedRecyclerViewBuilder init(ArrayList<ExtendedNode> roots, ExtendedHolderFactory factory) {
        mRoots = roots;
        mFactory = factory;
        return this;
    }

    /**
     * true lets a single click fold and unfold a node; false shows the whole tree.
     */
    public ExtendedRecyclerViewBuilder setEnableExtended(boolean enableExtended) {
        mEnableExtended = enableExtended;
        return this;
    }

    public ExtendedRecyclerViewHelper complete() {
        ExtendedRecyclerViewHelper helper = new ExtendedRecyclerViewHelper(mRoots, mFactory, mEnableExtended);
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        }
        mRecyclerView.setAdapter(helper.adapter);
        return helper;
    }
}
