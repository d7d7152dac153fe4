/*
 * Handles the outcome of a non-big-template preload for a NonTemplatePreloadTask, which
 * TemplateDownloadCallback posts after a successful download. It reaches the adapter, campaign,
 * flags and shared report through the task's callback. Success is accepted only when the adapter's
 * hasTemplate check passes; the result is then reported, handler message 5 is removed and the load
 * listener is told once. If that check fails after a successful preload, the same steps run but
 * end in one onVideoLoadFail guarded by loadFailReported. The same happens when the preload fails
 * without ignore-check rule 1.
 */
package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.error.ErrorFactory;
import com.mbridge.msdk.foundation.error.ErrorInfo;
import com.mbridge.msdk.foundation.same.report.metrics.ReportData;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.videocommon.template.TemplateInfo;

final class NonTemplatePreloadCallback implements TemplateLoader.TemplatePreloadListener {
    final NonTemplatePreloadTask task;

    public NonTemplatePreloadCallback(NonTemplatePreloadTask task) {
        this.task = task;
    }

    @Override
    public final void onPreloadSuccess(String id, String templateUrl, String localPath, String requestId, String templateId, TemplateInfo templateInfo) {
        // hasTemplate judges readiness from the adapter's campaign list with the callback's
        // big-template flag and download type. A preload can therefore succeed while the campaigns
        // still count as not ready.
        if (this.task.callback.adapter.hasTemplate(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter), this.task.callback.isBigTemplate, this.task.callback.downloadType)) {
            RewardMVVideoAdapter.reportTemplateResult(this.task.callback.adapter, RewardMVVideoAdapter.getTemplateId(this.task.callback.adapter), this.task.templateUrl, RewardMVVideoAdapter.getLocalRequestId(this.task.callback.adapter), RewardMVVideoAdapter.getRequestId(this.task.callback.adapter));
            // Pending message 5 is removed on each path that reaches the listener: this one, the
            // not-ready branch and the unsuppressed failure.
            if (RewardMVVideoAdapter.getHandler(this.task.callback.adapter) != null) {
                RewardMVVideoAdapter.getHandler(this.task.callback.adapter).removeMessages(5);
            }
            // The flag is raised before notifying, so any later success callback on this adapter
            // skips the listener. If no report was cached, onVideoLoadSuccess receives null.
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
        // Unlike the success branch, the preload's own requestId is passed last.
        RewardMVVideoAdapter.reportTemplateResult(this.task.callback.adapter, this.task.templateId, RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), RewardMVVideoAdapter.getRequestId(this.task.callback.adapter), requestId);
        if (RewardMVVideoAdapter.getHandler(this.task.callback.adapter) != null) {
            RewardMVVideoAdapter.getHandler(this.task.callback.adapter).removeMessages(5);
        }
        if (RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter) != null && !this.task.callback.adapter.loadFailReported) {
            this.task.callback.adapter.loadFailReported = true;
            // A successful preload carries no error, so one is created here. The report is built
            // first if none was cached, then given the campaigns and this error.
            ErrorInfo error = ErrorFactory.create(880015, "errorCode: 3502 errorMessage: temp preload success but isReady false");
            if (this.task.callback.report == null) {
                this.task.callback.report = new ReportData();
            }
            this.task.callback.report.setCampaigns(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter));
            this.task.callback.report.setError(error);
            RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter).onVideoLoadFail(RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), error, this.task.callback.report);
            LogUtil.debug("RewardMVVideoAdapter", "Campaign 下载成功： 非大模板，播放模板预加载成功,isReay false onVideoLoadFail");
        }
    }

    @Override
    public final void onPreloadFailed(String id, String requestId, String localPath, TemplateInfo templateInfo, ErrorInfo error) {
        // Adds a his_reason extra carrying the callback's isBigTemplate flag. A null error gets no
        // extra but is still attached and passed on below.
        if (error != null) {
            error.addExtra("his_reason", "preload template failed is tpl :" + this.task.callback.isBigTemplate);
        }
        // A null or empty rule list, or one without rule 1, lets the failure through. With rule 1
        // the failure is only logged: nothing is reported, message 5 stays queued and the listener
        // hears nothing from this call.
        if (this.task.callback.campaign.getRsIgnoreCheckRule() == null || this.task.callback.campaign.getRsIgnoreCheckRule().size() <= 0 || !this.task.callback.campaign.getRsIgnoreCheckRule().contains(1)) {
            RewardMVVideoAdapter.reportTemplateResult(this.task.callback.adapter, this.task.templateId, RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), RewardMVVideoAdapter.getRequestId(this.task.callback.adapter), requestId);
            if (RewardMVVideoAdapter.getHandler(this.task.callback.adapter) != null) {
                RewardMVVideoAdapter.getHandler(this.task.callback.adapter).removeMessages(5);
            }
            // Setting loadFailReported first keeps any later failure path on the same adapter from
            // calling onVideoLoadFail again.
            if (RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter) != null && !this.task.callback.adapter.loadFailReported) {
                this.task.callback.adapter.loadFailReported = true;
                if (this.task.callback.report == null) {
                    this.task.callback.report = new ReportData();
                }
                this.task.callback.report.setCampaigns(RewardMVVideoAdapter.getCampaigns(this.task.callback.adapter));
                this.task.callback.report.setError(error);
                RewardMVVideoAdapter.getLoadListener(this.task.callback.adapter).onVideoLoadFail(RewardMVVideoAdapter.getUnitId(this.task.callback.adapter), error, this.task.callback.report);
                LogUtil.debug("RewardMVVideoAdapter", "Campaign 下载失败： 非大模板，播放模板预加载失败 onVideoLoadFail");
                return;
            }
            return;
        }
        LogUtil.info("RewardMVVideoAdapter", "template download fail but hit ignoreCheckRule");
    }
}
