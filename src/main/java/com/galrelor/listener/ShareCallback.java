package com.galrelor.listener;

import com.galrelor.model.result.ShareResult;

/**
 * The game's share callback; the result code tells success, failure and cancel apart.
 */
public interface ShareCallback {
    void onShareResult(ShareResult shareResult);
}
