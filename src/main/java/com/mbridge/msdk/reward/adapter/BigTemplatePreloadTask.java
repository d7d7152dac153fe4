package com.mbridge.msdk.reward.adapter;

/** Preloads the big template once both its download and the play request are in. */
final class BigTemplatePreloadTask implements Runnable {
    final BigTemplateDownloadCallback callback;
    final String requestId;
    final String templateId;
    final String templateUrl;

    BigTemplatePreloadTask(BigTemplateDownloadCallback callback2, String requestId2, String templateId2, String templateUrl2) {
        this.callback = callback2;
        this.requestId = requestId2;
        this.templateId = templateId2;
        this.templateUrl = templateUrl2;
    }

    @Override
    public final void run() {
        this.callback.adapter.templateLoader.preload(this.templateId, this.templateUrl, this.requestId, new BigTemplatePreloadCallback(this));
    }
}
