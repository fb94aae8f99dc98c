/*
 * Listener for login progress, success and failure, each passed a LoginMsg. It is also told when
 * node resource loading finishes and when the server connection state changes, which arrives as a
 * ServerConnectMsg. Default leaves every method empty, so implementers override only the events
 * they handle.
 */
package com.beldevo.nvms.callback;

import com.beldevo.nvms.bean.LoginMsg;
import com.beldevo.nvms.bean.ServerConnectMsg;

public interface LoginCallBack {

    void onLogining(LoginMsg loginMsg);

    //登录成功回调通知
    void onLoginSuccess(LoginMsg loginMsg);

    //登录失败回调通知
    void onLoginFailed(LoginMsg loginMsg);

    //初始化节点资源完成通知
    void onResNodeLoadingFinish();

    void onServerConnectStateChange(ServerConnectMsg serverConnectMsg);

    //默认实现类
    class Default implements LoginCallBack {

        @Override
        public void onLogining(LoginMsg loginMsg) {
        }

        @Override
        public void onLoginSuccess(LoginMsg loginMsg) {

        }

        @Override
        public void onLoginFailed(LoginMsg loginMsg) {

        }

        @Override
        public void onResNodeLoadingFinish() {

        }

        @Override
        public void onServerConnectStateChange(ServerConnectMsg serverConnectMsg) {

        }
    }
}
