/*
 * Handles the outcome of a big-template preload for a TemplatePreloadTask, which
 * TemplateDownloadCallback posts after a successful download when its downloadType is 1. It
 * reaches the adapter, campaign, flags and shared report through the task's callback. A successful
 * preload counts only if the adapter's hasTemplate check passes; it then reports, removes handler
 * message 5 and sends one onVideoLoadSuccess. If the check fails, the same steps end in one
 * onVideoLoadFail guarded by loadFailReported. The same happens when the preload fails without
 * ignore-check rule 3.
 */
package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.error.ErrorFactory;
import com.mbridge.msdk.foundation.error.ErrorInfo;
import com.mbridge.msdk.foundation.same.report.metrics.ReportData;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.videocommon.template.TemplateInfo;

final class TemplatePreloadCallback implements TemplateLoader.TemplatePreloadListener {
    final TemplatePreloadTask task;

    public TemplatePreloadCallback(TemplatePreloadTask task) {
        this.task = task;
    }

    @Override
    public final void onPreloadSuccess(String id, String templateUrl, String localPath, String requestId, String templateId, TemplateInfo templateInfo) {
        // A success report from the preloader is not enough on its own. hasTemplate re-checks the
        // adapter's campaign list with the callback's big-template flag and download type.
        if (this.task.callback.adapter.hasTemplate(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter), this.task.callback.isBigTemplate, this.task.callback.downloadType)) {
            RewardMVVideoAdapter.reportTemplateResult(this.task.callback.adapter, RewardMVVideoAdapter.getTemplateId(this.task.callback.adapter), this.task.templateUrl, RewardMVVideoAdapter.getLocalRequestId(this.task.callback.adapter), RewardMVVideoAdapter.getRequestId(this.task.callback.adapter));
            if (RewardMVVideoAdapter.getHandler(this.task.callback.adapter) != null) {
                RewardMVVideoAdapter.getHandler(this.task.callback.adapter).removeMessages(5);
            }
            // readyReported is raised before notifying, so a later success on the same adapter
            // does not repeat the call. If no report was cached, onVideoLoadSuccess receives null.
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
        // The preload's requestId is passed last, unlike the success branch.
        RewardMVVideoAdapter.reportTemplateResult(this.task.callback.adapter, this.task.templateId, RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), RewardMVVideoAdapter.getRequestId(this.task.callback.adapter), requestId);
        if (RewardMVVideoAdapter.getHandler(this.task.callback.adapter) != null) {
            RewardMVVideoAdapter.getHandler(this.task.callback.adapter).removeMessages(5);
        }
        if (RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter) != null && !this.task.callback.adapter.loadFailReported) {
            this.task.callback.adapter.loadFailReported = true;
            // The error is built here because a successful preload brings none. The report is
            // created if none was cached, so it can carry the campaigns and this error.
            ErrorInfo error = ErrorFactory.create(880015, "errorCode: 3505 errorMessage: tpl temp preload success but isReady false");
            if (this.task.callback.report == null) {
                this.task.callback.report = new ReportData();
            }
            this.task.callback.report.setCampaigns(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter));
            this.task.callback.report.setError(error);
            RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter).onVideoLoadFail(RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), error, this.task.callback.report);
            LogUtil.debug("RewardMVVideoAdapter", "Campaign 下载成功： 大模板预加载成功,isReady false onVideoLoadFail");
        }
    }

    @Override
    public final void onPreloadFailed(String id, String requestId, String localPath, TemplateInfo templateInfo, ErrorInfo error) {
        // The his_reason extra is added only to a non-null error. A null error is still attached
        // to the report and passed to the listener.
        if (error != null) {
            error.addExtra("his_reason", "errorCode: 3303 errorMessage: tpl temp preload failed");
        }
        // Rule 3 in the campaign's ignore-check list reduces the failure to a log line: no report,
        // message 5 stays queued and the listener is not told. A null or empty list never
        // suppresses the failure.
        if (this.task.callback.campaign.getRsIgnoreCheckRule() == null || this.task.callback.campaign.getRsIgnoreCheckRule().size() <= 0 || !this.task.callback.campaign.getRsIgnoreCheckRule().contains(3)) {
            RewardMVVideoAdapter.reportTemplateResult(this.task.callback.adapter, this.task.templateId, RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), RewardMVVideoAdapter.getRequestId(this.task.callback.adapter), requestId);
            if (RewardMVVideoAdapter.getHandler(this.task.callback.adapter) != null) {
                RewardMVVideoAdapter.getHandler(this.task.callback.adapter).removeMessages(5);
            }
            // loadFailReported is set before the call, so later failure callbacks on this adapter
            // skip the listener, whichever callback class they come from.
            if (RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter) != null && !this.task.callback.adapter.loadFailReported) {
                this.task.callback.adapter.loadFailReported = true;
                if (this.task.callback.report == null) {
                    this.task.callback.report = new ReportData();
                }
                this.task.callback.report.setCampaigns(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter));
                this.task.callback.report.setError(error);
                RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter).onVideoLoadFail(RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), error, this.task.callback.report);
                LogUtil.debug("RewardMVVideoAdapter", "Campaign 下载成功： 大模板预加载失败 onVideoLoadFail");
                return;
            }
            return;
        }
        LogUtil.info("RewardMVVideoAdapter", "template download fail but hit ignoreCheckRule");
    }
}
