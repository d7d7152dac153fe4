/*
 * Handles the outcome of a big-template preload started by a BigTemplatePreloadTask, reaching the
 * adapter, flags and shared report through the task's callback. A successful preload is confirmed
 * only if the adapter's hasTemplate check passes. It then reports the result, removes handler
 * message 5 and gives the load listener one onVideoLoadSuccess. A preload that succeeded but fails
 * that check takes the same failure path as a failed preload: report, remove message 5, and one
 * onVideoLoadFail guarded by loadFailReported. No ignore-check rule is consulted in either path.
 */
package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.error.ErrorFactory;
import com.mbridge.msdk.foundation.error.ErrorInfo;
import com.mbridge.msdk.foundation.same.report.metrics.ReportData;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.videocommon.template.TemplateInfo;

final class BigTemplatePreloadCallback implements TemplateLoader.TemplatePreloadListener {
    final BigTemplatePreloadTask task;

    public BigTemplatePreloadCallback(BigTemplatePreloadTask task) {
        this.task = task;
    }

    @Override
    public final void onPreloadSuccess(String id, String templateUrl, String localPath, String requestId, String templateId, TemplateInfo templateInfo) {
        LogUtil.debug("HBOPTIMIZE", "模板加载成功 requestId " + requestId);
        // Readiness comes from the adapter's hasTemplate over its campaign list, using the
        // big-template flag and download type held by the callback. So a preload that succeeded
        // can still end in failure.
        if (this.task.callback.adapter.hasTemplate(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter), this.task.callback.isBigTemplate, this.task.callback.downloadType)) {
            RewardMVVideoAdapter.reportTemplateResult(this.task.callback.adapter, RewardMVVideoAdapter.getTemplateId(this.task.callback.adapter), RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), RewardMVVideoAdapter.getLocalRequestId(this.task.callback.adapter), RewardMVVideoAdapter.getRequestId(this.task.callback.adapter));
            if (RewardMVVideoAdapter.getHandler(this.task.callback.adapter) != null) {
                RewardMVVideoAdapter.getHandler(this.task.callback.adapter).removeMessages(5);
            }
            // readyReported is set before the call, so later success callbacks on this adapter
            // skip the listener. Campaigns are attached only when a report exists; otherwise
            // onVideoLoadSuccess receives null.
            if (RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter) != null && !this.task.callback.adapter.readyReported) {
                this.task.callback.adapter.readyReported = true;
                if (this.task.callback.report != null) {
                    this.task.callback.report.setCampaigns(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter));
                }
                RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter).onVideoLoadSuccess(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter), this.task.callback.report);
                return;
            }
            return;
        }
        // The template id and the trailing request id come from the task here, not the
        // adapter-wide values used on success. The adapter's request id sits before them.
        RewardMVVideoAdapter.reportTemplateResult(this.task.callback.adapter, this.task.templateId, RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), RewardMVVideoAdapter.getRequestId(this.task.callback.adapter), this.task.requestId);
        if (RewardMVVideoAdapter.getHandler(this.task.callback.adapter) != null) {
            RewardMVVideoAdapter.getHandler(this.task.callback.adapter).removeMessages(5);
        }
        if (RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter) != null && !this.task.callback.adapter.loadFailReported) {
            this.task.callback.adapter.loadFailReported = true;
            // A successful preload brings no error, so one is built here. The report is created if
            // the cache had none, so the error can be attached before the listener is called.
            ErrorInfo error = ErrorFactory.create(880008, "errorCode: 3505 errorMessage: tpl temp preload success but isReady false");
            if (this.task.callback.report == null) {
                this.task.callback.report = new ReportData();
            }
            this.task.callback.report.setCampaigns(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter));
            this.task.callback.report.setError(error);
            RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter).onVideoLoadFail(RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), error, this.task.callback.report);
            LogUtil.debug("RewardMVVideoAdapter", "大模板业务，大模板预加载成功 isReady false  onVideoLoadFail");
        }
    }

    @Override
    public final void onPreloadFailed(String id, String requestId, String localPath, TemplateInfo templateInfo, ErrorInfo error) {
        LogUtil.debug("RewardMVVideoAdapter", "大模板业务，大模板预加载失败");
        LogUtil.error("HBOPTIMIZE", "模板加载失败 requestId " + requestId);
        // Unlike NonTemplatePreloadCallback and TemplatePreloadCallback, no ignore-check rule is
        // tested. Every failed big-template preload is reported, and message 5 is removed whenever
        // a handler exists.
        RewardMVVideoAdapter.reportTemplateResult(this.task.callback.adapter, this.task.templateId, RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), RewardMVVideoAdapter.getRequestId(this.task.callback.adapter), requestId);
        if (RewardMVVideoAdapter.getHandler(this.task.callback.adapter) != null) {
            RewardMVVideoAdapter.getHandler(this.task.callback.adapter).removeMessages(5);
        }
        if (RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter) != null && !this.task.callback.adapter.loadFailReported) {
            this.task.callback.adapter.loadFailReported = true;
            if (this.task.callback.report == null) {
                this.task.callback.report = new ReportData();
            }
            this.task.callback.report.setCampaigns(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter));
            // The incoming error is attached as received, possibly null. It carries no his_reason
            // extra, unlike the other preload callbacks.
            this.task.callback.report.setError(error);
            RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter).onVideoLoadFail(RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), error, this.task.callback.report);
            LogUtil.debug("RewardMVVideoAdapter", "大模板业务，大模板预加载失败 onVideoLoadFail");
        }
    }
}
