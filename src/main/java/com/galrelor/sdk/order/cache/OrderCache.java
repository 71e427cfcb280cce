/*
 * Storage contract that OrderManager uses to persist and load order models of type M.
 */
package com.galrelor.sdk.order.cache;

import android.content.Context;

public abstract class OrderCache<M> {

    public abstract void save(Context context, M orderInfo);

    public abstract M read(Context context);
}
