package com.mbridge.msdk.reward.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.ErrorInfo;
import com.mbridge.msdk.foundation.same.report.metrics.ReportData;
import com.mbridge.msdk.foundation.tools.LogUtil;
import java.io.File;
import java.util.List;

/**
 * Downloads and preloads the templates of one unit's campaigns and tells the load listener, once,
 * whether the ad is ready. A big template with a download type other than 1 is preloaded only once
 * play() is called.
 */
public final class RewardMVVideoAdapter {
    /** Called on the template loader's thread. */
    public interface LoadListener {
        void onVideoLoadSuccess(List<CampaignEx> campaigns, ReportData report);

        void onVideoLoadFail(String unitId, ErrorInfo error, ReportData report);
    }

    /**
     * play() holds this while it checks and sets preloadPosted, so two play() calls cannot both
     * post the preload.
     */
    final Object lock = new Object();
    final TemplateLoader templateLoader;
    // The callbacks read and write these on the template loader's thread.
    volatile boolean templateDownloaded;
    volatile boolean playRequested;
    volatile boolean preloadPosted;
    volatile boolean loadFailReported;
    volatile boolean readyReported;
    /**
     * Main looper: tasks posted here run on the main thread, and removeMessages(5) in the failure
     * path works on this queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private LoadListener loadListener;
    private String requestId;
    private String localRequestId;
    private String templateId;
    private List<CampaignEx> campaigns;
    private BigTemplateDownloadCallback bigTemplateCallback;

    /** Templates are kept in the context's cache folder. */
    public RewardMVVideoAdapter(Context context, String unitId) {
        this.unitId = unitId;
        this.templateLoader = new TemplateLoader(new File(context.getCacheDir(), "templates"));
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /** Starts the template downloads of one request; the local request id is the first campaign's. */
    public void load(String requestId, String templateId, List<CampaignEx> campaigns, boolean isBigTemplate, int downloadType) {
        this.requestId = requestId;
        this.templateId = templateId;
        this.campaigns = campaigns;
        // campaigns must not be empty; get(0) throws before any state from an earlier load is
        // reset.
        CampaignEx campaign = campaigns.get(0);
        this.localRequestId = campaign.getLocalRequestId();
        // Reset on every load, so flags from an earlier request neither block nor repeat this
        // request's callbacks.
        this.templateDownloaded = false;
        this.playRequested = false;
        this.preloadPosted = false;
        this.loadFailReported = false;
        this.readyReported = false;
        // Not big: one download per campaign, of its endcard url. Big: only the first campaign's
        // entry url is downloaded.
        if (!isBigTemplate) {
            for (CampaignEx each : campaigns) {
                this.templateLoader.download(templateId, each.getendcard_url(), requestId, new TemplateDownloadCallback(this, each, false, downloadType));
            }
        } else if (downloadType == 1) {
            // Download type 1 uses the plain callback, and its template is preloaded without
            // waiting for play().
            this.templateLoader.download(templateId, campaign.getCMPTEntryUrl(), requestId, new TemplateDownloadCallback(this, campaign, true, 1));
        } else {
            // Kept so that play() can post the preload with this callback and its campaign.
            this.bigTemplateCallback = new BigTemplateDownloadCallback(this, campaign, true, downloadType);
            this.templateLoader.download(templateId, campaign.getCMPTEntryUrl(), requestId, this.bigTemplateCallback);
        }
    }

    /** The play request: a downloaded big template is preloaded now, otherwise once its download ends. */
    public void play() {
        // Set before the check, so the play request is recorded even when the download has not
        // ended yet.
        this.playRequested = true;
        // This unlocked check is only a shortcut; the locked recheck decides, so a second play()
        // posts nothing.
        if (this.templateDownloaded && !this.preloadPosted) {
            synchronized (this.lock) {
                if (this.preloadPosted) {
                    return;
                }
                this.preloadPosted = true;
            }
            // The preload is queued from the main thread, using the entry url of the campaign the
            // download callback holds.
            this.handler.post(new BigTemplatePreloadTask(this.bigTemplateCallback, this.requestId, this.templateId, this.bigTemplateCallback.campaign.getCMPTEntryUrl()));
        }
    }

    /** True when every campaign's template (the entry url when big, else the endcard url) is downloaded. */
    boolean hasTemplate(List<CampaignEx> campaigns, boolean isBigTemplate, int downloadType) {
        // downloadType is not read here. An empty list gives true, and a null url counts as not
        // downloaded.
        for (CampaignEx campaign : campaigns) {
            if (!this.templateLoader.isDownloaded(isBigTemplate ? campaign.getCMPTEntryUrl() : campaign.getendcard_url())) {
                return false;
            }
        }
        return true;
    }

    /** Logs the template result; the metrics server is not rebuilt. */
    static void reportTemplateResult(RewardMVVideoAdapter adapter, String templateId, String unitId, String requestId, String detail) {
        LogUtil.info("RewardMVVideoAdapter", "template result: " + templateId + " " + unitId + " " + requestId + " " + detail);
    }

    /**
     * Static accessors used by the callbacks and tasks in this package.
     */
    static Handler getHandler(RewardMVVideoAdapter adapter) {
        return adapter.handler;
    }

    static LoadListener getLoadListener(RewardMVVideoAdapter adapter) {
        return adapter.loadListener;
    }

    static List<CampaignEx> getCampaigns(RewardMVVideoAdapter adapter) {
        return adapter.campaigns;
    }

    static String getUnitId(RewardMVVideoAdapter adapter) {
        return adapter.unitId;
    }

    static String getRequestId(RewardMVVideoAdapter adapter) {
        return adapter.requestId;
    }

    static String getLocalRequestId(RewardMVVideoAdapter adapter) {
        return adapter.localRequestId;
    }

    static String getTemplateId(RewardMVVideoAdapter adapter) {
        return adapter.templateId;
    }
}
