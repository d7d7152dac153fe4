/*
 * A runnable that asks the adapter's template loader to preload one campaign's downloaded template
 * under a request. The results go to a NonTemplatePreloadCallback built around this task, so the
 * callback can read its request, template id and url back from it.
 */
package com.mbridge.msdk.reward.adapter;

/** Preloads one campaign's downloaded template, when the template is not big. */
final class NonTemplatePreloadTask implements Runnable {
    final TemplateDownloadCallback callback;
    final String requestId;
    final String templateId;
    final String templateUrl;

    NonTemplatePreloadTask(TemplateDownloadCallback callback, String requestId, String templateId, String templateUrl) {
        this.callback = callback;
        this.requestId = requestId;
        this.templateId = templateId;
        this.templateUrl = templateUrl;
    }

    @Override
    public final void run() {
        // This only queues the work; the loader reads the file and calls the callback later on its
        // own thread.
        this.callback.adapter.templateLoader.preload(this.templateId, this.templateUrl, this.requestId, new NonTemplatePreloadCallback(this));
    }
}
