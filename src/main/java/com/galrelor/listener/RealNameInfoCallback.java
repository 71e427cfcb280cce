package com.galrelor.listener;

import com.galrelor.model.result.RealNameResult;

/**
 * The real-name query result: already verified, not verified, or the query failed.
 */
public interface RealNameInfoCallback {
    void onResult(RealNameResult realNameResult);
}
