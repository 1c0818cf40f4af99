// Stand-in for the OkGo HTTP client (not served by Maven Central): saves the body to a file.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes the body to destDir/destFileName, creating destDir, and reports progress on the main
 * thread: while bytes arrive (at most every 200 ms, and only when the length is known) and once
 * at the end. A failed download deletes the partial file.
 */
public abstract class FileCallback extends Callback<File> {

    private static final long REPORT_INTERVAL_NANOS = 200_000_000L;

    private final String destDir;
    private final String destFileName;

    public FileCallback(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    /** Runs on the main thread. */
    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        long total = body.contentLength();
        long written = 0;
        boolean complete = false;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long lastReport = System.nanoTime();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                long now = System.nanoTime();
                if (total > 0 && now - lastReport >= REPORT_INTERVAL_NANOS) {
                    lastReport = now;
                    report(written, total);
                }
            }
            complete = true;
        } finally {
            if (!complete) {
                file.delete();
            }
        }
        report(written, total >= 0 ? total : written);
        return file;
    }

    private void report(long currentSize, long totalSize) {
        final Progress progress = new Progress(currentSize, totalSize);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
