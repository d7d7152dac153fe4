/*
 * Receives the result of a template download for one campaign. Instead of notifying the load
 * listener itself, it hands follow-up work to the adapter's handler as posted tasks. Each task is
 * built with this object, so its adapter, campaign, flags and report stay reachable from the
 * preload and failure handling that runs later. Nothing here touches the adapter's
 * templateDownloaded, preloadPosted or report flags.
 */
package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.ErrorInfo;
import com.mbridge.msdk.foundation.same.report.metrics.ReportData;
import com.mbridge.msdk.foundation.same.report.metrics.ReportDataCache;
import com.mbridge.msdk.foundation.tools.LogUtil;

/**
 * Handles the download step for templates; success posts the preload of a non-big template, or of
 * a big one with download type 1, and failure is routed by template kind, download type and the
 * campaign's ignore-check rules.
 */
final class TemplateDownloadCallback implements TemplateLoader.TemplateDownloadListener {
    final RewardMVVideoAdapter adapter;
    final CampaignEx campaign;
    final int downloadType;
    final boolean isBigTemplate;
    /**
     * Looked up in ReportDataCache by the campaign's local request id, and possibly null. It is
     * non-final because the preload callbacks reaching this object create it when absent.
     */
    ReportData report;

    public TemplateDownloadCallback(RewardMVVideoAdapter adapter, CampaignEx campaign, boolean isBigTemplate, int downloadType) {
        this.adapter = adapter;
        this.campaign = campaign;
        this.isBigTemplate = isBigTemplate;
        this.downloadType = downloadType;
        this.report = ReportDataCache.getInstance().getReports().get(campaign.getLocalRequestId());
    }

    @Override
    public final void onDownloadSuccess(String id, String templateUrl, String requestId, String localPath) {
        // Without a handler, the download success has no effect. A big template whose downloadType
        // is not 1 is dropped the same way. Unlike the big-template download callback, no lock or
        // posted flag limits this to one post per adapter.
        if (RewardMVVideoAdapter.getHandler(this.adapter) == null) {
            return;
        }
        if (!this.isBigTemplate) {
            RewardMVVideoAdapter.getHandler(this.adapter).post(new NonTemplatePreloadTask(this, requestId, id, templateUrl));
        } else if (this.downloadType == 1) {
            RewardMVVideoAdapter.getHandler(this.adapter).post(new TemplatePreloadTask(this, requestId, id, templateUrl));
        }
    }

    @Override
    public final void onDownloadFailed(String templateUrl, String requestId, ErrorInfo error) {
        LogUtil.debug("RewardMVVideoAdapter", "template 下载失败： ");
        // The message is overwritten before routing, so any posted failure task sees the 3202
        // text. A null error is passed along unchanged.
        if (error != null) {
            error.setMessage("errorCode: 3202 errorMessage: temp resource download failed");
        }
        // A non-big template takes this branch only when both the listener and the handler exist.
        // Otherwise it falls into the downloadType 1 branch, whose own listener and handler check
        // then posts nothing.
        if (!this.isBigTemplate && RewardMVVideoAdapter.getLoadListener(this.adapter) != null && RewardMVVideoAdapter.getHandler(this.adapter) != null) {
            LogUtil.debug("RewardMVVideoAdapter", "播放模板下载失败，非大模板");
            if (this.campaign.getRsIgnoreCheckRule() == null || this.campaign.getRsIgnoreCheckRule().size() <= 0 || !this.campaign.getRsIgnoreCheckRule().contains(1)) {
                RewardMVVideoAdapter.getHandler(this.adapter).post(new NonTemplateDownloadFailTask(this, requestId, error));
                return;
            } else {
                LogUtil.info("RewardMVVideoAdapter", "template download fail but hit ignoreCheckRule");
                return;
            }
        } else if (this.downloadType == 1) {
            // Rule 3 suppresses the failure outright. Rule 2 does so only when the CMPT entry URL
            // equals the end-card URL. A big template with any other downloadType ends after the
            // log line and message change.
            if (this.campaign.getRsIgnoreCheckRule() == null || this.campaign.getRsIgnoreCheckRule().size() <= 0 || !this.campaign.getRsIgnoreCheckRule().contains(3)) {
                if (this.campaign.getRsIgnoreCheckRule() == null || this.campaign.getRsIgnoreCheckRule().size() <= 0 || !this.campaign.getCMPTEntryUrl().equals(this.campaign.getendcard_url()) || !this.campaign.getRsIgnoreCheckRule().contains(2)) {
                    if (RewardMVVideoAdapter.getLoadListener(this.adapter) != null && RewardMVVideoAdapter.getHandler(this.adapter) != null) {
                        // The failure is posted rather than handled inline, so listener work runs
                        // on the adapter's handler.
                        RewardMVVideoAdapter.getHandler(this.adapter).post(new TemplateDownloadFailTask(this, requestId, error));
                        return;
                    }
                    return;
                }
                LogUtil.info("RewardMVVideoAdapter", "endcard download fail but hit ignoreCheckRule at 3203");
                return;
            }
            LogUtil.info("RewardMVVideoAdapter", "tpl download fail but hit ignoreCheckRule");
        }
    }
}
