/*
 * One node of a tree shown by an extended RecyclerView: its data, whether its sons are shown
 * (isExtended) and its sons in order.
 */
package com.draleren.extern_recyclerview;

import java.util.ArrayList;
import java.util.List;

public class ExtendedNode<T> {

    public T data;
    public boolean isExtended;
    private final ArrayList<ExtendedNode> sons = new ArrayList<>();

    public ExtendedNode(T data, boolean isExtended) {
        this.data = data;
        this.isExtended = isExtended;
    }

    /**
     * Appends the given nodes to this node's sons and returns this node.
     */
    public ExtendedNode<T> addSons(List<ExtendedNode> nodes) {
        sons.addAll(nodes);
        return this;
    }

    public ArrayList<ExtendedNode> getSons() {
        return sons;
    }

    public boolean hasSons() {
        return !sons.isEmpty();
    }
}
