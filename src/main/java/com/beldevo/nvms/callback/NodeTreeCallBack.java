/*
 * A single callback that hands over the root AreaNode once it has been created; Default ignores
 * it.
 */
package com.beldevo.nvms.callback;

import com.beldevo.nvms.bean.Node;

public interface NodeTreeCallBack {
    //创建根节点成功回调通知
    void onCreatedRootNode(Node.AreaNode areaNode);

    //默认实现类
    class Default implements NodeTreeCallBack {

        @Override
        public void onCreatedRootNode(Node.AreaNode areaNode) {

        }
    }
}
