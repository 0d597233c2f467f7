package com.ixtavik.boost.cleaner.filemanager.download.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builds the intent that opens a file with the viewer for its type.
 */
public class GetIntent {

    /**
     * An ACTION_VIEW intent for the file with the MIME type of its extension, or null when the
     * file does not exist or its extension is unknown. The file:// URI is allowed because the
     * application resets the StrictMode VM policy.
     */
    public static Intent openFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String mimeType = MediaFileUtil.getMimeType(path);
        if (mimeType == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        return intent;
    }
}
