package com.dalmevel.kmtl.utils.callback;

import org.xutils.common.Callback;

/**
 * Callback of a cached GET (WebUtils.doGet). The cached body of the same request, when there is
 * one, arrives first through onCacheData; the network answer always follows through
 * onNetWorkData (null when the server confirmed the cached copy, e.g. with HTTP 304); failures
 * arrive through onError, which every subclass implements.
 */
public abstract class MyCallBack<T> implements Callback.CacheCallback<T> {

    public abstract void onCacheData(T result);

    public abstract void onNetWorkData(T result);

    /**
     * Hands the cached copy on and returns false: the cache is never trusted as the final answer,
     * so xUtils still runs the request and onSuccess follows.
     */
    @Override
    public boolean onCache(T result) {
        onCacheData(result);
        return false;
    }

    @Override
    public void onSuccess(T result) {
        onNetWorkData(result);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
