/*
 * A runnable that preloads a big template of download type 1 once its download is in. It asks the
 * adapter's template loader to preload the url, and the results go to a TemplatePreloadCallback
 * built around this task.
 */
package com.mbridge.msdk.reward.adapter;

/** Preloads a downloaded big template of download type 1. */
final class TemplatePreloadTask implements Runnable {
    final TemplateDownloadCallback callback;
    final String requestId;
    final String templateId;
    final String templateUrl;

    TemplatePreloadTask(TemplateDownloadCallback callback, String requestId, String templateId, String templateUrl) {
        this.callback = callback;
        this.requestId = requestId;
        this.templateId = templateId;
        this.templateUrl = templateUrl;
    }

    @Override
    public final void run() {
        // This only queues the preload on the loader's thread; the callback runs there later.
        this.callback.adapter.templateLoader.preload(this.templateId, this.templateUrl, this.requestId, new TemplatePreloadCallback(this));
    }
}
