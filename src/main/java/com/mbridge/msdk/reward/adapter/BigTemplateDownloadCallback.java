/*
 * Reacts to the download of a big template for one campaign of a RewardMVVideoAdapter. A
 * successful download marks the adapter's template as downloaded. When play has already been
 * requested, it also posts one BigTemplatePreloadTask to the adapter's handler, built with this
 * object so the preload step can read its adapter, flags and report. A failed download either
 * stops quietly on a matching ignore-check rule, or reports the result, cancels pending handler
 * message 5 and notifies the adapter's load listener once.
 */
package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.ErrorInfo;
import com.mbridge.msdk.foundation.same.report.metrics.ReportData;
import com.mbridge.msdk.foundation.same.report.metrics.ReportDataCache;
import com.mbridge.msdk.foundation.tools.LogUtil;

final class BigTemplateDownloadCallback implements TemplateLoader.TemplateDownloadListener {
    final RewardMVVideoAdapter adapter;
    final CampaignEx campaign;
    final int downloadType;
    final boolean isBigTemplate;
    /**
     * Metrics record looked up in ReportDataCache by the campaign's local request id at
     * construction. It may be null, in which case it is created on the first failure. It is
     * non-final because the preload callbacks that reach this object also create it when absent.
     */
    ReportData report;

    public BigTemplateDownloadCallback(RewardMVVideoAdapter adapter, CampaignEx campaign, boolean isBigTemplate, int downloadType) {
        this.adapter = adapter;
        this.campaign = campaign;
        this.isBigTemplate = isBigTemplate;
        this.downloadType = downloadType;
        this.report = ReportDataCache.getInstance().getReports().get(campaign.getLocalRequestId());
    }

    @Override
    public final void onDownloadSuccess(String id, String templateUrl, String requestId, String localPath) {
        LogUtil.debug("RewardMVVideoAdapter", "大模板业务，大模板下载成功");
        // The flag is set before the play check, so a download that finishes before play is
        // requested is still recorded. With no play request yet, nothing is posted here.
        this.adapter.templateDownloaded = true;
        // Double-checked posting: the unlocked test skips the lock in the common case. The re-test
        // under adapter.lock lets only one thread flip preloadPosted and post the task, and the
        // post itself happens outside the lock.
        if (this.adapter.playRequested && !this.adapter.preloadPosted && RewardMVVideoAdapter.getHandler(this.adapter) != null) {
            synchronized (this.adapter.lock) {
                if (this.adapter.preloadPosted) {
                    return;
                }
                this.adapter.preloadPosted = true;
            }
            RewardMVVideoAdapter.getHandler(this.adapter).post(new BigTemplatePreloadTask(this, requestId, id, templateUrl));
        }
    }

    @Override
    public final void onDownloadFailed(String templateUrl, String requestId, ErrorInfo error) {
        LogUtil.debug("RewardMVVideoAdapter", "大模板业务，大模板下载失败");
        // Ignore-check rules can suppress the failure: rule 3 always does, and rule 2 does only
        // when the campaign's CMPT entry URL equals its end-card URL. In both cases nothing is
        // reported and templateDownloaded keeps its earlier value.
        if (this.campaign.getRsIgnoreCheckRule() != null && this.campaign.getRsIgnoreCheckRule().size() > 0) {
            if (this.campaign.getRsIgnoreCheckRule().contains(3)) {
                LogUtil.info("RewardMVVideoAdapter", "tpl download fail but hit ignoreCheckRule");
                return;
            }
            if (this.campaign.getCMPTEntryUrl().equals(this.campaign.getendcard_url()) && this.campaign.getRsIgnoreCheckRule().contains(2)) {
                LogUtil.info("RewardMVVideoAdapter", "endcard download fail but hit ignoreCheckRule at 3203");
                return;
            }
        }
        // The adapter's request id goes before the download's requestId here. The downloaded flag
        // set by a success is then cleared.
        RewardMVVideoAdapter.reportTemplateResult(this.adapter, RewardMVVideoAdapter.getTemplateId(this.adapter), RewardMVVideoAdapter.getUnitId(this.adapter), RewardMVVideoAdapter.getRequestId(this.adapter), requestId);
        this.adapter.templateDownloaded = false;
        if (RewardMVVideoAdapter.getHandler(this.adapter) != null) {
            RewardMVVideoAdapter.getHandler(this.adapter).removeMessages(5);
        }
        // loadFailReported is set before the listener call, so later failure callbacks on this
        // adapter skip notification. A null error skips the message change but is still passed to
        // setError and onVideoLoadFail.
        if (RewardMVVideoAdapter.getLoadListener(this.adapter) != null && !this.adapter.loadFailReported) {
            this.adapter.loadFailReported = true;
            if (error != null) {
                error.setMessage("errorCode: 3203 errorMessage: tpl temp resource download failed");
            }
            if (this.report == null) {
                this.report = new ReportData();
            }
            this.report.setCampaigns(RewardMVVideoAdapter.getCampaigns(this.adapter));
            this.report.setError(error);
            RewardMVVideoAdapter.getLoadListener(this.adapter).onVideoLoadFail(RewardMVVideoAdapter.getUnitId(this.adapter), error, this.report);
            LogUtil.debug("RewardMVVideoAdapter", "大模板业务，大模板下载失败 onVideoLoadFail");
        }
    }
}
