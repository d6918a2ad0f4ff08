/*
 * Outcome callback for model downloads; AccubinManager invokes it on the main thread.
 */
package com.farazpardazan.accubin.download;

public interface AccubinDownloadListener {
    void onDownloadCompleted();

    void onDownloadFailed(Exception error);
}
