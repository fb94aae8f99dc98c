/*
 * Callback contract for reporting a node's UI state index change.
 */
package com.draleren.androidkeyboard.fragment.platform.intf;

public interface PlatformVideoFragmentInterface {
    //节点状态由 preUiStateIndex 变为 newUiStateIndex 时回调
    void onUpdateNodeState(int preUiStateIndex, int newUiStateIndex);
}
