package com.mbridge.msdk.reward.adapter;

/** Preloads one campaign's downloaded template, when the template is not big. */
final class NonTemplatePreloadTask implements Runnable {
    final TemplateDownloadCallback callback;
    final String requestId;
    final String templateId;
    final String templateUrl;

    NonTemplatePreloadTask(TemplateDownloadCallback callback2, String requestId2, String templateId2, String templateUrl2) {
        this.callback = callback2;
        this.requestId = requestId2;
        this.templateId = templateId2;
        this.templateUrl = templateUrl2;
    }

    @Override
    public final void run() {
        this.callback.adapter.templateLoader.preload(this.templateId, this.templateUrl, this.requestId, new NonTemplatePreloadCallback(this));
    }
}
