/*
 * Manages the model files the scanner needs, kept in an "accubin" folder under the app's files
 * directory. isLibraryReadyToUse checks that each of the three named model files exists and is
 * non-empty. downloadModelFiles fetches each URL of an AccubinModelUrls on a background thread
 * into a file named by its map key, then reports completion or the first IOException on the main
 * thread. Each download is written to a ".part" file and renamed only when complete, so an
 * interrupted transfer never shows up under the name the readiness check looks for.
 */
package com.farazpardazan.accubin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.farazpardazan.accubin.download.AccubinDownloadListener;
import com.farazpardazan.accubin.download.domain.model.AccubinModelUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class AccubinManager {
    /**
     * These names match the keys AccubinModelUrls puts in its map, so a complete download
     * satisfies isLibraryReadyToUse.
     */
    private static final String[] MODELS = {AccubinModelUrls.CARD_NUMBER_MODEL, AccubinModelUrls.EXPIRY_DATE_MODEL,
            AccubinModelUrls.DETECTION_MODEL};

    public static File modelDirectory(Context context) {
        return new File(context.getFilesDir(), "accubin");
    }

    public static boolean isLibraryReadyToUse(Context context) {
        for (String model : MODELS) {
            final File file = new File(modelDirectory(context), model);
            // A zero-length file counts as missing.
            if (!file.isFile() || file.length() == 0) {
                return false;
            }
        }
        return true;
    }

    public static void downloadModelFiles(Context context, AccubinModelUrls urls, AccubinDownloadListener listener) {
        final File directory = modelDirectory(context);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // The result is ignored. If the folder cannot be created, the first
                // FileOutputStream throws an IOException, which is reported as a failure.
                directory.mkdirs();
                // Files download one after another in the map's order. The first failure ends the
                // loop: later files are not fetched, and earlier ones stay on disk.
                for (Map.Entry<String, String> entry : urls.getUrls().entrySet()) {
                    download(entry.getValue(), new File(directory, entry.getKey()));
                }
                // Both outcomes are posted to the main looper, so the listener runs on the UI
                // thread rather than on the download thread.
                main.post(listener::onDownloadCompleted);
            } catch (IOException e) {
                main.post(() -> listener.onDownloadFailed(e));
            }
        }, "accubin-download").start();
    }

    private static void download(String url, File target) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 fails the download before anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download of " + url + " failed: HTTP " + connection.getResponseCode());
            }
            final File partial = new File(target.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                final byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 at end of stream.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            // try-with-resources has already closed the stream here. renameTo reports failure
            // through its return value, so that failure is turned into an IOException.
            if (!partial.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
