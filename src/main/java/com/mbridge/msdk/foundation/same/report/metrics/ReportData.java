package com.mbridge.msdk.foundation.same.report.metrics;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.ErrorInfo;
import java.util.List;

/** The metrics report of one load, handed to the load listener with its outcome. */
public final class ReportData {
    /**
     * Both fields hold what was last set, by reference; setting again replaces the earlier value.
     */
    private List<CampaignEx> campaigns;
    private ErrorInfo error;

    public void setCampaigns(List<CampaignEx> campaigns) {
        this.campaigns = campaigns;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }
}
