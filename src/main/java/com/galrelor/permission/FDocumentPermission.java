package com.galrelor.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.galrelor.permission.callback.FDocPermCallback;

/**
 * Access to a document directory through the Storage Access Framework (API 21 and up). The
 * activity and callback are kept from requestPermission until the activity passes its result to
 * {@link #result(Intent)}.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FDocumentPermission {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    private static Activity sActivity;
    private static FDocPermCallback sCallback;

    /**
     * Opens the system directory picker for a result under requestCode. From API 26 the picker
     * starts at rootPath, taken as a path on the primary external storage.
     */
    public static void requestPermission(Activity activity, String rootPath, int requestCode,
                                         FDocPermCallback callback) {
        sActivity = activity;
        sCallback = callback;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, getInitialUri(rootPath));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static Uri getInitialUri(String rootPath) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String relative = rootPath.startsWith(root) ? rootPath.substring(root.length()) : rootPath;
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, "primary:" + relative);
    }

    /**
     * Keeps the picked tree across restarts and reports its Uri, or null when nothing was picked.
     * The callback is always called, then the kept activity and callback are dropped.
     */
    public static void result(Intent data) {
        Uri treeUri = data != null ? data.getData() : null;
        if (treeUri != null && sActivity != null) {
            int flags = data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            sActivity.getContentResolver().takePersistableUriPermission(treeUri, flags);
        }
        FDocPermCallback callback = sCallback;
        sActivity = null;
        sCallback = null;
        if (callback != null) {
            callback.onDocPermResult(treeUri);
        }
    }
}
