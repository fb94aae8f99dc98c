/*
 * Delivers recording search results for a channel as a SearchRecordResult array, or only the
 * channel on failure; Default leaves both handlers empty.
 */
package com.beldevo.nvms.callback;

import com.beldevo.nvms.bean.SearchRecordResult;

public interface SearchRecordCallBack {
    void onSearchRecordSuccess(int chl, SearchRecordResult[] results);

    void onSearchRecordFail(int chl);

    //默认实现类
    class Default implements SearchRecordCallBack {

        @Override
        public void onSearchRecordSuccess(int chl, SearchRecordResult[] results) {

        }

        @Override
        public void onSearchRecordFail(int chl) {

        }
    }
}
