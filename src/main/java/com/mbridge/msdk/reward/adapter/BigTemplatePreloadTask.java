/*
 * A runnable that asks the adapter's template loader to preload the big template's entry url under
 * one request. RewardMVVideoAdapter.play() posts it to the main handler, and the preload's results
 * go to a BigTemplatePreloadCallback built around this task.
 */
package com.mbridge.msdk.reward.adapter;

/** Preloads the big template once both its download and the play request are in. */
final class BigTemplatePreloadTask implements Runnable {
    final BigTemplateDownloadCallback callback;
    final String requestId;
    final String templateId;
    final String templateUrl;

    BigTemplatePreloadTask(BigTemplateDownloadCallback callback, String requestId, String templateId, String templateUrl) {
        this.callback = callback;
        this.requestId = requestId;
        this.templateId = templateId;
        this.templateUrl = templateUrl;
    }

    @Override
    public final void run() {
        // The loader only queues the preload on its single background thread, so this returns at
        // once and the callback runs later on that thread.
        this.callback.adapter.templateLoader.preload(this.templateId, this.templateUrl, this.requestId, new BigTemplatePreloadCallback(this));
    }
}
