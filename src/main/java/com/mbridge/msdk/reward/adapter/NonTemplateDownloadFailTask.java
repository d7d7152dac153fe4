package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.error.ErrorInfo;

/** Reports a non-big template's download failure as TemplateDownloadFailTask does. */
final class NonTemplateDownloadFailTask implements Runnable {
    final TemplateDownloadCallback callback;
    final String requestId;
    final ErrorInfo error;

    NonTemplateDownloadFailTask(TemplateDownloadCallback callback2, String requestId2, ErrorInfo error2) {
        this.callback = callback2;
        this.requestId = requestId2;
        this.error = error2;
    }

    @Override
    public final void run() {
        TemplateDownloadFailTask.reportFailure(this.callback, this.requestId, this.error);
    }
}
