package com.galrelor.listener;

import com.galrelor.model.result.InitResult;

/**
 * The game's init callback; the result code is INIT_SUCCESS or INIT_FAILURE.
 */
public interface InitCallback {
    void onInitResult(InitResult initResult);
}
