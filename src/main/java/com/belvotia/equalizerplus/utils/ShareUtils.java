/*
 * Builds a send intent that offers one audio file with read access granted, and starts a chooser
 * for it.
 */
package com.belvotia.equalizerplus.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ShareUtils {

    /**
     * Offers the song's file to other apps through a chooser.
     */
    public static void shareSong(Context context, String name, String path) {
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // declared for the app, or getUriForFile throws.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_SUBJECT, name)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", new File(path)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, name));
    }
}
