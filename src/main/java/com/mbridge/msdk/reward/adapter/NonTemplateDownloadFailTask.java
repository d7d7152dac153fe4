/*
 * A runnable that reports one non-big template's download failure through
 * TemplateDownloadFailTask.reportFailure, so the adapter's rule that only the first failure of a
 * load reaches the listener holds here too.
 */
package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.error.ErrorInfo;

/** Reports a non-big template's download failure as TemplateDownloadFailTask does. */
final class NonTemplateDownloadFailTask implements Runnable {
    final TemplateDownloadCallback callback;
    final String requestId;
    final ErrorInfo error;

    NonTemplateDownloadFailTask(TemplateDownloadCallback callback, String requestId, ErrorInfo error) {
        this.callback = callback;
        this.requestId = requestId;
        this.error = error;
    }

    @Override
    public final void run() {
        TemplateDownloadFailTask.reportFailure(this.callback, this.requestId, this.error);
    }
}
