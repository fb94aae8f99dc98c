/*
 * Search parameters and status codes for OnvifClient.searchOnvifDevices. The fields are
 * package-private, so only code in com.draleren.onvif can set them.
 */
package com.draleren.onvif;

public class OnvifSearchInfo {
    public static final int ONVIF_CLIENT_SEARCH_SUCCESS = 0x0201;
    public static final int ONVIF_CLIENT_SEARCH_ERROR   = 0x0202;

    public static final int ONVIF_CLIENT_SEARCH_BEGIN 	= 0x0100;
    public static final int ONVIF_CLIENT_SEARCH_FINISH  = 0x0101;


    int timeout;
    int errorCode;
    int finishFlag;
}
