package com.galrelor.listener;

import com.galrelor.model.result.PayResult;

/**
 * The game's pay callback; the result code tells success, failure and cancel apart.
 */
public interface PayCallback {
    void onPayResult(PayResult payResult);
}
