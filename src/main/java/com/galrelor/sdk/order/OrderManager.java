/*
 * Keeps an order model of type M and delegates saving and reading to an OrderCache. setOrderCache
 * must be called before init, save or read.
 */
package com.galrelor.sdk.order;

import android.content.Context;

import com.galrelor.sdk.order.cache.OrderCache;

/**
 * Base class of OrderManager
 */
public abstract class OrderManager<M> {

    protected OrderCache<M> mOrderCache;
    /**
     * Set only by init; save does not refresh it.
     */
    protected M mOrderInfo;

    public void setOrderCache(OrderCache<M> orderCache) {
        mOrderCache = orderCache;
    }

    public void init(Context context) {
        mOrderInfo = read(context);
    }

    public void save(Context context, M orderModel) {
        mOrderCache.save(context, orderModel);
    }

    public M read(Context context) {
        return mOrderCache.read(context);
    }
}
