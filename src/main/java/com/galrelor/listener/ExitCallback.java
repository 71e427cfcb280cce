package com.galrelor.listener;

import com.galrelor.model.result.ExitResult;

/**
 * The game's exit callback; the result code tells success, failure and cancel apart.
 */
public interface ExitCallback {
    void onExitResult(ExitResult exitResult);
}
