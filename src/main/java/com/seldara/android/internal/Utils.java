/*
 * Collects the SDK's small helpers: running code on the main thread, creating cache folders,
 * checking free storage, writing a source to a file and closing streams without throwing.
 */
package com.seldara.android.internal;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class Utils {

    /**
     * Ten mebibytes, 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long LOW_STORAGE_BYTES = 10 * 1024 * 1024;

    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from other
        // threads it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static File cacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // mkdirs also creates missing parents; the folder is returned whether or not it had to be
        // created.
        dir.mkdirs();
        return dir;
    }

    /** Warns when the device is low on storage, where cached ads may fail to save. */
    public static void checkStorage() {
        // Only logs a warning; callers go on writing regardless.
        if (Environment.getDataDirectory().getUsableSpace() < LOW_STORAGE_BYTES) {
            Logger.log("Storage is low: cached ads may fail to save");
        }
    }

    public static void writeTo(BufferedSource source, File file) throws IOException {
        // try-with-resources closes the sink even when writing fails; the source is left for the
        // caller to close.
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(source);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // An IOException while closing is swallowed, so cleanup cannot hide an earlier error.
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
