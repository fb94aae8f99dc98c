/*
 * Keeps the tree of an extended RecyclerView and the rows it shows: every root, and the sons of
 * each shown node that is extended (all of them when extending is off), depth first. Its adapter
 * makes the holders through the factory with each row's depth.
 */
package com.draleren.extern_recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ExtendedRecyclerViewHelper {

    private final List<ExtendedNode> mRoots;
    private final ExtendedHolderFactory mFactory;
    private final boolean mEnableExtended;
    private final List<ExtendedNode> mShown = new ArrayList<>();
    private final List<Integer> mLevels = new ArrayList<>();
    final RecyclerView.Adapter<ExtendedHolder> adapter = new RecyclerView.Adapter<ExtendedHolder>() {
        @Override
        public int getItemViewType(int position) {
            return mLevels.get(position);
        }

        @Override
        public ExtendedHolder onCreateViewHolder(ViewGroup parent, int level) {
            final ExtendedHolder holder = mFactory.getHolder(ExtendedRecyclerViewHelper.this, parent, level);
            holder.getExtendedClickView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.onTap();
                }
            });
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ExtendedHolder holder, int position) {
            holder.setData(mShown.get(position));
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }
    };

    ExtendedRecyclerViewHelper(List<ExtendedNode> roots, ExtendedHolderFactory factory, boolean enableExtended) {
        mRoots = roots;
        mFactory = factory;
        mEnableExtended = enableExtended;
        refresh();
    }

    public ExtendedNode getNode(int position) {
        return mShown.get(position);
    }

    /**
     * Folds or unfolds the shown node at position, if extending is on and it has sons.
     */
    void toggle(int position) {
        if (!mEnableExtended || position < 0 || position >= mShown.size() || !mShown.get(position).hasSons()) {
            return;
        }
        ExtendedNode node = mShown.get(position);
        node.isExtended = !node.isExtended;
        refresh();
        adapter.notifyDataSetChanged();
    }

    private void refresh() {
        mShown.clear();
        mLevels.clear();
        add(mRoots, 0);
    }

    private void add(List<ExtendedNode> nodes, int level) {
        for (ExtendedNode node : nodes) {
            mShown.add(node);
            mLevels.add(level);
            if (node.isExtended || !mEnableExtended) {
                add(node.getSons(), level + 1);
            }
        }
    }
}
