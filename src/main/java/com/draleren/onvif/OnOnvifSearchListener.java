/*
 * Callback contract for an ONVIF device search: a start notice, then a success or failure result,
 * plus progress updates.
 */
package com.draleren.onvif;

public interface OnOnvifSearchListener {

    /**
     * Onvif搜索开始
     */
    void onStart();

    /**
     * Onvif搜索成功
     */
    void onSuccess();

    /**
     * 搜索失败
     */
    void onFail();

    /**
     * Onvif搜索进度回调
     * @param Progress 搜索进度
     */
    void onProgress(int Progress);
}
