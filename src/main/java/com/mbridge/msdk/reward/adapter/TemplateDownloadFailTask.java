/*
 * Reports a template download failure to the adapter's load listener. The run path and
 * NonTemplateDownloadFailTask both go through reportFailure, so the once-per-load rule is shared.
 * The adapter's loadFailReported flag, cleared by each load(), decides whether the listener hears
 * the failure.
 */
package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.error.ErrorInfo;
import com.mbridge.msdk.foundation.same.report.metrics.ReportData;
import com.mbridge.msdk.foundation.tools.LogUtil;

/** Reports a template download failure; only the adapter's first failure reaches the listener. */
final class TemplateDownloadFailTask implements Runnable {
    final TemplateDownloadCallback callback;
    final String requestId;
    final ErrorInfo error;

    TemplateDownloadFailTask(TemplateDownloadCallback callback, String requestId, ErrorInfo error) {
        this.callback = callback;
        this.requestId = requestId;
        this.error = error;
    }

    @Override
    public final void run() {
        reportFailure(this.callback, this.requestId, this.error);
    }

    /**
     * Always logs the result and clears the handler's pending messages, even when the listener is
     * not called.
     */
    static void reportFailure(TemplateDownloadCallback callback, String requestId, ErrorInfo error) {
        RewardMVVideoAdapter.reportTemplateResult(callback.adapter, RewardMVVideoAdapter.getTemplateId(callback.adapter), RewardMVVideoAdapter.getUnitId(callback.adapter), RewardMVVideoAdapter.getRequestId(callback.adapter), requestId);
        if (RewardMVVideoAdapter.getHandler(callback.adapter) != null) {
            // Drops any message of what 5 still queued on the adapter's main handler before the
            // listener is told of the failure.
            RewardMVVideoAdapter.getHandler(callback.adapter).removeMessages(5);
        }
        // With no listener set the flag stays false, so a later failure can still be reported once
        // a listener exists.
        if (RewardMVVideoAdapter.getLoadListener(callback.adapter) != null && !callback.adapter.loadFailReported) {
            callback.adapter.loadFailReported = true;
            // A report the callback already holds is reused; otherwise a new one is made.
            if (callback.report == null) {
                callback.report = new ReportData();
            }
            callback.report.setCampaigns(RewardMVVideoAdapter.getCampaigns(callback.adapter));
            callback.report.setError(error);
            RewardMVVideoAdapter.getLoadListener(callback.adapter).onVideoLoadFail(RewardMVVideoAdapter.getUnitId(callback.adapter), error, callback.report);
            LogUtil.debug("RewardMVVideoAdapter", "template download failed onVideoLoadFail, isBigTemplate " + callback.isBigTemplate);
        }
    }
}
