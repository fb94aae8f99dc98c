/*
 * Runs one ONVIF device search on an AsyncTask background thread and reports through
 * OnOnvifSearchListener. The listener gets onStart before the search, then onSuccess or onFail
 * after it. Found devices reach the caller only through the OnvifSearchCallbackData passed in,
 * which fills its queue.
 */
package com.draleren.onvif;

import android.os.AsyncTask;

public class OnvifSearchHelper  {

    private static final String TAG = "OnvifSearchHelper";
    private static final int ONVIF_SEARCH_TIME_OUT = 1;


     public static void OnvifSearch(OnvifSearchCallbackData onvifSearchCallbackData, OnOnvifSearchListener searchListener){
         // Each call starts a new task. execute() is called with no arguments, so doInBackground
         // receives an empty array.
         new OnvifSearchAsyncTask(onvifSearchCallbackData,searchListener).execute();
     }


   private static class OnvifSearchAsyncTask extends AsyncTask<String,Integer,Boolean>{

        private OnOnvifSearchListener mListener;
        private OnvifSearchCallbackData mOnvifSearchCallbackData;

        OnvifSearchAsyncTask(OnvifSearchCallbackData onvifSearchCallbackData,OnOnvifSearchListener listener){
            mListener = listener;
            mOnvifSearchCallbackData = onvifSearchCallbackData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mListener!=null){
                mListener.onStart();
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if(mListener!=null){
                if(success){
                    mListener.onSuccess();
                }else{
                    mListener.onFail();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if(values!=null && values.length>0){
                mListener.onProgress(values[0]);
            }
        }

        /**
         * Uses a new OnvifClient on channel 4 and sets its callback. initOnvifSearch must create
         * searchInfo before its fields are filled. Success means the native return equals
         * ONVIF_CLIENT_SEARCH_SUCCESS (0x0201), not 0, so a return of 0 counts as failure here.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            OnvifClient onvifClient = new OnvifClient(4);
            onvifClient.initOnvifSearch();
            onvifClient.setOnvifSearchCallback(mOnvifSearchCallbackData,0L);
            onvifClient.searchInfo.timeout = ONVIF_SEARCH_TIME_OUT;
            onvifClient.searchInfo.errorCode = OnvifSearchInfo.ONVIF_CLIENT_SEARCH_SUCCESS;
            onvifClient.searchInfo.finishFlag = OnvifSearchInfo.ONVIF_CLIENT_SEARCH_BEGIN;
            int ret = onvifClient.searchOnvifDevices(onvifClient.searchInfo);
            if (ret == OnvifSearchInfo.ONVIF_CLIENT_SEARCH_SUCCESS) {
               return true;
            }
            return false;
        }
    }
}
