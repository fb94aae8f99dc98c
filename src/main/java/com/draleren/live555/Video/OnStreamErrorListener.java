/*
 * Stream error callback; its three codes are the message types that MyPlayerClient reports.
 */
package com.draleren.live555.Video;

public interface OnStreamErrorListener {
    int ON_STREAM_NOT_SUPPORT = -99999;
    int ON_STREAM_NOT_SUPPORT_JPEG = -99998;
    int ON_STREAM_NOT_SUPPORT_OTHER = -99997;

    void OnStreamError(int code);

}
