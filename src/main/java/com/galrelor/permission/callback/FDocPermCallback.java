package com.galrelor.permission.callback;

import android.net.Uri;

/**
 * Receives the tree Uri granted for a document directory, or null when none was granted.
 */
public interface FDocPermCallback {

    void onDocPermResult(Uri treeUri);
}
