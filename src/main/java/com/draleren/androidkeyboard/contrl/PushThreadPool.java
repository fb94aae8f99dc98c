/*
 * Holds two lazily created executors for the whole process: a cached pool that runs tasks
 * concurrently, and a single-thread executor that runs its tasks one at a time in submission
 * order. Callers get the shared instance through getInstance and submit work with executeOnThread
 * or executeOnSingleThread. Each submit method first replaces its executor with a new one if it
 * has been shut down, so PoolShutdown followed by a submit starts a fresh executor.
 */
package com.draleren.androidkeyboard.contrl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushThreadPool {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static PushThreadPool mPushThreadPool = null;
    private ExecutorService mExecutorService = null;
    private ExecutorService mExecutorServicesingle = null;
    private PushThreadPool() {
        mExecutorService = Executors.newCachedThreadPool();
        mExecutorServicesingle = Executors.newSingleThreadExecutor();
    }

    public static PushThreadPool getInstance() {
        if(mPushThreadPool == null)
        {
            synchronized (PushThreadPool.class)
            {
                if(mPushThreadPool == null)
                {
                    mPushThreadPool = new PushThreadPool();
                }
            }
        }

        return mPushThreadPool;
    }

    public ExecutorService getExecutorService()
    {
        return mExecutorService;
    }

    /**
     * A reference taken earlier from getExecutorService keeps pointing at the old pool after this
     * method replaces it.
     */
    public void executeOnThread( Runnable handlerRunnable)
    {
        if(mExecutorService.isShutdown() || mExecutorService.isTerminated()) {
            mExecutorService = Executors.newCachedThreadPool();
        }

        mExecutorService.execute(handlerRunnable);
    }
    public void executeOnSingleThread(Runnable handlerRunnable)
    {
        if(mExecutorServicesingle.isShutdown() || mExecutorServicesingle.isTerminated()) {
            mExecutorServicesingle = Executors.newSingleThreadExecutor();
        }

        mExecutorServicesingle.execute(handlerRunnable);
    }
    public void PoolShutdown()
    {
        mExecutorService.shutdown();
        mExecutorServicesingle.shutdown();
    }

}
