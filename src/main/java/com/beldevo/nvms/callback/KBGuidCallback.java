/*
 * Reports the result of a state query through onGetState, with lMon, lwin, lstate and a node GUID,
 * or a failure through an error code; Default ignores both.
 */
package com.beldevo.nvms.callback;

import com.beldevo.nvms.bean.Node;

public interface KBGuidCallback {

    void onGetState(int LoginId, int lMon, int lwin, int lstate, Node.NodeGUID nodeguid);

    void onRequestFail(int errorCode);

    class Default implements KBGuidCallback {

        @Override
        public void onGetState(int LoginId, int lMon, int lwin, int lstate, Node.NodeGUID nodeguid) {

        }

        @Override
        public void onRequestFail(int errorCode) {

        }
    }

}
