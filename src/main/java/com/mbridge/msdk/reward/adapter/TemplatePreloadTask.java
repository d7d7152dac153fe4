package com.mbridge.msdk.reward.adapter;

/** Preloads a downloaded big template of download type 1. */
final class TemplatePreloadTask implements Runnable {
    final TemplateDownloadCallback callback;
    final String requestId;
    final String templateId;
    final String templateUrl;

    TemplatePreloadTask(TemplateDownloadCallback callback2, String requestId2, String templateId2, String templateUrl2) {
        this.callback = callback2;
        this.requestId = requestId2;
        this.templateId = templateId2;
        this.templateUrl = templateUrl2;
    }

    @Override
    public final void run() {
        this.callback.adapter.templateLoader.preload(this.templateId, this.templateUrl, this.requestId, new TemplatePreloadCallback(this));
    }
}
